/*
 * Decodes a response that holds one token string, read from the auth_token key; other keys are
 * ignored.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerGetExtensionAuthToken {
    @JsonProperty(value = "auth_token")
    public String authToken;
}
