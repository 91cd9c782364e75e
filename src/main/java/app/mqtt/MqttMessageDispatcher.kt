/*
 * Fans incoming MQTT messages out to one stream per message kind. dispatchMessage switches on the
 * message's type, casts it to the matching subclass and pushes it into a private PublishSubject.
 * Each public observable exposes its subject through hide(), so subscribers can read but cannot
 * emit into it. Because these are PublishSubjects, a subscriber only gets messages dispatched
 * after it subscribes, with no replay of earlier ones.
 */
package app.mqtt

import repository.MqttTopicsEventsProvider as MqttTopicObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import com.dorriren.preggie.data.model.mqtt.MqttActiveTopicMessage
import com.dorriren.preggie.data.model.mqtt.MqttBaseMessage
import com.dorriren.preggie.data.model.mqtt.MqttInactiveTopicMessage
import com.dorriren.preggie.data.model.mqtt.MqttTopicChangedMessage
import com.dorriren.preggie.data.model.mqtt.MqttTopicInfoMessage
import com.dorriren.preggie.data.model.mqtt.MqttTypingActionMessage

class MqttMessageDispatcher : MqttTopicObserver {
    private val activeTopicSubject = PublishSubject.create<MqttActiveTopicMessage>()
    private val typingActionSubject = PublishSubject.create<MqttTypingActionMessage>()
    private val topicChangedSubject = PublishSubject.create<MqttTopicChangedMessage>()
    private val topicInfoSubject = PublishSubject.create<MqttTopicInfoMessage>()
    private val inactiveTopicSubject = PublishSubject.create<MqttInactiveTopicMessage>()

    override val activeTopicMessageObservable: Observable<MqttActiveTopicMessage>
        get() = activeTopicSubject.hide().hide()

    override val inactiveTopicMessageObservable: Observable<MqttInactiveTopicMessage>
        get() = inactiveTopicSubject.hide().hide()

    override val mqttTopicInfoMessageObservable: Observable<MqttTopicInfoMessage>
        get() = topicInfoSubject.hide().hide()

    override val topicChangedMessageObservable: Observable<MqttTopicChangedMessage>
        get() = topicChangedSubject.hide().hide()

    override val typingActionMessageObservable: Observable<MqttTypingActionMessage>
        get() = typingActionSubject.hide().hide()

    /**
     * Runs on the caller's thread, and subscribers without their own scheduler receive the message
     * synchronously inside onNext.
     */
    override fun dispatchMessage(message: MqttBaseMessage) {
        when (message.type) {
            // Typing and system messages share one stream. The cast assumes each such message is
            // an MqttTypingActionMessage, and any other instance throws ClassCastException here.
            MqttBaseMessage.MessageType.TYPE_ACTION_TYPING, MqttBaseMessage.MessageType.TYPE_SYSTEM -> typingActionSubject.toSerialized().onNext(message as MqttTypingActionMessage)
            MqttBaseMessage.MessageType.TYPE_ACTIVE_TOPIC_NEW_MESSAGE -> activeTopicSubject.toSerialized().onNext(message as MqttActiveTopicMessage)
            MqttBaseMessage.MessageType.TYPE_INACTIVE_TOPIC_NEW_MESSAGE -> inactiveTopicSubject.toSerialized().onNext(message as MqttInactiveTopicMessage)
            MqttBaseMessage.MessageType.TYPE_TOPIC_TITLE_CHANGED -> topicChangedSubject.toSerialized().onNext(message as MqttTopicChangedMessage)
            MqttBaseMessage.MessageType.TYPE_NEW_TOPIC_INFO -> topicInfoSubject.toSerialized().onNext(message as MqttTopicInfoMessage)
            else -> {}
        }
    }
}
