/*
 * Decodes a membership list of integers from the response; any extra keys are ignored.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerGroupMembership {
    public List<Integer> membership;
}
