/*
 * Response listing groups under the public key plus the inherited status; it is both Serializable
 * and parcelable.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.PublishGroup;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class AnswerPublishGroups extends BaseAnswer implements Serializable {

    /**
     * public is a Java keyword and cannot be a field name, so the key is mapped onto publicGroups.
     */
    @JsonProperty(value = "public")
    public List<PublishGroup> publicGroups;
}
