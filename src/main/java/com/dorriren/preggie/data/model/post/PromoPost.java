/*
 * Models a promoted post: Jackson picks it for type "promo", and it adds button, media and pixel
 * fields to BasePost, ranks at HIGH priority and converts its linkType JSON string to and from the
 * LinkType enum.
 */
package com.dorriren.preggie.data.model.post;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class PromoPost extends BasePost {

    public static final String MEDIA_TYPE_NONE = "none";
    public static final String MEDIA_TYPE_VIDEO_HLS = "video_hls";

    @JsonIgnore
    public boolean isVideoSoundOn;
    public int lastPromoVideoAnalyticsThresholdSent;

    /**
     * Each constant's value is its JSON string, and NOT_PERSONAL_AD has none.
     */
    public enum LinkType {
        PROFILE("profile"),
        POST("post"),
        OUTER_LINK("external"),
        NOT_PERSONAL_AD(null);

        private final String value;
        private static final Map<String, LinkType> BY_LABEL = new HashMap<>();

        static {
            // The map is filled here instead of in the constructor because enum constants are
            // built before BY_LABEL is initialized. HashMap accepts a null key, so NOT_PERSONAL_AD
            // is stored under null.
            for (LinkType linkType : LinkType.values()) {
                BY_LABEL.put(linkType.value, linkType);
            }
        }

        LinkType(String value) {
            this.value = value;
        }

        /**
         * Returns null for any unlisted string, such as "banner", while null itself returns
         * NOT_PERSONAL_AD.
         */
        @Nullable
        public static LinkType from(String value) {
            return BY_LABEL.get(value);
        }

        public String getValue() {
            return value;
        }
    }

    @Override
    public Priority getPriority() {
        return Priority.HIGH;
    }

    @JsonProperty("button_link")
    public String promoUrl;
    @JsonProperty("button_title")
    public String buttonText;
    @JsonProperty("button_color")
    public String buttonColor;
    @JsonProperty("button_panel_color")
    public String buttonPanelColor;
    @JsonProperty("button_description")
    public String buttonDescription;
    @JsonProperty("button_caption")
    public String buttonCaption;
    @JsonProperty("button_author")
    public String buttonAuthor;
    @JsonProperty("media_content")
    public String mediaContent;
    @JsonProperty("media_content_type")
    public String mediaType;
    public PromoPixels pixels;
    public LinkType linkType = LinkType.NOT_PERSONAL_AD;
    public String analyticsId;
    @JsonProperty("media_content_meta")
    public PromoPostMediaMeta mediaContentMeta;

    /**
     * A null linkType, as left by setLinkType for an unlisted string, is reset to NOT_PERSONAL_AD
     * here, so the value written is then null.
     */
    @JsonProperty("linkType")
    public String getLinkType() {
        if (linkType == null) {
            linkType = LinkType.NOT_PERSONAL_AD;
        }
        return linkType.getValue();
    }

    @JsonProperty("linkType")
    public void setLinkType(String linkType) {
        this.linkType = LinkType.from(linkType);
    }
}
