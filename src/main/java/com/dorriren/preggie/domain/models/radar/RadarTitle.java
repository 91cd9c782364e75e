/*
 * Holds a section title and its RadarTitleType as a diffable item. It has no constructors, so both
 * fields start null until set. Equality and hashing use both fields.
 */
package com.dorriren.preggie.domain.models.radar;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

import app.articles.DiffableListItem;

@Parcel
public class RadarTitle implements Serializable, DiffableListItem {
    public RadarTitleType type;
    public String title;


    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RadarTitle that = (RadarTitle) o;
        return type == that.type &&
                Objects.equals(title, that.title);
    }

    @Override
    public String getId() {
        // Joins title and enum name, so "Moms" with MOMS_TOP gives "MomsMOMS_TOP". A null title
        // becomes the prefix "null", and a null type throws.
        return title + type.name();
    }

    @Override
    public int getItemHash() {
        return hashCode();
    }

    @Override
    public Object getPayload(DiffableListItem newItem) {
        return null;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, title);
    }

}
