/*
 * Declares image and file work: uploads from a path and loading from a Uri as Observables, paged
 * folder image listing by offset and limit, folder lists, availability checks, bitmap saving and
 * size reading.
 */
package app.feed3;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

public interface FileService {

    Observable uploadImageFromPath(String path);

    ArrayList getImages(String folder, int offset, int limit);

    ArrayList getFolders();

    int[] getImageSize(String path) throws IOException;

    Observable uploadFile(String path);

    Observable loadImageAsync(Uri uri);

    List getFolderImages();

    List checkImageAvailability(List list);

    boolean saveBitmap(Bitmap bitmap);
}
