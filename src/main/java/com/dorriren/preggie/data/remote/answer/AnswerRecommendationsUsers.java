/*
 * Decodes a list of user groups and a scrollId string, plus the inherited status.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.UsersGroup;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerRecommendationsUsers extends BaseAnswer {

    /**
     * The JSON key groups is exposed under the field name result.
     */
    @JsonProperty(value = "groups")
    public List<UsersGroup> result;
    public String scrollId;
}
