/*
 * Wraps a country, region or city under one sortable type, with the wrapped object's class given
 * by the type tag.
 */
package com.dorriren.preggie.domain.models.location;

import androidx.annotation.NonNull;

import com.dorriren.preggie.data.model.City;
import com.dorriren.preggie.data.model.Country;
import com.dorriren.preggie.data.model.Region;

import java.io.Serializable;

public class LocationItem implements Serializable, Comparable<LocationItem> {

    public static final int NO_LOCATION_ID = 0;

    public final LocationItemType type;
    public final Object location;
    public boolean isSelected;

    @Override
    public int compareTo(@NonNull LocationItem o) {

        // Selected items sort before unselected ones, whatever their names.
        if (isSelected != o.isSelected) {
            return isSelected ? -1 : 1;
        }

        // Names are lower-cased first, so "berlin" and "Berlin" compare as equal.
        return getName().toLowerCase().compareTo(o.getName().toLowerCase());

    }

    public LocationItem(LocationItemType type, Object location) {
        this.type = type;
        this.location = location;
    }

    @NonNull
    public String getName() {

        String name = null;

        // The cast follows the type tag, so a location object that does not match its type throws
        // ClassCastException.
        switch (type) {

            case COUNTRY:
                name = ((Country) location).name;
                break;
            case REGION:
                name = ((Region) location).name;
                break;
            case CITY:
                name = ((City) location).name;
                break;

        }

        // A null name becomes the empty string, which keeps compareTo() from calling toLowerCase()
        // on null.
        return name != null ? name : "";

    }

}
