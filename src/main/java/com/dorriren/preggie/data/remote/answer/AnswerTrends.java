/*
 * Response with a list of trend strings and the status from BaseAnswer.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerTrends extends BaseAnswer {
    public ArrayList<String> trends;
}
