/*
 * Suggested posts block, chosen by suggested_posts, holding post items from objects and a current
 * position that defaults to 0.
 */
package com.dorriren.preggie.data.remote.answer.feed.dialog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedDialogSuggestedPosts extends FeedDialogBase {

    @JsonProperty("objects")
    public ArrayList<FeedDialogPostItem> posts;

    public int currentPosition;
}
