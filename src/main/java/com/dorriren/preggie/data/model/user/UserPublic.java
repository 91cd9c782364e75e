/*
 * Extends UserShort with JSON-mapped about links, city and region ids, recent pictures, counters
 * and last feed read, plus articles, bookmark collections and common followers that Jackson never
 * reads or writes. equals and hashCode compare every field declared here on top of the UserShort
 * result, so two users with identical JSON still differ when only those non-JSON lists differ. The
 * counters and pictures getters create empty values on first access and keep them.
 */
package com.dorriren.preggie.data.model.user;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Picture;
import com.dorriren.preggie.data.model.PregnancySettings;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.UserCounters;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.domain.models.ArticleCard;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class UserPublic extends UserShort {
    @JsonProperty("about_deeplinks")
    @Nullable
    public ArrayList<TextMarkupUrl> aboutMarkupUrls;

    @JsonProperty("city_id")
    public int cityId;

    @JsonProperty("region_id")
    public int regionId;

    @JsonProperty("last_pictures")
    @Nullable
    public ArrayList<Picture> lastPictures;

    public UserCounters counters;

    @JsonProperty("last_feed_read")
    public int lastFeedRead;

    /**
     * This and the next three fields are excluded from JSON; articles and bookmarkCollections stay
     * null after parsing, while commonFollowers starts as an empty list and its count at zero.
     */
    @JsonIgnore
    public List<ArticleCard> articles;

    @JsonIgnore
    public ArrayList<BookmarkCollection> bookmarkCollections;

    @JsonIgnore
    public ArrayList<UserShort> commonFollowers = new ArrayList<>();

    @JsonIgnore
    public int commonFollowersCount;

    /**
     * Placeholder profile with name and locality, pregnancy settings whose pregnancy field is 12,
     * and an empty children list, so code reading pregnancyInfo or children gets non-null values.
     */
    public static UserPublic getDefault() {
        UserPublic up = new UserPublic();
        up.name = "UnknownUser";
        up.locality = "Unknown place";

        PregnancySettings settings = new PregnancySettings();
        settings.pregnancy = 12;

        up.pregnancyInfo = settings;

        up.children = new ArrayList<>();
        return up;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserPublic)) return false;
        if (!super.equals(o)) return false;
        UserPublic that = (UserPublic) o;
        return lastFeedRead == that.lastFeedRead && cityId == that.cityId && regionId == that.regionId && commonFollowersCount == that.commonFollowersCount && Objects.equals(aboutMarkupUrls, that.aboutMarkupUrls) && Objects.equals(lastPictures, that.lastPictures) && Objects.equals(counters, that.counters) && Objects.equals(articles, that.articles) && Objects.equals(bookmarkCollections, that.bookmarkCollections) && Objects.equals(commonFollowers, that.commonFollowers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), lastFeedRead, cityId, regionId, aboutMarkupUrls, lastPictures, counters, articles, bookmarkCollections, commonFollowers, commonFollowersCount);
    }

    @NonNull
    public UserCounters getCounters() {
        if (counters == null) {
            counters = new UserCounters();
        }
        return counters;
    }

    /**
     * Same lazy pattern as getCounters: the empty list is kept in the field, so later reads and
     * additions share it.
     */
    public ArrayList<Picture> getLastPictures() {
        if (lastPictures == null) {
            lastPictures = new ArrayList<>();
        }
        return lastPictures;
    }
}
