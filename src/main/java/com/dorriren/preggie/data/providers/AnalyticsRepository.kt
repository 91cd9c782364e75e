/*
 * Queues analytics events and delivers them over MQTT, keeping unsent ones in a local database.
 * High-priority events are sent one at a time right away, and are saved instead if the user id is
 * missing or the send fails. Normal-priority events are buffered for a few seconds and saved in
 * bulk through one serialized save stream. A timer, the connection state and the current user are
 * combined so that, while connected, saved events are read back, grouped into batches by app
 * version and sent, then deleted or reset by their sending time. Each stream rebuilds itself after
 * an error, and all are disposed when the current user goes away.
 */
package com.dorriren.preggie.data.providers

import app.feed3.AnalyticsEventsManager
import com.dorriren.preggie.data.AuthDataSource
import app.feed3.MqttManager
import app.radar.dao.AnalyticsDao
import app.helpers.RxHelper
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.data.StatefulResult
import com.dorriren.preggie.data.model.EventType
import com.dorriren.preggie.data.model.TrackableObject
import com.dorriren.preggie.data.model.analytics.AnalyticsEventBatchDto
import com.dorriren.preggie.data.model.analytics.AnalyticsEventDto
import com.dorriren.preggie.data.model.room.entity.analytics.AnalyticsEventEntity
import com.dorriren.preggie.data.model.user.CurrentUser
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.processors.PublishProcessor
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.ArrayList
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Implements the event manager with five Rx pipelines built in init; trackEvent is the only public
 * entry point.
 */
