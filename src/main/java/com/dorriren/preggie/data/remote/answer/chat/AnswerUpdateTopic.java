/*
 * Reply to a topic update, carrying the updated topic and the BaseAnswer fields.
 */
package com.dorriren.preggie.data.remote.answer.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.ChatTopicShort;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerUpdateTopic extends BaseAnswer {

    public ChatTopicShort topic;

}
