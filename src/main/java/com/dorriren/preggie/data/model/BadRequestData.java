/*
 * Nested details of a bad-request error, with the button keys in snake_case and unknown keys
 * ignored. toString prints only the reason field.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BadRequestData {

    public String reason;

    /**
     * Stays 0 when the expiration key is missing from the JSON.
     */
    public int expiration;

    @JsonProperty("button_name")
    public String buttonText;

    @JsonProperty("button_action")
    public String buttonAction;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder()
            .append("reason='").append(reason).append('\'').append('}');
        return sb.toString();
    }
}
