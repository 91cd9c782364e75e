/*
 * Page of suggested users for chat as short profiles, with a scroll id, on top of the BaseAnswer
 * fields.
 */
package com.dorriren.preggie.data.remote.answer.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerUserSuggestions extends BaseAnswer {

    public List<UserShort> result;

    @JsonProperty("scroll_id")
    public String scrollId;

}
