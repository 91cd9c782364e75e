/*
 * Links two users, person and owner, either of which may be null, with an integer type whose
 * values are not defined here.
 */
package com.dorriren.preggie.data.model;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.user.UserShort;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class Relation implements Serializable {

    @Nullable
    public UserShort person;
    @Nullable
    public UserShort owner;
    public int type;
}
