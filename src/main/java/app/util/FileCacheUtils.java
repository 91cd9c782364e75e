package app.util;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Helpers for cache files and their temp files on disk.
 */
public abstract class FileCacheUtils {

    public static long cachedFileLength(String destinationDir, String fileName) {
        File file = cacheFile(destinationDir, fileName);
        // The finished cache file wins over a partial temp file; with neither present the length
        // is 0.
        if (file.exists()) {
            return file.length();
        }
        file = tempFile(destinationDir, fileName);
        if (file.exists()) {
            return file.length();
        }
        return 0;
    }

    /**
     * The position is an int, so seeks beyond 2 GB cannot be expressed; any write failure is
     * rethrown to the caller as an unchecked exception.
     */
    public static void writeChunk(RandomAccessFile save, byte[] chunk, int position, int length, String TAG) {
        try {
            save.seek(position);

            save.write(chunk, 0, length);
        } catch (Throwable e1) {
            throw new RuntimeException(e1);
        }
    }

    /**
     * Returns the temp file for the given name, creating the directory if needed.
     */
    public static File tempFile(String destinationDir, String fileName) {
        File dest = new File(destinationDir);
        // A plain file sitting at the directory path is deleted so the directory can be created in
        // its place.
        if (dest.isFile()) {
            dest.delete();
        }
        if (!dest.exists()) {
            dest.mkdirs();
        }
        // The temp name is the cache name plus ".temp", which pairs the two files for
        // cachedFileLength.
        File saveFile = new File(dest, fileName + ".temp");
        return saveFile;
    }

    /**
     * Returns the cache file for the given name, creating the directory if needed.
     */
    public static File cacheFile(String destinationDir, String fileName) {
        File dest = new File(destinationDir);
        if (dest.isFile()) {
            dest.delete();
        }
        if (!dest.exists()) {
            dest.mkdirs();
        }
        File saveFile = new File(dest, fileName);
        return saveFile;
    }
}
