/*
 * Decodes a page of users: short user items, distance dialog entries and a scrollId string. It is
 * Serializable and also carries the Parceler annotation, and Jackson skips unknown keys.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogUserDistance;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class AnswerMomsAround implements Serializable {

    public List<UserShort> items;
    public List<FeedDialogUserDistance> distances;

    /**
     * The key here is camel-case scrollId, unlike the snake_case scroll_id that AnswerSearchPosts
     * reads.
     */
    @JsonProperty(value = "scrollId")
    public String scrollId;
}
