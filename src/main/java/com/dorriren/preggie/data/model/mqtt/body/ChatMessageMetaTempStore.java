/*
 * Small carrier of a message sender and a client request id, readable from JSON, where pendingId
 * arrives as "client_request_id", and passable through Parceler or Java serialization.
 */
package com.dorriren.preggie.data.model.mqtt.body;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.user.UserShort;

import java.io.Serializable;

import org.parceler.Parcel;

@SuppressWarnings("unused")
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMessageMetaTempStore implements Serializable {

    public UserShort sender;

    @JsonProperty("client_request_id")
    public String pendingId;

}
