/*
 * Chat topic lookup result holding the topic and its users; either may be absent from the reply.
 */
package com.dorriren.preggie.data.remote.answer.chat;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.ChatTopicShort;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerChatTopic {

    /**
     * Both fields are marked Nullable because Jackson leaves them null when their keys are
     * missing.
     */
    @Nullable
    public ChatTopicShort topic;

    @Nullable
    public List<UserShort> users;

}
