/*
 * Decodes a page of feed content: posts with the groups, short users and dialogs sent alongside
 * them, plus an optional branding block. It implements Serializable and carries the Parceler
 * annotation, so either mechanism can pass it around. AnswerGroupPosts extends it without adding
 * fields.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.feed.FeedBranding;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogBase;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class AnswerFeedPosts implements Serializable {

    public List<BasePost> posts;
    public List<Group> groups;
    public List<UserShort> users;
    public List<FeedDialogBase> dialogs;

    /**
     * Read from the brandfeed key; it stays null when the response has no branding.
     */
    @JsonProperty(value = "brandfeed")
    public FeedBranding brandingInfo;
}
