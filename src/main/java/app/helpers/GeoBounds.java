/*
 * Geographic helpers on a spherical Earth: distances between points and a box around a center, in
 * both Google Maps and Yandex MapKit types. Both box methods work the same way: they cap the
 * requested distance, then step that distance times the square root of two to the south-west
 * (225°) and north-east (45°) for opposite corners of a square whose sides lie about that distance
 * from the center. The MapKit variant relies on destinationPoint and distanceBetween, the Google
 * one on SphericalUtil.
 */
package app.helpers;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Geo;
import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.List;

public abstract class GeoBounds {

    /**
     * Compute a new position given a starting point (lat, lon), a distance (meters), and a bearing (degrees).
     * @param latLng - начальная точка
     * @param distance - расстояние в метрах
     * @param bearing - угол в градусах, под которым считается точка, находящаяся на таком удалении
     * @return точка, находящаяся на удалении distance под углом bearing и начальной точкой latLng
     */
    private static Point destinationPoint(Point latLng, double distance, double bearing) {
        // mean Earth radius in meters
        double d = distance / 6371009.0;
        // Great-circle destination formula on the sphere above: d is the angular distance in
        // radians, the bearing and start point are converted to radians, and the results go back
        // to degrees.
        double rotbear = Math.toRadians(bearing);
        double lat1 = Math.toRadians(latLng.getLatitude());
        double lon1 = Math.toRadians(latLng.getLongitude());

        double sinddcosl1 = Math.sin(d) * Math.cos(lat1);
        double coslcosdd = Math.cos(d);
        double sinl1 = Math.sin(lat1);

        double lat2 = Math.asin(coslcosdd * sinl1 + sinddcosl1 * Math.cos(rotbear));
        double lon2 = lon1 + Math.atan2(Math.sin(rotbear) * sinddcosl1, coslcosdd - sinl1 * Math.sin(lat2));

        return new Point(Math.toDegrees(lat2), Math.toDegrees(lon2));
    }

    public static double distanceBetween(Point latLng1, Point latLng2) {
        return Geo.distance(latLng1, latLng2);
    }

    /**
     * The requested distance is capped by the smaller of the path lengths from center to the two
     * points built at the center's longitude. With 1000 m the corners lie about 1414 m away
     * diagonally, giving a box roughly 2000 m on each side.
     */
    public static LatLngBounds boundsAround(final LatLng center, final double distance) {
        final List<LatLng> pathNorth = new ArrayList();
        pathNorth.add(center);
        final LatLng northPoint = new LatLng(90.0, center.longitude);
        pathNorth.add(northPoint);
        final double distNorth = SphericalUtil.computeLength(pathNorth);
        final List<LatLng> pathPole = new ArrayList<LatLng>();
        pathPole.add(center);
        final LatLng southPole = new LatLng(180.0, center.longitude);
        pathPole.add(southPole);
        final double distPole = SphericalUtil.computeLength(pathPole);
        final double realDist = Math.min(distance, Math.min(distNorth, distPole));
        final LatLng southwest = SphericalUtil.computeOffset(center, Math.sqrt(2.0) * realDist, 225.0);
        final LatLng northeast = SphericalUtil.computeOffset(center, Math.sqrt(2.0) * realDist, 45.0);
        return new LatLngBounds(southwest, northeast);
    }

    /**
     * Same capping and diagonal-corner scheme as boundsAround, but with MapKit points,
     * Geo.distance and the local destinationPoint.
     */
    public static BoundingBox boundingBoxAround(final Point latLng, final double distance) {
        final Point northPoint = new Point(90.0, latLng.getLongitude());
        final double distNorth = distanceBetween(latLng, northPoint);
        final Point southPole = new Point(180.0, latLng.getLongitude());
        final double distPole = distanceBetween(latLng, southPole);
        final double realDist = Math.min(distance, Math.min(distNorth, distPole));
        final Point southwest = destinationPoint(latLng, Math.sqrt(2.0) * realDist, 225.0);
        final Point northeast = destinationPoint(latLng, Math.sqrt(2.0) * realDist, 45.0);
        return new BoundingBox(southwest, northeast);
    }
}
