/*
 * Media-card carousel block, chosen by the media_cards type.
 */
package com.dorriren.preggie.data.remote.answer.feed.dialog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.parceler.Parcel;

/**
 * Набор медиа-карточек ({@link FeedDialogMediaPost}), показываемый в ленте
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedDialogMediaPosts extends FeedDialogBase {

    /**
     * Read from the generic objects key.
     */
    @JsonProperty("objects")
    public ArrayList<FeedDialogMediaPostItem> posts;

    /**
     * Has no JsonProperty, so it binds to a currentPosition key if sent and is 0 otherwise.
     */
    public int currentPosition;
}
