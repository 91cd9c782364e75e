/*
 * Carries a user's two status flags and a label, read from the JSON keys mombassador, newbie and
 * label. Equality is by value: two statuses are equal when both flags and the label match.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class UserSpecialStatus implements Serializable {
    @JsonProperty("mombassador")
    public boolean isMombassador;
    @JsonProperty("newbie")
    public boolean isNewbie;

    public String label;

    public UserSpecialStatus() {
    }

    public UserSpecialStatus(boolean isMombassador, boolean isNewbie, String label) {
        this.isMombassador = isMombassador;
        this.isNewbie = isNewbie;
        this.label = label;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a base instance.
     * The label is compared null-safely, and two null labels count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserSpecialStatus that = (UserSpecialStatus) o;
        return isMombassador == that.isMombassador &&
                isNewbie == that.isNewbie &&
                Objects.equals(label, that.label);
    }

    /**
     * Hashes the same three fields that equals compares, so equal statuses always produce the same
     * hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(isMombassador, isNewbie, label);
    }
}
