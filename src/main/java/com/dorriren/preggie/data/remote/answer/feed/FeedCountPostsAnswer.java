/*
 * Feed post count answer: one int plus the BaseAnswer fields.
 */
package com.dorriren.preggie.data.remote.answer.feed;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedCountPostsAnswer extends BaseAnswer {

    public int count;

}
