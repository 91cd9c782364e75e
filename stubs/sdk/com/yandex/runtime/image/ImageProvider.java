// Stand-in for the Yandex MapKit runtime ImageProvider (MapKit is not served here): names an image resource.
package com.yandex.runtime.image;

import android.content.Context;

/**
 * Source of an image for a map object.
 */
public class ImageProvider {

    private final int resourceId;

    private ImageProvider(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * The context is ignored and only the resource id is kept, so no image is ever built from it.
     */
    public static ImageProvider fromResource(Context context, int resourceId) {
        return new ImageProvider(resourceId);
    }
}
