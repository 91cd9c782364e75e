/*
 * Pregnancy calendar dialog of the feed: the base dialog data plus a list of calendar objects.
 */
package com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogBase;

import java.util.ArrayList;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class FeedDialogPregnancyCalendar extends FeedDialogBase {
    /**
     * Read from the JSON key "objects". It stays null if the key is absent.
     */
    @JsonProperty("objects")
    public ArrayList<FeedDialogPregnancyCalendarObject> items;
}
