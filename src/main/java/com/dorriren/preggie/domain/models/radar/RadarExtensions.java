/*
 * Holds a list of Application entries as one diffable item with a fixed id. Equality checks the
 * lists pairwise in order, and the item hash comes from hashCode over the list, so any change to
 * an entry or to the order yields a different hash.
 */
package com.dorriren.preggie.domain.models.radar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorriren.preggie.data.model.Application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.parceler.Parcel;

import app.articles.DiffableListItem;

@Parcel
public class RadarExtensions implements Serializable, DiffableListItem {

    @NonNull
    public List<Application> extensions;

    protected RadarExtensions() {
        this.extensions = new ArrayList<>();
    }

    /**
     * Stores the given list itself, so later changes to it show here and in equality.
     */
    public RadarExtensions(@NonNull List<Application> extensions) {
        this.extensions = extensions;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RadarExtensions that = (RadarExtensions) o;

        // Lists of different length are unequal at once, which also keeps the loop's indexing in
        // range for both.
        if (this.extensions.size() != that.extensions.size()) return false;

        for (int i = 0; i < this.extensions.size(); i++) {
            // A null element in this list throws a NullPointerException here.
            if (!this.extensions.get(i).equals(that.extensions.get(i))) return false;
        }

        return true;
    }

    @Override
    public String getId() {
        return "RadarExtensions";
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
        return Objects.hash(extensions);
    }
}
