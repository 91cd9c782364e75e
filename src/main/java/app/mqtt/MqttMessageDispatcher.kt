package app.mqtt

import app.feed3.MqttTopicObserver
import io.reactivex.rxjava3.core.Observable
import app.reactive.subjects.ActionSubject
import com.dorriren.preggie.data.model.mqtt.MqttActiveTopicMessage
import com.dorriren.preggie.data.model.mqtt.MqttBaseMessage
import com.dorriren.preggie.data.model.mqtt.MqttInactiveTopicMessage
import com.dorriren.preggie.data.model.mqtt.MqttTopicChangedMessage
import com.dorriren.preggie.data.model.mqtt.MqttTopicInfoMessage
import com.dorriren.preggie.data.model.mqtt.MqttTypingActionMessage

/**
 * Sends each incoming MQTT message to one subject per message type, and exposes each stream to
 * observers as a read-only Observable.
 */
class MqttMessageDispatcher : MqttTopicObserver {
    private val activeTopicSubject = ActionSubject.create<MqttActiveTopicMessage>()
    private val typingActionSubject = ActionSubject.create<MqttTypingActionMessage>()
    private val topicChangedSubject = ActionSubject.create<MqttTopicChangedMessage>()
    private val topicInfoSubject = ActionSubject.create<MqttTopicInfoMessage>()
    private val inactiveTopicSubject = ActionSubject.create<MqttInactiveTopicMessage>()

    /**
     * hide() wraps the stream so subscribers cannot cast it back to the subject and push their own
     * values.
     */
    override val activeTopicMessageObservable: Observable<MqttActiveTopicMessage>
        get() = activeTopicSubject.asObservable().hide()

    override val inactiveTopicMessageObservable: Observable<MqttInactiveTopicMessage>
        get() = inactiveTopicSubject.asObservable().hide()

    override val mqttTopicInfoMessageObservable: Observable<MqttTopicInfoMessage>
        get() = topicInfoSubject.asObservable().hide()

    override val topicChangedMessageObservable: Observable<MqttTopicChangedMessage>
        get() = topicChangedSubject.asObservable().hide()

    override val typingActionMessageObservable: Observable<MqttTypingActionMessage>
        get() = typingActionSubject.asObservable().hide()

    /**
     * The unchecked casts rely on message.type matching the concrete class. If a message carries a
     * type that does not match its class, accept is never reached and ClassCastException is thrown
     * here.
     */
    override fun dispatchMessage(message: MqttBaseMessage) {
        when (message.type) {
            // TYPE_SYSTEM shares the typing stream, so a system message must also be an
            // MqttTypingActionMessage.
            MqttBaseMessage.MessageType.TYPE_ACTION_TYPING, MqttBaseMessage.MessageType.TYPE_SYSTEM -> typingActionSubject.serialized().accept(message as MqttTypingActionMessage)
            // serialized() is used so that calls from several threads reach subscribers one at a
            // time.
            MqttBaseMessage.MessageType.TYPE_ACTIVE_TOPIC_NEW_MESSAGE -> activeTopicSubject.serialized().accept(message as MqttActiveTopicMessage)
            MqttBaseMessage.MessageType.TYPE_INACTIVE_TOPIC_NEW_MESSAGE -> inactiveTopicSubject.serialized().accept(message as MqttInactiveTopicMessage)
            MqttBaseMessage.MessageType.TYPE_TOPIC_TITLE_CHANGED -> topicChangedSubject.serialized().accept(message as MqttTopicChangedMessage)
            MqttBaseMessage.MessageType.TYPE_NEW_TOPIC_INFO -> topicInfoSubject.serialized().accept(message as MqttTopicInfoMessage)
            else -> {}
        }
    }
}
