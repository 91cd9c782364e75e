/*
 * Sends view and interaction events for feed content to the AnalyticsEventsManager, each stamped
 * with the current time in milliseconds and a priority. trackPost reports the post itself first,
 * then scans the tag links in the post's markup and in its last comments on the computation
 * scheduler. trackObject sets the object's isTracked flag before sending, so an object already
 * flagged is never reported again. Objects without an id are not sent; instead they leave a
 * Crashlytics log line and a recorded exception. trackEvent and trackObjectEvent send straight
 * away and neither read nor set the flag.
 */
package app.analytics

import android.util.Log

import app.feed3.AnalyticsEventsManager

import app.contract.ScreenTracker

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter

import app.helpers.RxHelper

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.data.model.EventType
import com.dorriren.preggie.data.model.TextMarkupUrl
import com.dorriren.preggie.data.model.TrackableObject
import com.dorriren.preggie.data.model.feed.FeedBranding
import com.dorriren.preggie.data.model.post.BasePost
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogMediaPost

import io.reactivex.rxjava3.schedulers.Schedulers

class AnalyticsTracker(private val analyticsEventsManager: AnalyticsEventsManager) : ScreenTracker {

    override fun trackPost(post: BasePost, screenName: String) {
        // Runs on the caller's thread before the link scan is scheduled, so the post is already
        // flagged as tracked when the scan starts.
        trackObject(post, screenName)
        // RxHelper subscribes the Completable, and the scan finishes by calling emitter.onComplete
        // itself.
        RxHelper.subscribeCompletable(
            Completable.create { emitter: CompletableEmitter ->
                trackPostUrls(post, this, screenName, emitter)
            }.subscribeOn(Schedulers.computation())
        )
    }

    // Reports untracked tag links of the post and of its last comments as viewed.
    private fun trackPostUrls(
        post: BasePost,
        tracker: AnalyticsTracker,
        screenName: String,
        emitter: CompletableEmitter,
    ) {
        post.markupUrls?.let {
            if (it.isNotEmpty()) {
                for (url in it) {
                    // The flag is checked here as well as in trackObject, so links that are
                    // already tracked or are not tags never reach it.
                    if (!url.isTracked && url.type == TextMarkupUrl.Type.TAG) {
                        tracker.trackObject(url, screenName)
                    }
                }
            }
        }

        post.lastComments?.let {
            if (it.isNotEmpty()) {
                for (comment in it) {
                    // The elements of a comment's link list are declared nullable, and the loop
                    // below dereferences each one with !!.
                    comment.textMarkupUrls?.let { urls: List<TextMarkupUrl?> ->
                        if (urls.isNotEmpty()) {
                            for (url in urls) {
                                if (
                                    !url!!.isTracked &&
                                    url.type == TextMarkupUrl.Type.TAG
                                ) {
                                    tracker.trackObject(url, screenName)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Completion is signalled only after both the post's links and every comment's links have
        // been scanned.
        emitter.onComplete()
    }

    /**
     * Always uses NORMAL priority and ignores any tracked flag, so each call sends a separate
     * event.
     */
    override fun trackEvent(objectId: String, screen: String, eventType: EventType) {
        Log.d("TEST_ANALYTICS", "addAnalyticsEvent $objectId")
        analyticsEventsManager.trackEvent(
            objectId,
            screen,
            eventType,
            System.currentTimeMillis(),
            TrackableObject.Priority.NORMAL
        )
    }

    override fun trackObject(trackableObject: TrackableObject, screen: String) {
        // The flag is set before the id is checked, so an object with a null id is also flagged
        // and its Crashlytics report happens only once.
        if (trackableObject.isTracked) return
        trackableObject.isTracked = true
        Log.d("TEST_ANALYTICS", "onTrackableObjectBecomeVisible " + trackableObject.objectId)
        if (trackableObject.objectId != null) {
            // The priority comes from the object itself, unlike the fixed NORMAL used by
            // trackEvent.
            val priority: TrackableObject.Priority = trackableObject.priority
            analyticsEventsManager.trackEvent(
                trackableObject.objectId,
                screen,
                EventType.VIEW,
                System.currentTimeMillis(),
                priority
            )
        } else {
            val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
            // The log text depends on the object's runtime type; other types get no log line but
            // still produce the recorded exception below.
            if (trackableObject is TextMarkupUrl) {
                firebaseCrashlytics.log(
                    "onTrackableObjectBecomeVisible() url = " + trackableObject.url
                )
            } else if (trackableObject is BasePost) {
                firebaseCrashlytics.log(
                    "onTrackableObjectBecomeVisible() post" +
                        "}"
                )
            } else if (trackableObject is FeedBranding) {
                firebaseCrashlytics.log(
                    "onTrackableObjectBecomeVisible() feed branding = " +
                        trackableObject.url,
                )
            } else if (trackableObject is FeedDialogMediaPost) {
                firebaseCrashlytics.log(
                    "onTrackableObjectBecomeVisible() dialog media post = " +
                        trackableObject.deeplink,
                )
            }
            // Reported as a non-fatal exception; it is not thrown, so the caller continues
            // normally.
            firebaseCrashlytics.recordException(
                NullPointerException("trackable object with NULL objectId")
            )
        }
    }

    override fun trackObjectEvent(trackableObject: TrackableObject, eventType: EventType, screen: String) {
        Log.d(
            "TEST_ANALYTICS",
            ("onTrackableObjectPressed " + trackableObject.objectId + "; " +
                "priority = " + trackableObject.priority)
        )
        // Sent on every call, with the id and priority taken from the object as they are.
        val objId = trackableObject.objectId
        val priority = trackableObject.priority
        analyticsEventsManager.trackEvent(objId, screen, eventType, System.currentTimeMillis(), priority)
    }
}
