/*
 * Pairs an array of files with an int position; both are set once in the constructor and only read
 * through getters afterwards.
 */
package app.files;

import java.io.File;

public class FileSelection {

    private File[] files;
    private int position;

    public FileSelection( File[] files, int position ) {
        this.files = files;
        this.position = position;
    }

    public File[] getFiles() {
        return files;
    }

    public int getPosition() {
        return position;
    }
}
