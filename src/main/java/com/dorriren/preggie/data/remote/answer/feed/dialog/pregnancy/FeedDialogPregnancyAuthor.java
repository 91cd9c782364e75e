/*
 * Describes an author shown with a feed article: id, name, profession, initials and avatar image.
 * It is filled from JSON with unknown keys ignored, can be parcelled or serialized, and takes part
 * in the article's equality.
 */
package com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.Image;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class FeedDialogPregnancyAuthor implements Serializable {
    public String id;
    public String name;
    public String profession;
    public String initials;
    public Image avatar;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FeedDialogPregnancyAuthor that = (FeedDialogPregnancyAuthor) o;
        // All five fields must match, with nulls equal to nulls. The avatar is compared through
        // the Image class's own equals.
        return Objects.equals(id, that.id) &&
                Objects.equals(name, that.name) &&
                Objects.equals(profession, that.profession) &&
                Objects.equals(avatar, that.avatar) &&
                Objects.equals(initials, that.initials);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, in a different order, which does not affect the
        // contract.
        return Objects.hash(id, name, profession, avatar, initials);
    }
}
