/*
 * Chat history answer: the list of messages, the topic they belong to, the users who appear in it,
 * and two counters.
 */
package com.dorriren.preggie.data.remote.answer.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.ChatTopicShort;
import com.dorriren.preggie.data.model.chat.ChatMessage;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.ArrayList;

/**
 * Ответ на запрос получения истории чата
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerChatMessages {

    public ArrayList<ChatMessage> messages;

    @JsonProperty("topic")
    public ChatTopicShort chatTopic;

    public ArrayList<UserShort> users;

    /**
     * The counters are boxed Integers, so a missing key leaves null rather than 0; unboxing them
     * without a check can throw.
     */
    @JsonProperty("messages_count")
    public Integer messagesCount;

    @JsonProperty("unread_messages_count")
    public Integer unreadMessages;

}
