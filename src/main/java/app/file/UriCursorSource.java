/*
 * Supplies an Android Cursor for a given Uri through a single query method.
 */
package app.file;

import android.database.Cursor;
import android.net.Uri;

interface UriCursorSource {
    Cursor query(Uri uri);
}
