/*
 * Declares image uploads and gallery access: uploading files and images, reading image dimensions,
 * saving bitmaps, listing folders and paged images, requesting media permissions, and tracking
 * upload state.
 */
package app.contract;

import android.graphics.Bitmap;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;

public interface ImageRepository {
    Observable uploadFile(String remotePath);
    Observable uploadImage(String remotePath, boolean cached);
    /**
     * Declares IOException, so every caller must catch or rethrow it.
     */
    int[] getImageDimensions(String path) throws IOException;
    boolean saveBitmap(Bitmap bitmap);
    Observable loadImages(String type, int pageSize, int offset);
    Observable getUploadedFileName();
    boolean hasUploadedFile();
    Observable requestMediaPermissions();
    Observable getLastImage();
    boolean isUploading();
    void reset();
    Observable getFolders();
    Observable getImages(String folderId, int offset, int limit);
}
