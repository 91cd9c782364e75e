package app.mqtt

import android.content.Context
import app.mqttservice.AckMode
import app.mqttservice.AndroidMqttClient

object MqttClientFactory {
    /**
     * Every client built here uses AckMode.AUTO_ACK. Server URL and client ID come from the
     * config.
     */
    fun MqttClientConfig.createMqttClient(context: Context): AndroidMqttClient =
        AndroidMqttClient(context, serverUrl, clientId, AckMode.AUTO_ACK)
}
