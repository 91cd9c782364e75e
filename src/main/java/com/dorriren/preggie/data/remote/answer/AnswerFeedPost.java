/*
 * Decodes one post together with its group and the list of tags used, and the Parceler annotation
 * makes it parcelable.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.post.BasePost;

import java.util.ArrayList;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class AnswerFeedPost {

    public BasePost post;
    public Group group;
    /**
     * Filled from the used_tags key; it is null if the response leaves that key out.
     */
    @JsonProperty(value = "used_tags")
    public ArrayList<String> usedTags;
}
