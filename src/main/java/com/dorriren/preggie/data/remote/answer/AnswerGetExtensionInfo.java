/*
 * Decodes a response whose extension key holds an Application object, exposed here as
 * extensionApp; unknown keys are ignored.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Application;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerGetExtensionInfo {
    @JsonProperty(value = "extension")
    public Application extensionApp;
}
