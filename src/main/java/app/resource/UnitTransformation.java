/*
 * A single shared Glide transformation that hands back the given resource unchanged at any output
 * size. It writes nothing into the disk cache key, so it does not change cache keys.
 */
package app.resource;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

import android.content.Context;

import java.security.MessageDigest;

public final class UnitTransformation implements Transformation {
    private static final Transformation instance = new UnitTransformation();

    private UnitTransformation() {
    }

    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        return resource;
    }

    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    public static UnitTransformation getInstance() {
        // The field is only ever created as a UnitTransformation, so this cast cannot fail.
        return (UnitTransformation) instance;
    }
}
