/*
 * Describes one selectable button by its name, selected flag and RadarFilter type, and serves as
 * the element type of RadarButtons.
 */
package com.dorriren.preggie.domain.models.radar;

import androidx.annotation.Nullable;

import app.tabs.RadarFilter;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

@Parcel
public class RadarTitleButton implements Serializable {
    public String name;
    public boolean selected;
    public RadarFilter type;

    public RadarTitleButton() {
    }

    public RadarTitleButton(String name, boolean selected, RadarFilter type) {
        this.name = name;
        this.selected = selected;
        this.type = type;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RadarTitleButton that = (RadarTitleButton) o;
        // The filter type is left out, so two buttons with the same name and selected state count
        // as equal even with different filters. This equality feeds RadarButtons' equality.
        return selected == that.selected &&
                Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, selected);
    }

    @Override
    public String toString() {
        // The filter type is omitted from the text.
        return "RadarTitleButton{" +
                "name='" + name + '\'' +
                ", selected=" + selected +
                '}';
    }
}
