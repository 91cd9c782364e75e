/*
 * Single media card in the feed, parsed by Jackson and tracked through the TrackableObject
 * interface. JSON supplies the id, texts, counters, background image and colours, ad client and
 * pixel URL. trackingId and the tracked flag are local state that the JSON never sets. Jackson
 * sends the id key through setId, which pairs each parsed id with a fresh trackingId.
 */
package com.dorriren.preggie.data.remote.answer.feed.dialog;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.TrackableObject;

import java.io.Serializable;
import java.util.UUID;

import org.parceler.Parcel;

/**
 * Медиа-карточка в ленте. Новый trackingId выдаётся при каждой установке id.
 */
@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedDialogMediaPost implements Serializable, TrackableObject {

    /**
     * Writing this field directly bypasses setId, so trackingId is not refreshed.
     */
    public String id;
    public String label;
    public String title;
    public String deeplink;

    @JsonProperty("like_counter")
    public int likesCount;

    @JsonProperty("pixel_view")
    public String pixelView;

    @JsonProperty("comment_counter")
    public int commentsCount;

    @JsonProperty("background_image")
    public Image backgroundImage;

    @JsonProperty("ad_client")
    public String adClient;

    /**
     * Only setId assigns this; if the JSON has no id key, it stays null.
     */
    @JsonIgnore
    public String trackingId;

    /**
     * Starts false and changes only through setTracked; JsonIgnore keeps server data from setting
     * it.
     */
    @JsonIgnore
    public boolean isTracked = false;

    @JsonProperty("background_color_1")
    public String backgroundColor1;

    @JsonProperty("background_color_2")
    public String backgroundColor2;

    @Override
    public boolean isTracked() {
        return isTracked;
    }

    @Override
    public void setTracked(boolean tracked) {
        isTracked = tracked;
    }

    @Override
    public String getObjectId() {
        return id;
    }

    /**
     * Fixed at HIGH for every media card, whatever its content.
     */
    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    public String getTrackingId() {
        return trackingId;
    }

    /**
     * Because the JSON key id comes through this setter, each parse makes a new UUID. The same
     * card parsed twice gets two different tracking ids, and so does one object whose id is set
     * twice.
     */
    @JsonSetter("id")
    public void setId(String id) {
        this.id = id;
        this.trackingId = UUID.randomUUID().toString();
    }
}
