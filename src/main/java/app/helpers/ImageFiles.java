/*
 * Handles image files on device storage. It saves a bitmap as a JPEG into the shared pictures
 * collection, creates uniquely named JPEG files in the app-specific external pictures folder and
 * exposes them as FileProvider URIs, and clears that same folder. It also opens content URIs as
 * asset file descriptors and turns a descriptor into an input stream. createImageFile and
 * clearCachedPictures share getPicturesDir, so clearing removes every file created earlier. Most
 * failures are logged to Crashlytics and rethrown; clearCachedPictures instead reports and
 * swallows them.
 */
package app.helpers;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;


public abstract class ImageFiles {

    /**
     * Deletes each entry directly inside the app-specific external pictures folder, one level
     * deep. File.delete fails on a non-empty subdirectory, and the result of deleteQuietly is
     * ignored. Any exception is reported to Crashlytics and swallowed, so callers never see a
     * failure.
     */
    public static void clearCachedPictures(Context context) {
        try {
            File imagesDir = getPicturesDir(context);
            // getExternalFilesDir returns null when shared storage is not available, and then
            // nothing is deleted.
            if(imagesDir != null && imagesDir.exists()){
                File[] imageFiles = imagesDir.listFiles();
                //listFiles() may return null
                if(imageFiles != null) {
                    for (File imageFile : imageFiles) {
                        deleteQuietly(imageFile, context);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void saveBitmapToGallery(Bitmap bitmapToSave, Context context) throws IOException {
        OutputStream outputStream;
        String fileName = newImageFileName();

        // From Android 10 the image goes through MediaStore into a relative Pictures subfolder.
        // Older versions write a real file into the public Pictures directory and then ask the
        // media scanner to index it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/PHOTOBOX/");
            // IS_PENDING 1 hides the new row from other apps while the bytes are written. It is
            // set back to 0 at the end, so the image becomes visible only once it is complete.
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

            Uri imageUri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
            // insert returns null when the provider cannot create the row. An IOException is
            // thrown so the caller handles this like any write failure.
            if(imageUri == null) {
                throw new IOException();
            }

            outputStream = resolver.openOutputStream(imageUri);
            bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

            if(outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }

            contentValues.clear();
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
            resolver.update(imageUri, contentValues, null, null);
        } else {
            // Names have one-second resolution, so a second save within the same second finds the
            // file already there. createNewFile then returns false and an IOException is thrown.
            String fileNameWeb = fileName + ".jpg";
            String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "PHOTOBOX";
            File file = new File(imagesDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            File imageFile = new File(file, fileNameWeb);
            boolean success = imageFile.createNewFile();
            if(!success) {
                throw new IOException();
            }

            outputStream = io.sentry.instrumentation.file.SentryFileOutputStream.Factory.create(new FileOutputStream(imageFile), imageFile);
            bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            // Without this scan the file exists on disk but does not show in gallery apps until
            // the media store indexes it.
            MediaScannerConnection.scanFile(context, new String[]{imageFile.getAbsolutePath()}, null, null);
        }
    }

    @SuppressWarnings("SameParameterValue")
    private static boolean deleteQuietly(File imageFile, Context context) {
        boolean deleted = imageFile.delete();
        //deletes only internal dir
        if(!deleted) {
            deleted = context.deleteFile(imageFile.getName());
        }
        return deleted;
    }

    @SuppressLint("WrongConstant")
    public static AssetFileDescriptor openReadDescriptor(Context context, Uri imageUri) throws FileNotFoundException {

        AssetFileDescriptor imageAssetFileDescriptor = null;
        try {
            imageAssetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(imageUri, "r");
            return imageAssetFileDescriptor;
        } catch (FileNotFoundException e) {
            FirebaseCrashlytics.getInstance().log("AssetFileDescriptor for image "+imageUri+" is null");
            throw e;
        }
    }

    @SuppressLint("WrongConstant")
    public static AssetFileDescriptor openWriteDescriptor(Context context, Uri imageUri) throws FileNotFoundException {
        AssetFileDescriptor imageAssetFileDescriptor = null;
        try {
            imageAssetFileDescriptor = context.getContentResolver().openAssetFileDescriptor(imageUri, "rw");
            return imageAssetFileDescriptor;
        } catch (FileNotFoundException e) {
            FirebaseCrashlytics.getInstance().log("AssetFileDescriptor (write) for image "+imageUri+" is null");
            throw e;
        }
    }

    private static File getPicturesDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Returns input stream for a given asset file descriptor.
     *
     * This method always closes assetFileDescriptor when the stream cannot be created, so the
     * caller does not need to close the assetFileDescriptor at all.
     *
     */
    @SuppressWarnings("ConstantConditions")
    public static InputStream openInputStream(AssetFileDescriptor assetFileDescriptor) throws IOException {
        if(assetFileDescriptor == null) {
            IOException ex = new IOException("FileUtils: AssetFileDescriptor for image is null");
            FirebaseCrashlytics.getInstance().log("FileUtils: AssetFileDescriptor for image is null");
            throw ex;
        }

        InputStream inputStream = null;
        try {
            inputStream = assetFileDescriptor.createInputStream();
        } catch(IOException ex) {
            assetFileDescriptor.close();
            FirebaseCrashlytics.getInstance().log(ex.getMessage() == null ?
                    "FileUtils: failed AssetFileDescriptor.createInputStream()" : ex.getMessage());
            throw ex;
        }
        // Keeps the contract that the caller never receives a null stream. On success, closing the
        // returned stream also closes the descriptor, because createInputStream returns an
        // auto-closing stream.
        if(inputStream == null) {
            assetFileDescriptor.close();
            throw new IOException("FileUtils: InputStream for image is null");
        }

        return inputStream;
    }

    /**
     * createTempFile inserts random digits between the timestamped prefix and ".jpg", so calls
     * within the same second do not collide. If the external folder is unavailable, storageDir is
     * null and createTempFile falls back to the default temporary directory. Failures are logged
     * with the directory and rethrown.
     */
    public static File createImageFile(Context context) throws IOException {
        File storageDir = getPicturesDir(context);
        try {
            return File.createTempFile(newImageFileName(), ".jpg", storageDir);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().log("Can't create new image file in external dir: "+storageDir);
            throw e;
        }
    }

    /**
     * The timestamp uses the pattern yyyyMMdd_HHmmss in the default locale and time zone. It ends
     * with an underscore so the suffix added later stays separated.
     */
    private static String newImageFileName() {
        return "PHOTOBOX_" +
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
    }

    public static Uri createImageUri(Context context) throws IOException {
        return toFileProviderUri(context, createImageFile(context));
    }

    /**
     * The authority is the package name plus ".FileProvider". It must match the provider declared
     * for the app, and the file's folder must be among its configured paths, or getUriForFile
     * throws IllegalArgumentException.
     */
    private static Uri toFileProviderUri(Context context, File file) {
        return androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
    }
}
