/*
 * Adds nothing to AnswerFeedPosts; it only gives that shape its own type.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerGroupPosts extends AnswerFeedPosts {
}
