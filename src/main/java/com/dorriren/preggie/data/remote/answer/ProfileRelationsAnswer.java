/*
 * Server answer listing related users as short profiles, with a count and a scroll id, read by
 * Jackson and passed between screens through Parceler; JSON keys it does not know are skipped.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.user.UserShort;

import java.util.ArrayList;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileRelationsAnswer extends BaseAnswer {

    public ArrayList<UserShort> relations;
    public int count;
    /**
     * Filled from the snake_case key scroll_id; all other fields match their JSON keys by name.
     */
    @JsonProperty("scroll_id")
    public String scrollId;

}
