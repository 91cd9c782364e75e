/*
 * Result of creating a chat topic: the new topic and its short user profiles, on top of the
 * BaseAnswer fields.
 */
package com.dorriren.preggie.data.remote.answer.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.ChatTopicShort;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerCreateTopic extends BaseAnswer {

    public ChatTopicShort topic;
    public ArrayList<UserShort> users;

}
