/*
 * Holds a list of Group channels and a hasMoreChannels flag as one diffable item with a fixed id.
 * Equality compares the channels pairwise in order, and hashCode covers only the list. Changing
 * just hasMoreChannels therefore alters neither equality nor the item hash.
 */
package com.dorriren.preggie.domain.models.radar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorriren.preggie.data.model.Group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.parceler.Parcel;

import app.articles.DiffableListItem;

@Parcel
public class RadarChannels implements Serializable, DiffableListItem {

    @NonNull
    public List<Group> channels;

    /**
     * This flag is not part of equals or hashCode.
     */
    public boolean hasMoreChannels;

    protected RadarChannels() {
        this.channels = new ArrayList<>();
    }

    public RadarChannels(@NonNull List<Group> channels, boolean hasMoreChannels) {
        this.channels = channels;
        this.hasMoreChannels = hasMoreChannels;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RadarChannels that = (RadarChannels) o;

        // Checking sizes first lets the loop below index both lists with the same bound without
        // going past the end of the shorter one.
        if (this.channels.size() != that.channels.size()) return false;

        for (int i = 0; i < this.channels.size(); i++) {
            // Relies on Group.equals for each pair, so a null element in this list throws a
            // NullPointerException.
            if (!this.channels.get(i).equals(that.channels.get(i))) return false;
        }

        return true;
    }

    @Override
    public String getId() {
        return "RadarChannels";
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
        return Objects.hash(channels);
    }
}
