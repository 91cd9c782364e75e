/*
 * Holds one brand entry that Jackson reads from JSON, with its deeplink and avatar strings, and
 * makes it a diffable list item. The deeplink serves as the item id, and equals and hashCode
 * compare both fields.
 */
package com.dorriren.preggie.domain.models.radar;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

import app.articles.DiffableListItem;

/**
 * Unknown JSON keys are skipped, so extra server fields do not make deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RadarBrand implements DiffableListItem {

    @JsonProperty("deeplink")
    public String deeplink;

    @JsonProperty("avatar")
    public String avatar;


    public RadarBrand() {
    }

    public RadarBrand(String deeplink, String avatar) {
        this.deeplink = deeplink;
        this.avatar = avatar;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RadarBrand brand = (RadarBrand) o;
        return Objects.equals(deeplink, brand.deeplink) &&
                Objects.equals(avatar, brand.avatar);
    }

    @Override
    public String getId() {
        // Brands with the same deeplink count as the same item, and a null deeplink gives a null
        // id.
        return deeplink;
    }

    @Override
    public int getItemHash() {
        // This is a constant, so every brand reports the same item hash whatever its deeplink or
        // avatar.
        return 0;
    }

    @Override
    public Object getPayload(DiffableListItem newItem) {
        return null;
    }

    @Override
    public int hashCode() {
        return Objects.hash(deeplink, avatar);
    }
}
