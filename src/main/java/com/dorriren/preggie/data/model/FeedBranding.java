/*
 * Data holder filled by Jackson that also implements TrackableObject. setId assigns a new random
 * trackingId whenever the id is set through it, and the tracked flag is changed only through
 * setTracked. getImageUrl and getImageWidth scale from the logo's height-to-width ratio, and both
 * return empty results when there is no logo or no fullUrl.
 */
package com.dorriren.preggie.data.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import app.helpers.ImageUtils;

import java.io.Serializable;
import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedBranding implements Serializable, TrackableObject {

    public String id;
    public Image logo;
    public String text;
    public String url;

    @JsonProperty("pixel_view")
    public String pixelView;

    /**
     * Neither trackingId nor isTracked is read from JSON. trackingId comes from setId, and
     * isTracked starts false.
     */
    @JsonIgnore
    public String trackingId;

    @JsonIgnore
    public boolean isTracked = false;

    @Override
    public String getObjectId() {
        return id;
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    @Override
    public String getTrackingId() {
        return trackingId;
    }

    @Override
    public boolean isTracked() {
        return isTracked;
    }

    @Override
    public void setTracked(boolean tracked) {
        isTracked = tracked;
    }

    /**
     * Jackson sends the id key here, so every parse produces a new UUID trackingId. Assigning the
     * id field directly leaves trackingId unchanged.
     */
    @JsonSetter("id")
    public void setId(String id) {
        this.id = id;
        trackingId = UUID.randomUUID().toString();
    }

    /**
     * aspect is height divided by width, and desiredHeight is desiredWidth divided by aspect.
     * Example: a logo 200 wide and 100 high with desiredWidth 300 gives aspect 0.5 and
     * desiredHeight 600, which is passed to buildResizedUrl along with 300. Returns null when
     * there is no logo or no fullUrl.
     */
    public String getImageUrl(int desiredWidth, Context context) {
        if (logo != null && logo.fullUrl != null) {
            float aspect = (float) logo.height / (float) logo.width;
            int desiredHeight = (int) (desiredWidth / aspect);
            int screenWidth = desiredWidth;
            return ImageUtils.buildResizedUrl(logo, desiredHeight, screenWidth, context);
        }
        return null;
    }

    /**
     * Uses the same ratio as getImageUrl: a 200 by 100 logo with maxWidth 300 gives 600. Returns 0
     * when there is no logo or no fullUrl.
     */
    public int getImageWidth(int maxWidth) {
        if (logo != null && logo.fullUrl != null) {
            float aspect = (float) logo.height / (float) logo.width;
            return (int) (maxWidth / aspect);
        }
        return 0;
    }
}
