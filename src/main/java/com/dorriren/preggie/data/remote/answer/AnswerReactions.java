/*
 * Response with a ReactionCounters object and a list of short user records, plus the status
 * inherited from BaseAnswer.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.ReactionCounters;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerReactions extends BaseAnswer {

    public List<UserShort> users;
    public ReactionCounters counters;
}
