/*
 * Holds map coordinates and an avatar Image as one diffable item with a fixed id. equals and
 * hashCode cover both fields through Objects, so nulls are handled. A moved location or a new
 * avatar changes the item hash while the id stays the same.
 */
package com.dorriren.preggie.domain.models.radar;

import androidx.annotation.Nullable;

import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.LocationCoordinates;

import java.io.Serializable;
import java.util.Objects;

import org.parceler.Parcel;

import app.articles.DiffableListItem;

@Parcel
public class RadarMap implements Serializable, DiffableListItem {
    public LocationCoordinates locationCoordinates;
    public Image avatar;

    /**
     * Leaves both fields null.
     */
    protected RadarMap() {
    }

    public RadarMap(LocationCoordinates locationCoordinates, Image avatar) {
        this.locationCoordinates = locationCoordinates;
        this.avatar = avatar;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RadarMap radarMap = (RadarMap) o;
        return Objects.equals(locationCoordinates, radarMap.locationCoordinates) &&
                Objects.equals(avatar, radarMap.avatar);
    }

    @Override
    public String getId() {
        return "RadarMap";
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
        return Objects.hash(locationCoordinates, avatar);
    }
}
