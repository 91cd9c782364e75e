/*
 * Parcelable response wrapping one FamilyMember object read from the family_member key; other keys
 * are ignored.
 */
package com.dorriren.preggie.data.remote.answer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.profile.FamilyMember;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class FamilyMemberAnswer {

    @JsonProperty(value = "family_member")
    public FamilyMember familyMember;
}
