package app.feed3;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;

public interface FileService {

    Observable downloadFile(String url);

    /**
     * Paging arguments: limit caps the count and offset skips entries.
     */
    ArrayList listFiles(String folder, int limit, int offset);

    ArrayList getCachedFiles();

    /**
     * Declared to throw IOException, so callers must handle a path that cannot be read.
     */
    int[] getDimensions(String path) throws IOException;

    Observable readFile(String path);

    Observable loadFromUri(Uri uri);

    List getFiles();

    List filterFiles(List files);

    boolean saveBitmap(Bitmap bitmap);
}
