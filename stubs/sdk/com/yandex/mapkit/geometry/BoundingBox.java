// Stand-in for the Yandex MapKit geometry BoundingBox (MapKit is not served here): two corner points.
package com.yandex.mapkit.geometry;

/**
 * A latitude/longitude box given by its south-west and north-east corners.
 */
public final class BoundingBox {

    private final Point southWest;
    private final Point northEast;

    public BoundingBox(Point southWest, Point northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }

    public Point getSouthWest() {
        return southWest;
    }

    public Point getNorthEast() {
        return northEast;
    }
}
