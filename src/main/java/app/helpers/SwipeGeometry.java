/*
 * Pure swipe geometry: leaving a square touch-slop box on either axis, and horizontal dominance,
 * where ties count as horizontal.
 */
package app.helpers;

public abstract class SwipeGeometry {

    public static boolean isOutsideSlop(float distX, float distY, float slopSquareX) {
        return Math.abs(distX) > Math.abs(slopSquareX) || Math.abs(distY) > Math.abs(slopSquareX);
    }

    public static boolean isHorizontalDominant(float dx, float dy) {
        return (dx != 0.0f || dy != 0.0f) && Math.abs(dx) >= Math.abs(dy);
    }
}
