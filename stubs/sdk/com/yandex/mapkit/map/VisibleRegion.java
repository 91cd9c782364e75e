// Stand-in for the Yandex MapKit VisibleRegion (MapKit is not served here): the corners of the shown area.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

/**
 * The area of the Earth the map view shows.
 */
public final class VisibleRegion {

    /**
     * Only the two bottom corners exist in this stub; MapKit's VisibleRegion also has topLeft and
     * topRight.
     */
    private final Point bottomLeft;
    private final Point bottomRight;

    public VisibleRegion(Point bottomLeft, Point bottomRight) {
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    public Point getBottomLeft() {
        return bottomLeft;
    }

    public Point getBottomRight() {
        return bottomRight;
    }
}
