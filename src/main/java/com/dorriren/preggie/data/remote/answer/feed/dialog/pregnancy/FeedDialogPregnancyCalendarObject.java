/*
 * Wraps one calendar item, read from the JSON key "item", together with its own deeplink.
 */
package com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class FeedDialogPregnancyCalendarObject implements Serializable {
    /**
     * Null when the JSON object has no "item" key.
     */
    @JsonProperty("item")
    public FeedDialogPregnancyCalendarItem calendar;
    public String deeplink;
}
