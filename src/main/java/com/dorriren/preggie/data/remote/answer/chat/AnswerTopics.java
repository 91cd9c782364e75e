/*
 * One list of chat topics with the users they reference, plus unread and topic totals from the
 * server.
 */
package com.dorriren.preggie.data.remote.answer.chat;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.ChatTopicShort;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerTopics extends BaseAnswer {

    /**
     * The lists may be null when absent. The int counters below default to 0 in that case, because
     * they are primitives.
     */
    @Nullable
    public List<ChatTopicShort> topics;

    @Nullable
    public List<UserShort> users;

    @JsonProperty("unread_messages_count")
    public int unread;

    @JsonProperty("topics_count")
    public int count;

}