class AnalyticsRepository(
    private val mqttManager: MqttManager,
    private val analyticsDao: AnalyticsDao,
    private val authDataSource: AuthDataSource
) : AnalyticsEventsManager {

    /**
     * Subjects keep no values, so events passed to trackEvent after their subscriptions are
     * disposed reach no one and are lost.
     */
    private val highPriorityEvents = PublishSubject.create<AnalyticsEventInfo>()
    private val normalPriorityEvents = PublishSubject.create<AnalyticsEventInfo>()
    /**
     * Carries only a signal: the combiner in subscribeSending ignores the tick count.
     */
    private val timerTicks = PublishSubject.create<Long>()
    /**
     * Being a Flowable source, it lets the saving pipeline apply onBackpressureBuffer to bursts of
     * save requests.
     */
    private val saveRequests = PublishProcessor.create<List<AnalyticsEventEntity>>()

    /**
     * Handles are kept so each subscribe method can dispose its previous pipeline before building
     * a new one, and so init can drop them all.
     */
    private var highPrioritySubscription: Disposable? = null
    private var normalPrioritySubscription: Disposable? = null
    private var sendingSubscription: Disposable? = null
    private var timerSubscription: Disposable? = null
    private var savingSubscription: Disposable? = null

    /**
     * The four pipelines are built before the user watcher is attached; subscribeSending also
     * starts the timer.
     */
    init {
        subscribeHighPriority()
        subscribeNormalPriority()
        subscribeSending()
        subscribeSaving()

        // Once there is no current user, all subscriptions are dropped
        authDataSource.getCurrentUserState()
            .filter { it.isPresent().not() }
            .subscribe({
                RxHelper.disposeSafely(highPrioritySubscription)
                RxHelper.disposeSafely(normalPrioritySubscription)
                RxHelper.disposeSafely(sendingSubscription)
                // Disposing the timer stops the ticks, so no further sending rounds start.
                RxHelper.disposeSafely(timerSubscription)
                RxHelper.disposeSafely(savingSubscription)
            }, {
                logMessage("currentUserObservable error $it")
                FirebaseCrashlytics.getInstance().recordException(it)
            })
    }

    override fun trackEvent(
        objectId: String,
        screen: String,
        eventType: EventType,
        time: Long,
        priority: TrackableObject.Priority
    ) {
        // Times arrive in milliseconds and are kept in seconds by integer division, e.g. 12_345 ms
        // becomes 12.
        val eventInfo = AnalyticsEventInfo(objectId, screen, eventType, time.div(1000), priority)
        // HIGH goes straight to a send attempt; every other priority waits in the 2-second buffer.
        if (priority == TrackableObject.Priority.HIGH) {
            highPriorityEvents.toSerialized().onNext(eventInfo)
        } else {
            normalPriorityEvents.toSerialized().onNext(eventInfo)
        }
    }

    private fun subscribeHighPriority() {
        RxHelper.disposeSafely(highPrioritySubscription)
        // Each event is handled inside onNext with its own try/catch, so a failed send is logged
        // without ending the stream; only an error from the subject itself reaches the error
        // handler, which rebuilds the pipeline.
        highPrioritySubscription = highPriorityEvents
            .serialize()
            .subscribeOn(Schedulers.computation())
            .doOnNext { logMessage("New HIGH priority event $it") }
            .subscribe({
                try {
                    sendHighPriorityEvent(it)
                } catch (throwable: Throwable) {
                    logMessage("High priority sending error: $throwable")
                    FirebaseCrashlytics.getInstance().recordException(throwable)
                }
            }, { throwable ->
                logMessage("High priority sub error: $throwable")
                FirebaseCrashlytics.getInstance().recordException(throwable)
                subscribeHighPriority()
            })
    }

    private fun subscribeNormalPriority() {
        RxHelper.disposeSafely(normalPrioritySubscription)
        // Events are collected into 2-second windows: a window with three events becomes one list
        // of three entities and one save request, and a window with no events becomes an empty
        // list that the saving pipeline filters out.
        normalPrioritySubscription = normalPriorityEvents
            .serialize()
            .observeOn(Schedulers.computation())
            .buffer(NORMAL_PRIORITY_EVENTS_DELAY.toLong(), TimeUnit.SECONDS)
            .map {
                ArrayList(it)
                    .mapNotNull { event ->
                        try {
                            // A conversion failure drops only that event, not the rest of the
                            // window.
                            toEntity(event)
                        } catch (throwable: Throwable) {
                            FirebaseCrashlytics.getInstance().recordException(throwable)
                            null
                        }
                    }
            }
            .observeOn(Schedulers.io())
            .subscribe({
                saveBatches(it)
            }, { throwable ->
                logMessage("Normal priority sub error: $throwable")
                FirebaseCrashlytics.getInstance().recordException(throwable)
                // Rebuilding after an error keeps later events flowing; disposeSafely at the top
                // keeps two pipelines from running at once.
                subscribeNormalPriority()
            })
    }

    private fun subscribeSaving() {
        RxHelper.disposeSafely(savingSubscription)
        // The only consumer of saveRequests, so every database insert from both priority paths
        // passes through this one serialized stream.
        savingSubscription = saveRequests
            .onBackpressureBuffer()
            .serialize()
            .subscribeOn(Schedulers.computation())
            .filter { it.isNotEmpty() }
            .doOnNext { logMessage("Saving to database $it") }
            .subscribe({
                try {
                    // Insert errors are caught, so a failed batch is logged and dropped without
                    // ending the stream.
                    analyticsDao.insertAll(it)
                } catch (throwable: Throwable) {
                    logMessage("Saving to database NOT FATAL error: $throwable")
                    FirebaseCrashlytics.getInstance().recordException(throwable)
                }
            }, {
                logMessage("Saving to database error: $it")
                FirebaseCrashlytics.getInstance().recordException(it)
                subscribeSaving()
            })
    }

    private fun subscribeSending() {
        RxHelper.disposeSafely(sendingSubscription)
        RxHelper.disposeSafely(timerSubscription)
        // Saved events are sent on timer ticks, connection changes and user changes while connected
        sendingSubscription = Flowable.combineLatest(
            timerTicks.toFlowable(BackpressureStrategy.LATEST),
            mqttManager.connectionObservable.distinctUntilChanged().toFlowable(BackpressureStrategy.LATEST)
                .doOnNext { logMessage("CONNECTED $it") },
            authDataSource.getCurrentUserState()
                .filter { it.isPresent() }
                .map { (it.get() as CurrentUser).id }
                .distinctUntilChanged()
                .toFlowable(BackpressureStrategy.LATEST)
                .doOnNext { logMessage("currentUserId $it") },
            { _, connected, userId -> AnalyticsSendingData(userId, connected) })
            .onBackpressureLatest()
            .filter { it.possibleToSend }
            .onTerminateDetach()
            .subscribe({
                // Only emissions made while connected get here, so saved events are sent every 10
                // seconds and on each change of user id or connection state while connected.
                sendSavedEvents(it.userId)
            }, {
                logMessage("createSendingSub() error: $it")
                FirebaseCrashlytics.getInstance().recordException(it)
                subscribeSending()
            })

        // The tick value is pushed into timerTicks; this is a separate subscription, which is why
        // subscribeSending and the user watcher dispose it alongside sendingSubscription.
        timerSubscription = Observable
            .interval(ANALYTICS_UPDATE_FREQUENCY.toLong(), TimeUnit.SECONDS, Schedulers.computation())
            .doOnNext { timerTicks.onNext(it) }
            .subscribe()
    }

    private fun toEntity(info: AnalyticsEventInfo): AnalyticsEventEntity {
        // Entities carry the same version string that sendHighPriorityEvent puts in its batch;
        // groupIntoBatches starts a new batch wherever this value changes.
        return AnalyticsEventEntity(
            UUID.randomUUID().toString(),
            info.eventType.name,
            info.objectId,
            info.time,
            info.screen,
            0,
            "8.13.3",
            null
        )
    }

    private fun saveBatches(it: List<AnalyticsEventEntity>) {
        // Hands the list to the saving pipeline rather than writing to the database here.
        saveRequests.toSerialized().onNext(it)
    }

    private fun sendHighPriorityEvent(info: AnalyticsEventInfo) {
        // A missing user id fails the Single, which sends the event to the error branch and into
        // the database instead.
        Single
            .fromCallable { getCurrentUserIdOrThrow() }
            .observeOn(Schedulers.computation())
            .map { userId ->
                val batch = createBatch(userId, "8.13.3")
                // The batch holds exactly this one event.
                batch.eventsBatch = listOf(toEventDto(info))
                ObjectMapper()
                    .writer()
                    .withDefaultPrettyPrinter()
                    .writeValueAsString(batch)
            }
            .filter { it.isNotBlank() }
            .flatMap { mqttManager.sendAnalyticsEventBatch(it).firstElement() }
            .filter { !it.success }
            .observeOn(Schedulers.io())
            .subscribe({
                // Only a result with success false gets here, because the filter turns a
                // successful send into an empty completion; the event is then saved for the next
                // sending round.
                logMessage("sending analytics batch error: ${it.error}")
                FirebaseCrashlytics.getInstance().recordException(it.error)
                saveBatches(listOf(toEntity(info)))
            }, {
                logMessage("sending analytics batch throwable: $it")
                FirebaseCrashlytics.getInstance().recordException(it)
                // Any thrown error, such as a missing current user or a JSON failure, also saves
                // the event.
                saveBatches(listOf(toEntity(info)))
            })
    }

    private fun toEventDto(info: AnalyticsEventInfo): AnalyticsEventDto {
        return AnalyticsEventDto(info.eventType.name, info.objectId, info.time, info.screen, 0)
    }

    private fun sendSavedEvents(userId: String) {
        // One timestamp is captured and reused: it is passed to takePending and later selects the
        // rows to delete after a successful send or to reset after a failed one.
        val now = System.currentTimeMillis()
        Single.just(now)
            .observeOn(Schedulers.io())
            .map { analyticsDao.takePending(it) as List<AnalyticsEventEntity> }
            .doOnError { logMessage("sendSavedAnalyticsEvents() error: $it"); FirebaseCrashlytics.getInstance().recordException(it) }
            .filter { it.isNotEmpty() }
            .flatMapPublisher { Flowable.fromIterable(groupIntoBatches(it, userId)).onBackpressureBuffer() }
            .map { ObjectMapper().writer().withDefaultPrettyPrinter().writeValueAsString(it) }
            .filter { it.isNotBlank() }
            .flatMap { mqttManager.sendAnalyticsEventBatch(it) }
            .doOnError { logMessage("sendSavedAnalyticsEvents() error: $it") }
            .onErrorReturnItem(StatefulResult())
            .observeOn(Schedulers.io())
            .flatMap {
                // An error anywhere upstream is replaced by a default StatefulResult, so whether
                // rows are deleted or reset then depends on that default's success value.
                if (it.success)
                    analyticsDao.deleteBySendingTime(now)
                else
                    analyticsDao.resetSendingTime(now)
                Flowable.just(it)
            }
            .onErrorReturnItem(StatefulResult())
            .ignoreElements()
            .subscribe()
    }

    // Consecutive events with the same app version share one batch
    private fun groupIntoBatches(
        it: List<AnalyticsEventEntity>,
        userId: String
    ): MutableList<AnalyticsEventBatchDto> {
        // Example: saved versions A, A, B, A give three batches, [A, A], [B] and [A], because only
        // neighbouring events are compared.
        val result = ArrayList<AnalyticsEventBatchDto>()
        var latestBatch: AnalyticsEventBatchDto? = null
        var currentList = mutableListOf<AnalyticsEventDto>()
        it.forEach { entity ->
            if (latestBatch != null && latestBatch?.appVersion == entity.appVersion) {
                // currentList is the list set as eventsBatch on the batch most recently added to
                // result, so the event joins that batch.
                currentList.add(entityToDto(entity))
            } else {
                latestBatch = createBatch(userId, entity.appVersion)
                currentList = mutableListOf(entityToDto(entity))
                latestBatch?.eventsBatch = currentList
                // The !! is needed because latestBatch is a local var captured by the lambda,
                // which rules out a smart cast.
                result.add(latestBatch!!)
            }
        }
        return result
    }

    private fun entityToDto(entity: AnalyticsEventEntity): AnalyticsEventDto {
        return AnalyticsEventDto(
            entity.eventType,
            entity.objectId,
            entity.timeOfEventInSeconds,
            entity.place,
            0
        )
    }

    private fun createBatch(userId: String, appVersion: String): AnalyticsEventBatchDto {
        return AnalyticsEventBatchDto().run {
            this.appVersion = appVersion
            platform = "android"
            this.userId = userId
            // Each batch records the time it was built, in whole seconds.
            sendTimeInSeconds = currentTimeSeconds()
            this
        }
    }

    private fun currentTimeSeconds(): Long {
        return System.currentTimeMillis().div(1000)
    }

    /**
     * Throwing instead of returning null lets the Rx chain in sendHighPriorityEvent route the
     * missing-user case to its error handler.
     */
    private fun getCurrentUserIdOrThrow(): String = authDataSource.currentUserId ?: throw NullPointerException("currentUserId is NULL")

    private fun logMessage(text: String) {
        // Every message goes both to the debug log and to the Crashlytics log.
        AppLogger.logDebugWithTag("ANALYTICS_MQTT", text)
        FirebaseCrashlytics.getInstance().log("ANALYTICS_MQTT: $text")
    }

    companion object {
        /**
         * Seconds between the timer ticks that trigger sending of saved events.
         */
        private const val ANALYTICS_UPDATE_FREQUENCY = 10
        /**
         * Seconds each normal-priority buffer window stays open.
         */
        private const val NORMAL_PRIORITY_EVENTS_DELAY = 2
    }
}
