/*
 * Holds one article entry of the pregnancy feed dialog: a deeplink, a title, a nested author
 * object and string ids for author and reviewer. Jackson fills it from JSON, Parceler and
 * Serializable let it be passed on, and equality is defined over all five fields.
 */
package com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class FeedDialogPregnancyArticle implements Serializable {
    public String deeplink;
    public String title;
    public FeedDialogPregnancyAuthor author;

    @JsonProperty("author")
    public String authorId;
    @JsonProperty("reviewer")
    public String reviewerId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass() test means an instance of a subclass is never equal to a plain instance,
        // even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;

        FeedDialogPregnancyArticle that = (FeedDialogPregnancyArticle) o;
        // Objects.equals treats two null fields as equal, so partly filled articles still compare
        // correctly.
        return Objects.equals(deeplink, that.deeplink) &&
                Objects.equals(title, that.title) &&
                Objects.equals(authorId, that.authorId) &&
                Objects.equals(reviewerId, that.reviewerId) &&
                Objects.equals(author, that.author);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal articles always get equal
        // hash codes.
        return Objects.hash(deeplink, title, authorId, reviewerId, author);
    }
}
