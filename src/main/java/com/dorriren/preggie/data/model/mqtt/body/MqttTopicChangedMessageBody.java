/*
 * Describes an update to a topic: the new title and cover, added and removed user ids for
 * moderators, blacklist and members, plus the topic, sender and owner ids.
 */
package com.dorriren.preggie.data.model.mqtt.body;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MqttTopicChangedMessageBody {

    public String title;
    public String cover;
    /**
     * Each of these three list-change fields stays null when its key is absent from the JSON.
     */
    public MqttTopicChangedUsersChanges moderators;
    public MqttTopicChangedUsersChanges blacklist;
    public MqttTopicChangedUsersChanges members;
    @JsonProperty("topic_id")
    public String topicId;
    @JsonProperty("from_user")
    public String senderId;
    @JsonProperty("owner")
    public String owner;

    @Override
    public String toString() {
        return "MqttTopicChangedMessageBody{" +
                "title='" + title + '\'' +
                ", topicId='" + topicId + '\'' +
                ", cover='" + cover + '\'' +
                ", senderId='" + senderId + '\'' +
                ", owner='" + owner + '\'' +
                '}';
    }

}
