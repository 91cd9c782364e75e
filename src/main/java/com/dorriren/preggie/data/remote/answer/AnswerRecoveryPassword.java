/*
 * Response carrying an email string alongside the status inherited from BaseAnswer.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerRecoveryPassword extends BaseAnswer {

    public String email;
}
