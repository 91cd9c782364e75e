// Stand-in for PhotoView 2.x OnViewDragListener (com.github.chrisbanes:PhotoView is not served here).
package com.github.chrisbanes.photoview;

/**
 * Told about every drag step on the photo, with the finger movement in pixels.
 */
public interface OnViewDragListener {

    void onDrag(float dx, float dy);
}
