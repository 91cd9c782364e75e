/*
 * Holds the row of title buttons for one section type as a diffable item whose id is the type's
 * enum name. The item hash covers the type and the buttons. Because RadarTitleButton hashes its
 * name and selected flag, toggling a button changes the hash while the id stays the same.
 */
package com.dorriren.preggie.domain.models.radar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.parceler.Parcel;

import app.articles.DiffableListItem;

@Parcel
public class RadarButtons implements Serializable, DiffableListItem {

    @NonNull
    public RadarTitleType type;

    @NonNull
    public List<RadarTitleButton> buttons;

    public RadarButtons() {
        type = RadarTitleType.MOMS_AROUND;
        buttons = new ArrayList<>();
    }

    public RadarButtons(@NonNull RadarTitleType type) {
        this.type = type;
        this.buttons = new ArrayList<>();
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RadarButtons that = (RadarButtons) o;
        return type == that.type &&
                Objects.equals(buttons, that.buttons);
    }

    @Override
    public String getId() {
        // For example MOMS_AROUND gives the id "MOMS_AROUND", so two RadarButtons of one type
        // share an id.
        return type.name();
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
        return Objects.hash(type, buttons);
    }
}
