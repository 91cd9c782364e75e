/*
 * Holds the user ids added ("add") and removed ("del") for one user list, such as a topic's
 * moderators, blacklist or members.
 */
package com.dorriren.preggie.data.model.mqtt.body;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MqttTopicChangedUsersChanges {

    @JsonProperty("add")
    public ArrayList<String> usersAdded;
    @JsonProperty("del")
    public ArrayList<String> usersDeleted;

}
