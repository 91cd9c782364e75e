/*
 * A mutable pair of public double fields; the no-argument constructor leaves both at 0.0.
 */
package com.dorriren.preggie.data.model;

import java.io.Serializable;

/**
 * A latitude/longitude pair in degrees; Serializable so presenters can keep it in saved state.
 */
public class LocationCoordinates implements Serializable {
    public double latitude;

    public double longitude;

    public LocationCoordinates() {
    }

    public LocationCoordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        // Latitude comes first, e.g. new LocationCoordinates(1.5, 2.0) prints
        // LocationCoordinates{1.5, 2.0}.
        return "LocationCoordinates{" + latitude + ", " + longitude + "}";
    }
}
