/*
 * Base user identity mapped from JSON: login, name and email that may be null, an id that starts
 * as an empty string, and an active flag read from the key "active".
 */
package com.dorriren.preggie.data.model.user;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.parceler.Parcel;

import app.helpers.FamilyItemTypeMapper;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class UserBase implements Serializable {
    @Nullable
    public String login;
    @Nullable
    public String name;
    @Nullable
    public String email;

    @NonNull
    public String id = "";

    @JsonProperty("active")
    public boolean isActive;

    /**
     * Returns what FamilyItemTypeMapper derives from this user rather than the raw login field,
     * which may be null; getName below works the same way.
     */
    @NonNull
    public String getLogin() {
        return FamilyItemTypeMapper.getDisplayLogin(this);
    }

    @NonNull
    public String getName() {
        return FamilyItemTypeMapper.getDisplayName(this);
    }
}
