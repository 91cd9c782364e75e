/*
 * Builds a Paho MqttAndroidClient from a connection config's server URL and client ID, with
 * automatic acknowledgement of received messages; Java callers see it as the static method create.
 */
package app.mqtt

import android.content.Context
import app.mqtt.ConnectionConfig as MqttClientConfig
import org.eclipse.paho.android.service.MqttAndroidClient.Ack as AckMode
import org.eclipse.paho.android.service.MqttAndroidClient as AndroidMqttClient

object MqttClientFactory {
    @JvmStatic
    @JvmName("create")
    fun MqttClientConfig.createMqttClient(context: Context): AndroidMqttClient =
        AndroidMqttClient(context, serverUrl, clientId, AckMode.AUTO_ACK)
}
