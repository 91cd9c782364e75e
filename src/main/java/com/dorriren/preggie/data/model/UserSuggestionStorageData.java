/*
 * Wraps a list of short user records with a version number and a name, filled from JSON with extra
 * keys ignored.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.user.UserShort;

import java.io.Serializable;
import java.util.ArrayList;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class UserSuggestionStorageData implements Serializable {
    public long version;
    public String name;
    public ArrayList<UserShort> data;
}
