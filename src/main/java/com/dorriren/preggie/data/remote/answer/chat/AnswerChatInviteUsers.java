/*
 * Reply to inviting users into a chat topic: the affected user ids and the topic id, read from
 * snake_case keys. Like the other chat answers, it is not Parceler-annotated.
 */
package com.dorriren.preggie.data.remote.answer.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerChatInviteUsers extends BaseAnswer {

    @JsonProperty("user_ids")
    public List<String> userIds;

    @JsonProperty("topic_id")
    public String topicId;

}
