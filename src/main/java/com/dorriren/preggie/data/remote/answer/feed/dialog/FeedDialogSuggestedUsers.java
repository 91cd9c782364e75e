/*
 * Suggested users block, chosen by suggested_users; its entries come from objects and carry user
 * ids, not full profiles.
 */
package com.dorriren.preggie.data.remote.answer.feed.dialog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import org.parceler.Parcel;

/**
 * Блок рекомендованных подписчиков
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)

public class FeedDialogSuggestedUsers extends FeedDialogBase {

    @JsonProperty("objects")
    public ArrayList<FeedDialogUserItem> users;

    /**
     * Distances per user id, read from the plain distances key; it stays null when that key is
     * absent.
     */
    public ArrayList<FeedDialogUserDistance> distances;

}
