package app.contract;

import android.graphics.Bitmap;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;

/**
 * readPixels may throw IOException on unreadable input. downloadImage's flag chooses whether the
 * result also goes to the gallery.
 */
public interface ImageRepository {
    Observable loadImage(String url);
    Observable downloadImage(String url, boolean saveToGallery);
    int[] readPixels(String uri) throws IOException;
    boolean saveBitmap(Bitmap bitmap);
    Observable loadResizedImage(String url, int width, int height);
    Observable observeImages();
    boolean isReady();
    Observable observeCache();
    Observable observeStorage();
    boolean isCacheEnabled();
    void clearCache();
}
