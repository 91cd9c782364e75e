// Stand-in for the device: its MediaStore provider (authority "media"), images only. Under Robolectric a test
// registers it with Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY) and adds
// photos as a camera app does: insert a row, then write the picture through openOutputStream.
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

/**
 * The images table with the columns that apps read (_id, _display_name, mime_type, relative_path, _data,
 * bucket_id, bucket_display_name, date_added in seconds, datetaken in milliseconds, is_pending) in an in-memory
 * SQLite database; the files lie under the app's files directory, at their relative path.
 */
public final class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT, mime_type TEXT,"
                + " relative_path TEXT, _data TEXT, bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER,"
                + " datetaken INTEGER, is_pending INTEGER DEFAULT 0)");
        return true;
    }

    /** A row's uri (content://media/external/images/media/ID) limits the query to that row. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = "is_pending = 0";
        if (selection != null) where += " AND (" + selection + ")";
        if (isRow(uri)) where += " AND _id = " + ContentUris.parseId(uri);
        return db.query("images", projection, where, selectionArgs, null, null, sortOrder);
    }

    /** Files the new image under its relative path (DCIM/Camera/ when none is given), as its bucket. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String folder = values.containsKey(MediaColumns.RELATIVE_PATH) ? values.getAsString(MediaColumns.RELATIVE_PATH) : "DCIM/Camera/";
        if (!folder.endsWith("/")) folder += "/";
        String name = values.containsKey(MediaColumns.DISPLAY_NAME) ? values.getAsString(MediaColumns.DISPLAY_NAME)
                : "IMG_" + System.nanoTime() + ".jpg";
        String bucket = folder.substring(0, folder.length() - 1);
        long now = System.currentTimeMillis();
        row.put(MediaColumns.RELATIVE_PATH, folder);
        row.put(MediaColumns.DISPLAY_NAME, name);
        row.put(MediaColumns.DATA, new File(new File(getContext().getFilesDir(), "media"), folder + name).getPath());
        row.put("bucket_id", String.valueOf(bucket.toLowerCase(Locale.ROOT).hashCode()));
        row.put("bucket_display_name", bucket.substring(bucket.lastIndexOf('/') + 1));
        row.put(MediaColumns.DATE_ADDED, now / 1000);
        if (!values.containsKey("datetaken")) row.put("datetaken", now);
        // The uri argument is ignored, so every insert goes into this one images table and the
        // answer is always an external images uri, unlike the real MediaStore, which inserts into
        // the volume and collection that the uri names.
        return ContentUris.withAppendedId(Images.Media.EXTERNAL_CONTENT_URI, db.insertOrThrow("images", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Selection and selectionArgs are ignored and only a single row's uri works, unlike the
        // real MediaStore, which applies the selection and also takes collection uris; delete
        // below behaves the same way.
        return db.update("images", values, "_id = " + ContentUris.parseId(uri), null);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", "_id = " + ContentUris.parseId(uri), null);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{MediaColumns.MIME_TYPE}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The file of an image row, made (with its folders) when it is opened for writing. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!isRow(uri)) throw new FileNotFoundException(uri.toString());
        File file;
        try (Cursor c = db.query("images", new String[]{MediaColumns.DATA}, "_id = " + ContentUris.parseId(uri), null, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            file = new File(c.getString(0));
        }
        if (mode.contains("w")) file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    private static boolean isRow(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }
}
