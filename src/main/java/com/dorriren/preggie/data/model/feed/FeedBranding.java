/*
 * Describes a branding block bound from JSON: a logo, text, a link, ad client and view-pixel
 * strings, and color decor. Through TrackableObject it takes part in view tracking. Each time JSON
 * sets the id, a fresh random tracking id is made, and isTracked records whether the view was
 * reported. Neither value is written to JSON. Two helpers derive values from the logo's dimensions
 * and return null or 0 when no logo URL exists.
 */
package com.dorriren.preggie.data.model.feed;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.TrackableObject;

import java.io.Serializable;
import java.util.UUID;

import org.parceler.Parcel;

import app.helpers.ImageUtils;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedBranding implements Serializable, TrackableObject {
    public String id;
    @JsonIgnore
    public String trackingId;
    public Image logo;
    public String text;
    public String url;
    @JsonProperty("ad_client")
    public String adClient;
    @JsonProperty("pixel_view")
    public String pixelView;

    public FeedBrandingDecor decor;

    /**
     * Represents whether the view event was tracked
     */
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

    /**
     * Jackson calls this for the id key, so each parse of the same branding gets a different
     * tracking id. Assigning the id field directly skips it.
     */
    @JsonSetter("id")
    public void setId(String id) {
        this.id = id;
        trackingId = UUID.randomUUID().toString();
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
    public void setTracked(boolean val) {
        isTracked = val;
    }


    public String getImageUrl(int width, Context context) {
        if (logo != null && logo.fullUrl != null) {
            // The ratio is computed in float so that, for example, a logo 100 high and 200 wide
            // gives 0.5 rather than integer 0.
            int proportionalHeight = (int) ((float) width / ((float) logo.height / (float) logo.width));
            return ImageUtils.buildResizedUrl(logo, proportionalHeight, width, context);
        } else {
            return null;
        }
    }

    public int getImageWidth(int maxWidth) {
        if (logo != null && logo.fullUrl != null) {
            int proportionalHeight = (int) ((float) maxWidth / ((float) logo.height / (float) logo.width));
            return proportionalHeight;
        } else {
            return 0;
        }
    }
}
