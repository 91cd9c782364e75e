package app.feed3;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import Oa.r_2;

public interface FileService {

    r_2 downloadFile(String url);

    /**
     * Paging arguments: limit caps the count and offset skips entries.
     */
    ArrayList listFiles(String folder, int limit, int offset);

    ArrayList getCachedFiles();

    /**
     * Declared to throw IOException, so callers must handle a path that cannot be read.
     */
    int[] getDimensions(String path) throws IOException;

    r_2 readFile(String path);

    r_2 loadFromUri(Uri uri);

    List getFiles();

    List filterFiles(List files);

    boolean saveBitmap(Bitmap bitmap);
}
