// Stand-in for the Yandex MapKit Map (MapKit is not served here): keeps the camera and works out the shown area in Web Mercator; draws nothing.
package com.yandex.mapkit.map;

import android.view.View;

import com.yandex.mapkit.ScreenRect;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Geometry;
import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera and objects of one map view. Zoom follows the usual tile convention: the whole
 * world is 256 * 2^zoom density-independent pixels wide.
 */
public final class Map {

    private static final double TILE_SIZE = 256.0;
    private static final float MAX_ZOOM = 21f;

    private final View view;
    private final MapObjectCollection mapObjects = new MapObjectCollection();
    private final List<CameraListener> cameraListeners = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new Point(0.0, 0.0), 0f, 0f, 0f);

    /**
     * These four flags are only stored and read back here, since this stub handles no touches; in
     * MapKit they turn the user's rotate, scroll, tilt and zoom gestures on or off.
     */
    private boolean rotateGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;

    Map(View view) {
        this.view = view;
    }

    public MapObjectCollection getMapObjects() {
        return mapObjects;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Sets the camera and tells every camera listener, as a finished move made by the application.
     */
    public void move(CameraPosition position) {
        cameraPosition = position;
        for (CameraListener listener : new ArrayList<>(cameraListeners)) {
            listener.onCameraPositionChanged(this, position, CameraUpdateReason.APPLICATION, true);
        }
    }

    public void addCameraListener(CameraListener listener) {
        if (!cameraListeners.contains(listener)) {
            cameraListeners.add(listener);
        }
    }

    public void removeCameraListener(CameraListener listener) {
        cameraListeners.remove(listener);
    }

    /**
     * The camera that shows the whole bounding box of the geometry in the view, centered on it.
     * A null azimuth or tilt counts as 0; the focus rectangle is not used.
     */
    public CameraPosition cameraPosition(Geometry geometry, Float azimuth, Float tilt, ScreenRect focus) {
        BoundingBox box = geometry.getBoundingBox();
        double x1 = mercatorX(box.getSouthWest().getLongitude());
        double x2 = mercatorX(box.getNorthEast().getLongitude());
        double y1 = mercatorY(box.getSouthWest().getLatitude());
        double y2 = mercatorY(box.getNorthEast().getLatitude());
        Point target = new Point(latitudeOf((y1 + y2) / 2), longitudeOf((x1 + x2) / 2));

        float zoom = 0f;
        double width = widthDp();
        double height = heightDp();
        double spanX = Math.abs(x2 - x1) * TILE_SIZE;
        double spanY = Math.abs(y2 - y1) * TILE_SIZE;
        if (width > 0 && height > 0) {
            double zoomX = spanX > 0 ? log2(width / spanX) : MAX_ZOOM;
            double zoomY = spanY > 0 ? log2(height / spanY) : MAX_ZOOM;
            zoom = (float) Math.max(0.0, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
        }
        return new CameraPosition(target, zoom,
                azimuth != null ? azimuth : 0f, tilt != null ? tilt : 0f);
    }

    /**
     * The area the view shows for the current camera (azimuth and tilt are not taken into
     * account). A view without a size shows only the target point.
     */
    public VisibleRegion getVisibleRegion() {
        Point target = cameraPosition.getTarget();
        double world = TILE_SIZE * Math.pow(2.0, cameraPosition.getZoom());
        double halfWidth = widthDp() / 2 / world;
        double halfHeight = heightDp() / 2 / world;
        double x = mercatorX(target.getLongitude());
        double bottomY = Math.min(1.0, mercatorY(target.getLatitude()) + halfHeight);
        Point bottomLeft = new Point(latitudeOf(bottomY), longitudeOf(x - halfWidth));
        Point bottomRight = new Point(latitudeOf(bottomY), longitudeOf(x + halfWidth));
        return new VisibleRegion(bottomLeft, bottomRight);
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    private double widthDp() {
        return view.getWidth() / view.getResources().getDisplayMetrics().density;
    }

    private double heightDp() {
        return view.getHeight() / view.getResources().getDisplayMetrics().density;
    }

    /** Longitude to a world fraction 0..1 from west to east. */
    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude to a world fraction 0..1 from north to south. */
    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0;
    }

    private static double longitudeOf(double x) {
        return x * 360.0 - 180.0;
    }

    private static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y))));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}
