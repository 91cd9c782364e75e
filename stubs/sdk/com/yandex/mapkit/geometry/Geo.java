// Stand-in for the Yandex MapKit geometry Geo helpers (MapKit is not served here): great-circle distance.
package com.yandex.mapkit.geometry;

/**
 * Distances on the Earth's surface.
 */
public final class Geo {

    /** Mean Earth radius in meters. */
    private static final double EARTH_RADIUS = 6371009.0;

    private Geo() {
    }

    /**
     * Great-circle (haversine) distance between two points, in meters.
     */
    public static double distance(Point first, Point second) {
        double lat1 = Math.toRadians(first.getLatitude());
        double lat2 = Math.toRadians(second.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(second.getLongitude() - first.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
