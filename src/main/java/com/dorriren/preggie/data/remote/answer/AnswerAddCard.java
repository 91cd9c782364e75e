/*
 * Jackson target for a response that carries one url string; unknown keys are ignored.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerAddCard {
    public String url;
}
