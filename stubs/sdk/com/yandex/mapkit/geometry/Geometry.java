// Stand-in for the Yandex MapKit geometry Geometry (MapKit is not served here); only the bounding-box form is used.
package com.yandex.mapkit.geometry;

/**
 * A shape on the map, here always a bounding box.
 */
public final class Geometry {

    private final BoundingBox boundingBox;

    private Geometry(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    /**
     * The SDK also has point, polyline and polygon forms.
     */
    public static Geometry fromBoundingBox(BoundingBox boundingBox) {
        return new Geometry(boundingBox);
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }
}
