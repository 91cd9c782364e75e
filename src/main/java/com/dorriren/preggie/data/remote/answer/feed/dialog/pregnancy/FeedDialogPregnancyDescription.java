/*
 * Describes one pregnancy week for the calendar: week number, measurements kept as text, a fruit
 * name and image, embryo images, and author and reviewer ids. Jackson fills it with unknown keys
 * ignored. equals and hashCode cover all ten fields, so two descriptions match only if the week
 * and every value agree.
 */
package com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Image;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class FeedDialogPregnancyDescription implements Serializable {
    /**
     * A primitive int, so a missing "pregnancy_week" key leaves it at 0 rather than null.
     */
    @JsonProperty("pregnancy_week")
    public int pregnancyWeek;
    /**
     * Heartbeat, gonadotropin, height and weight are plain strings, kept as the server sends them
     * with no parsing or units.
     */
    public String heartbeat;
    public String gonadotropin;
    public String height;
    public String weight;
    public String fruit;
    @JsonProperty("fruit_image")
    public Image fruitImage;
    @JsonProperty("embryo_images")
    public ArrayList<Image> embryoImages;

    @JsonProperty("author")
    public String authorId;
    @JsonProperty("reviewer")
    public String reviewerId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FeedDialogPregnancyDescription that = (FeedDialogPregnancyDescription) o;
        // The week is compared with ==, since it is a primitive. The other fields go through
        // Objects.equals, which is null-tolerant.
        return pregnancyWeek == that.pregnancyWeek &&
                Objects.equals(heartbeat, that.heartbeat) &&
                Objects.equals(gonadotropin, that.gonadotropin) &&
                Objects.equals(height, that.height) &&
                Objects.equals(weight, that.weight) &&
                Objects.equals(fruit, that.fruit) &&
                Objects.equals(fruitImage, that.fruitImage) &&
                Objects.equals(embryoImages, that.embryoImages) &&
                Objects.equals(authorId, that.authorId) &&
                Objects.equals(reviewerId, that.reviewerId);
    }

    @Override
    public int hashCode() {
        // Objects.hash autoboxes the int week and combines it with the other nine fields, in the
        // same set that equals uses.
        return Objects.hash(pregnancyWeek, heartbeat, gonadotropin, height, weight, fruit, fruitImage, embryoImages, authorId, reviewerId);
    }
}
