// Stand-in for the Yandex MapKit CameraPosition (MapKit is not served here): a plain value.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

/**
 * Where the map camera looks: target point, zoom, azimuth and tilt.
 */
public final class CameraPosition {

    private final Point target;
    private final float zoom;
    private final float azimuth;
    private final float tilt;

    public CameraPosition(Point target, float zoom, float azimuth, float tilt) {
        this.target = target;
        this.zoom = zoom;
        this.azimuth = azimuth;
        this.tilt = tilt;
    }

    public Point getTarget() {
        return target;
    }

    public float getZoom() {
        return zoom;
    }

    public float getAzimuth() {
        return azimuth;
    }

    public float getTilt() {
        return tilt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CameraPosition)) {
            return false;
        }
        CameraPosition other = (CameraPosition) o;
        return target.equals(other.target)
                && Float.compare(zoom, other.zoom) == 0
                && Float.compare(azimuth, other.azimuth) == 0
                && Float.compare(tilt, other.tilt) == 0;
    }

    @Override
    public int hashCode() {
        int result = target.hashCode();
        result = 31 * result + Float.hashCode(zoom);
        result = 31 * result + Float.hashCode(azimuth);
        result = 31 * result + Float.hashCode(tilt);
        return result;
    }
}
