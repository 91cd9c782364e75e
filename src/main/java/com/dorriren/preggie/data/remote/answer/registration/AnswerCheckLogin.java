/*
 * Answer of a login check, carrying a list of login strings.
 */
package com.dorriren.preggie.data.remote.answer.registration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerCheckLogin extends BaseAnswer {
    public ArrayList<String> logins;
}
