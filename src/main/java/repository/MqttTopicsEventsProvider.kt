/*
 * Contract that fans incoming MQTT messages out by type: dispatchMessage takes any
 * MqttBaseMessage, and each of the five observables carries one concrete message class, so
 * subscribers pick the stream for the type they handle.
 */
package repository

import com.dorriren.preggie.data.model.mqtt.MqttActiveTopicMessage
import com.dorriren.preggie.data.model.mqtt.MqttBaseMessage
import com.dorriren.preggie.data.model.mqtt.MqttInactiveTopicMessage
import com.dorriren.preggie.data.model.mqtt.MqttTopicChangedMessage
import com.dorriren.preggie.data.model.mqtt.MqttTopicInfoMessage
import com.dorriren.preggie.data.model.mqtt.MqttTypingActionMessage
import io.reactivex.rxjava3.core.Observable

/**
 * The MQTT messages that arrive, one stream per message type; dispatchMessage hands each parsed
 * message to its stream.
 */
interface MqttTopicsEventsProvider {
    val activeTopicMessageObservable: Observable<MqttActiveTopicMessage>

    val inactiveTopicMessageObservable: Observable<MqttInactiveTopicMessage>

    val mqttTopicInfoMessageObservable: Observable<MqttTopicInfoMessage>

    val topicChangedMessageObservable: Observable<MqttTopicChangedMessage>

    val typingActionMessageObservable: Observable<MqttTypingActionMessage>

    /**
     * Takes the base type; routing to the matching stream is up to the implementation.
     */
    fun dispatchMessage(message: MqttBaseMessage)
}
