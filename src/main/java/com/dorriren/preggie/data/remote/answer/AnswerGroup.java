/*
 * Response with one group object plus the status code inherited from BaseAnswer.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.Group;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerGroup extends BaseAnswer {
    public Group group;
}
