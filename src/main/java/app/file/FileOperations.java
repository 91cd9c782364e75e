/*
 * Wraps java.io.File creation, existence checks and length lookups as overridable instance
 * methods.
 */
package app.file;

import java.io.File;

class FileOperations {
    public boolean exists(File file) {
        return file.exists();
    }

    public File toFile(String path) {
        return new File(path);
    }
    public long length(File file) {
        return file.length();
    }

}
