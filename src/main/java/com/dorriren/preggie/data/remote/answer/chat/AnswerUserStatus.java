/*
 * Connection and status data for the chat component. It holds MQTT login, password, server and
 * topic names, unread counters for notifications and chat, whether screenshots are allowed, the
 * data storage entries and a cookie. Every value is read from its own snake_case key.
 */
package com.dorriren.preggie.data.remote.answer.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.DataStorageInfo;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerUserStatus {

    /**
     * Сведения о компоненте чата
     */
    @JsonProperty("mqtt_login")
    public String login;

    @JsonProperty("mqtt_password")
    public String password;

    @JsonProperty("mqtt_server")
    public String connectionUrl;

    @JsonProperty("mqtt_topic")
    public String userTopic;

    @JsonProperty("mqtt_online")
    public String onlineTopic;

    @JsonProperty("notification_unread")
    public int unreadNotifications;

    /**
     * Filled from total_unread, which is separate from notification_unread above.
     */
    @JsonProperty("total_unread")
    public int unreadChat;

    /**
     * Права для чата
     */
    @JsonProperty("allow_screenshots")
    public boolean allowScreenshots;

    /**
     * Read from the single-word key datastorage; null if the key is missing.
     */
    @JsonProperty("datastorage")
    public ArrayList<DataStorageInfo> dataStorageInfo;

    /**
     * Has no JsonProperty, so it binds to the key cookie.
     */
    public String cookie;
}
