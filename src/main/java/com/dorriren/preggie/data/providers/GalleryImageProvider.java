/*
 * Lists images from the device media store and prepares them for upload. The listing methods query
 * MediaStore for image rows and map them to InLineImage or InLineFolder objects. Before Android 10
 * they key folders by file path, and from Android 10 on by bucket id. The upload methods pass a
 * path through loadImageAsync, which decodes a downscaled bitmap and rewrites it as a JPEG in a
 * new local file on a background pool, retrying on some failures. The resulting file is then sent
 * as a multipart form through apiInterface. The context field backs every query, decode and file
 * operation.
 */
package com.dorriren.preggie.data.providers;

import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.helpers.ImageFiles;
import app.helpers.ImageUtils;

import contracts.ErrorProvider;
import app.core.ApiProvider;
import com.dorriren.preggie.data.AuthDataSource;
import app.feed3.DeviceInfoRepository;
import app.feed3.FileService;
import app.feed3.TokenManager;

import okhttp3.MultipartBody;
import upload.UriRequestBody;

import callbacks.CreateDeviceUseCase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.BaseRepository;
import com.dorriren.preggie.data.remote.ApiInterface;
import com.dorriren.preggie.domain.models.image_picker.InLineFolder;
import com.dorriren.preggie.domain.models.image_picker.InLineImage;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.sentry.android.core.SentryLogcatAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;

public class GalleryImageProvider extends BaseRepository implements FileService {
    /**
     * Obtained from the provider once at construction and used by every upload.
     */
    private final ApiInterface apiInterface;
    private final Context context;
    /**
     * Supplies the device id that uploadFile adds to its form.
     */
    private final DeviceInfoRepository deviceIdProvider;

    public GalleryImageProvider(Context context, ApiProvider apiProvider, AuthDataSource authDataSource, DeviceInfoRepository deviceInfoRepository, CreateDeviceUseCase createDeviceUseCase, TokenManager tokenManager, ErrorProvider analyticsTracker) {
        super(authDataSource, createDeviceUseCase, tokenManager, analyticsTracker);
        this.context = context;
        this.apiInterface = apiProvider.getApiInterface();
        this.deviceIdProvider = deviceInfoRepository;
    }

    /**
     * Returns {width, height} from a bounds-only decode, which reads the image header without
     * allocating pixels.
     */
    private int[] readImageSize(Uri uri) throws IOException {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        AssetFileDescriptor openReadDescriptor = ImageFiles.openReadDescriptor(this.context, uri);
        InputStream openInputStream = ImageFiles.openInputStream(openReadDescriptor);
        BitmapFactory.decodeStream(openInputStream, null, options);
        openInputStream.close();
        openReadDescriptor.close();
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }

    /**
     * Decodes twice so that a large photo is never held at full resolution: first bounds only to
     * learn the size, then the pixels with a sample size.
     */
    private Bitmap decodeScaledBitmap(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        AssetFileDescriptor openReadDescriptor = ImageFiles.openReadDescriptor(this.context, uri);
        InputStream openInputStream = ImageFiles.openInputStream(openReadDescriptor);
        BitmapFactory.decodeStream(openInputStream, null, options);
        openInputStream.close();
        openReadDescriptor.close();
        int width = options.outWidth;
        int height = options.outHeight;
        int min = Math.min(width, height);
        // A failed bounds decode leaves both sides at -1. In that case no sample size is computed
        // and an IllegalArgumentException is thrown, which loadImageAsync retries up to three times.
        if (min != -1) {
            // power-of-two sample size that brings the shorter side down to at most 1500 px
            int sampleSize = (int) Math.pow(2.0d, (int) Math.ceil(Math.log(((float) min) / 1500.0f) / Math.log(2.0d)));
            // Worked example: a shorter side of 4000 gives log2(2.67) ≈ 1.42, ceiled to 2, so the
            // sample size is 4 and the shorter side becomes 1000. A side of 100 gives 2^-3 =
            // 0.125, cast to 0, and this clamp raises it to 1 so small images decode at full size.
            if (sampleSize < 1) {
                sampleSize = 1;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // A fresh descriptor is needed because the first stream was consumed by the bounds
            // decode and closed.
            AssetFileDescriptor scaledDescriptor = ImageFiles.openReadDescriptor(this.context, uri);
            InputStream scaledStream = ImageFiles.openInputStream(scaledDescriptor);
            Bitmap bitmap = BitmapFactory.decodeStream(scaledStream, null, options);
            scaledStream.close();
            scaledDescriptor.close();
            return bitmap;
        }
        throw new IllegalArgumentException("smallerSide below zero");
    }

    /**
     * Builds a form with a single "file" part, named after the uri's last path segment, whose body
     * is read from the uri as application/octet-stream.
     */
    private io.reactivex.rxjava3.core.ObservableSource uploadImage(Uri uri) {
        return this.apiInterface.uploadFile(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", uri.getLastPathSegment(), UriRequestBody.create(MediaType.parse("application/octet-stream"), uri, this.context)).build()).compose(applyDefaultSettings());
    }

    /**
     * Same form as uploadImage, plus a "device_id" text part.
     */
    private io.reactivex.rxjava3.core.ObservableSource uploadImageWithDeviceId(String deviceId, Uri uri) {
        return this.apiInterface.uploadFile(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", uri.getLastPathSegment(), UriRequestBody.create(MediaType.parse("application/octet-stream"), uri, this.context)).addFormDataPart("device_id", deviceId).build()).compose(applyDefaultSettings());
    }

    /**
     * Lists every image, newest first, ordered by date taken and falling back to date added where
     * the date taken is 0. Date added is in seconds and date taken in milliseconds.
     */
    private Cursor queryImages() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] selectionArgs = {"image/%"};
        return this.context.getContentResolver().query(uri, new String[]{"_id", "date_added", "datetaken", "mime_type"}, "mime_type LIKE ?", selectionArgs, " CASE WHEN datetaken = 0 THEN date_added * 1000 ELSE datetaken END DESC");
    }

    /**
     * Re-encodes the image as a JPEG into a new local file and emits that file's uri.
     * If the image can't be decoded, the empty file's uri is emitted.
     */
    private io.reactivex.rxjava3.core.Observable copyToFile(Uri uri) {
        // The work runs on each subscription, so every retry by loadImageAsync decodes again and
        // creates another file.
        return io.reactivex.rxjava3.core.Observable.create(new io.reactivex.rxjava3.core.ObservableOnSubscribe() {
            @Override
            public void subscribe(io.reactivex.rxjava3.core.ObservableEmitter emitter) throws IOException {
                Bitmap bitmap;
                try {
                    // Only IOException is caught here; an IllegalArgumentException from
                    // decodeScaledBitmap leaves subscribe and ends this attempt with an error.
                    bitmap = GalleryImageProvider.this.decodeScaledBitmap(uri);
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                    bitmap = null;
                }
                File imageFile = ImageFiles.createImageFile(GalleryImageProvider.this.context);
                Uri fileUri = Uri.fromFile(imageFile);
                if (fileUri == null) {
                    throw new NullPointerException("uri for created file is null");
                }
                if (bitmap != null) {
                    AssetFileDescriptor assetFileDescriptor = null;
                    FileOutputStream fileOutputStream = null;
                    try {
                        assetFileDescriptor = ImageFiles.openWriteDescriptor(GalleryImageProvider.this.context, fileUri);
                        fileOutputStream = assetFileDescriptor.createOutputStream();
                        // Compression writes pixels only, at quality 70, so metadata from the
                        // source reaches the new file only through copyExifData after the stream
                        // is closed.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
                        fileOutputStream.close();
                        assetFileDescriptor.close();
                        ImageUtils.copyExifData(imageFile, uri, GalleryImageProvider.this.context);
                    } catch (IllegalArgumentException e) {
                        // rethrown so that loadImageAsync can retry
                        throw e;
                    } catch (Exception e) {
                        // Any other write failure is recorded and swallowed, and the uri of the
                        // partly written or empty file is still emitted below.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    } finally {
                        // Closes both again here, which covers the case where writing threw before
                        // the explicit close calls ran.
                        if (assetFileDescriptor != null) {
                            try {
                                assetFileDescriptor.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // One uri and then completion, so the flatMap in the upload methods uploads once
                // per successful attempt.
                emitter.onNext(fileUri);
                emitter.onComplete();
            }
        });
    }

    @Override
    public ArrayList getImages(String folder, int offset, int limit) {
        String selection = "mime_type LIKE 'image/%'";
        String sortColumn;
        String[] projection;
        String[] selectionArgs;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            projection = new String[]{"_id", "_data", "date_added"};
            sortColumn = "date_added";
            // before Android 10 the folder is the directory path of the image file
            if (!TextUtils.isEmpty(folder)) {
                // Before Android 10 the folder is a directory path; this LIKE pattern also matches
                // its subfolders, which the loop below filters out.
                selection = "mime_type LIKE 'image/%' AND _data LIKE ?";
                selectionArgs = new String[]{"%" + folder + "/%"};
            } else {
                selectionArgs = null;
            }
        } else {
            projection = new String[]{"_id", "bucket_id", "datetaken"};
            sortColumn = "datetaken";
            // From Android 10 the folder is a bucket id, and any non-null value, even an empty
            // one, is used as a bucket id.
            if (folder != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("mime_type LIKE 'image/%'");
                sb.append(" AND bucket_id = ?");
                selection = sb.toString();
                selectionArgs = new String[]{folder};
            } else {
                selectionArgs = null;
            }
        }
        Cursor cursor = null;
        try {
            // A failed query is only logged and leaves cursor null, so an empty list is returned.
            cursor = this.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortColumn + " DESC");
        } catch (Exception e) {
            SentryLogcatAdapter.d("ImagesGallery", e.toString());
        }
        ArrayList images = new ArrayList();
        if (cursor != null) {
            // An offset at or past the row count makes moveToPosition false, and the list stays
            // empty.
            if (cursor.moveToPosition(offset)) {
                // The limit is checked only after each row, so the row at the offset is always
                // examined, and rows dropped by the folder filter don't count towards the limit.
                do {
                    String uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndex("_id"))).toString();
                    // The date is date_added in seconds before Android 10 and datetaken in
                    // milliseconds from Android 10 on.
                    long date = cursor.getLong(cursor.getColumnIndex(sortColumn));
                    InLineImage inLineImage = new InLineImage(uri, date);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || TextUtils.isEmpty(folder)) {
                        images.add(inLineImage);
                    } else {
                        // keep only images directly inside the folder, not in its subfolders
                        String filePath = cursor.getString(cursor.getColumnIndex("_data"));
                        // Example: "/sdcard/DCIM/Camera/a.jpg" has the directory
                        // "/sdcard/DCIM/Camera", so it is kept for that folder but not for
                        // "/sdcard/DCIM".
                        if (TextUtils.equals(filePath.substring(0, filePath.lastIndexOf("/")), folder)) {
                            images.add(inLineImage);
                        }
                    }
                } while (cursor.moveToNext() && images.size() < limit);
            }
            cursor.close();
        }
        return images;
    }

    @Override
    public int[] getImageSize(String path) throws IOException {
        return readImageSize(Uri.parse(path));
    }

    @Override
    public boolean saveBitmap(Bitmap bitmap) {
        try {
            ImageFiles.saveBitmapToGallery(bitmap, this.context);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    @Override
    public io.reactivex.rxjava3.core.Observable uploadFile(String path) {
        // An empty or null path fails the stream at once, without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return io.reactivex.rxjava3.core.Observable.error(new IllegalArgumentException("path is empty"));
        }
        Uri uri = Uri.parse(path);
        // The device id is read when uploadFile is called, not when the stream is subscribed.
        String deviceId = this.deviceIdProvider.getDeviceId();
        // Each local JPEG uri emitted by loadImageAsync is uploaded together with the device id.
        return loadImageAsync(uri).flatMap(localUri -> uploadImageWithDeviceId(deviceId, (Uri) localUri)).compose(applyDefaultSettings());
    }

    @Override
    public List checkImageAvailability(List list) {
        ArrayList availablePaths = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            String path = (String) iterator.next();
            try {
                AssetFileDescriptor openReadDescriptor = ImageFiles.openReadDescriptor(this.context, Uri.parse(path));
                // A null descriptor means the app can't read the file, so the path is left out.
                if (openReadDescriptor == null) {
                    AppLogger.logDebugWithTag("InLineP", "app can't read this file ".concat(path));
                } else {
                    openReadDescriptor.close();
                    availablePaths.add(path);
                }
            } catch (Throwable error) {
                // Any throwable, such as a malformed uri, drops only this path and is logged, so
                // the check continues with the rest.
                AppLogger.logDebugWithTag("ImagesProvider", "checkImageAvailability for path " + path + " error: " + error);
                error.printStackTrace();
            }
        }
        return availablePaths;
    }

    @Override
    public io.reactivex.rxjava3.core.Observable loadImageAsync(Uri uri) {
        // an IllegalArgumentException resubscribes after one second, up to three times, then is passed on like any other error
        return copyToFile(uri).retryWhen(new io.reactivex.rxjava3.functions.Function() {
            @Override
            public Object apply(Object errors) {
                // The counter is created inside apply, which retryWhen calls once per
                // subscription, so each subscriber gets its own three retries.
                java.util.concurrent.atomic.AtomicInteger retries = new java.util.concurrent.atomic.AtomicInteger();
                return ((io.reactivex.rxjava3.core.Observable) errors).flatMap(new io.reactivex.rxjava3.functions.Function() {
                    @Override
                    public Object apply(Object error) {
                        Throwable throwable = (Throwable) error;
                        if (throwable instanceof IllegalArgumentException && retries.incrementAndGet() <= 3) {
                            // Emitting an item after the delay makes retryWhen resubscribe to
                            // copyToFile.
                            return io.reactivex.rxjava3.core.Observable.just(Boolean.TRUE).delay(1L, TimeUnit.SECONDS);
                        }
                        return io.reactivex.rxjava3.core.Observable.error(throwable);
                    }
                });
            }
        }).subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR));
    }

    @Override
    public List getFolderImages() {
        ArrayList images = new ArrayList();
        Cursor cursor = queryImages();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(cursor.getColumnIndex("_id"))).toString();
                    long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
                    long dateTaken = cursor.getLong(cursor.getColumnIndex("datetaken"));
                    // Example: a row with datetaken 0 and date_added 1000 gets the date 1000 *
                    // 1000 = 1,000,000 ms, which matches the unit of datetaken.
                    InLineImage inLineImage = new InLineImage(uri, dateTaken != 0 ? dateTaken : dateAdded * 1000);
                    images.add(inLineImage);
                    if (images.size() >= 100) {
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return images;
    }

    @Override
    public io.reactivex.rxjava3.core.Observable uploadImageFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return io.reactivex.rxjava3.core.Observable.error(new IllegalArgumentException("path is empty"));
        }
        return loadImageAsync(Uri.parse(path)).flatMap(localUri -> uploadImage((Uri) localUri)).compose(applyDefaultSettings());
    }

    @Override
    public ArrayList getFolders() {
        String sortOrder;
        String[] projection;
        String selection = "mime_type LIKE ?";
        String[] selectionArgs = {"image/%"};
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            sortOrder = "date_added DESC, _data ASC";
            projection = new String[]{"_id", "_data"};
        } else {
            sortOrder = "datetaken DESC, bucket_id ASC";
            projection = new String[]{"bucket_display_name", "bucket_id", "_id"};
        }
        Cursor query = this.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
        ArrayList<InLineFolder> folders = new ArrayList<>();
        if (query != null) {
            // LinkedHashMap keeps folders in order of first appearance, so with the descending
            // date sort the list starts with the folder of the newest image.
            LinkedHashMap foldersById = new LinkedHashMap();
            if (query.moveToFirst()) {
                do {
                    String image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, query.getLong(query.getColumnIndex("_id"))).toString();
                    String folderId;
                    // The default name survives only before Android 10, and only when the
                    // directory name is empty.
                    String folderName = "Pictures";
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // the folder is the directory of the file, named after its last path segment
                        String filePath = query.getString(query.getColumnIndex("_data"));
                        // Example: "/sdcard/DCIM/Camera/a.jpg" gives the id "/sdcard/DCIM/Camera"
                        // and the name "Camera".
                        folderId = filePath.substring(0, filePath.lastIndexOf("/"));
                        int lastIndexOf = folderId.lastIndexOf("/");
                        if (lastIndexOf < folderId.length() - 1) {
                            folderName = folderId.substring(lastIndexOf + 1);
                        }
                    } else {
                        folderName = query.getString(query.getColumnIndex("bucket_display_name"));
                        folderId = query.getString(query.getColumnIndex("bucket_id"));
                    }
                    if (!foldersById.containsKey(folderId)) {
                        InLineFolder inLineFolder = new InLineFolder();
                        inLineFolder.name = folderName;
                        inLineFolder.id = folderId;
                        inLineFolder.image = image;
                        inLineFolder.count = 1;
                        foldersById.put(folderId, inLineFolder);
                    } else {
                        ((InLineFolder) foldersById.get(folderId)).count++;
                    }
                } while (query.moveToNext());
                // Folders are collected only when the cursor has rows; an empty or null cursor
                // yields an empty list.
                folders.addAll(foldersById.values());
            }
            query.close();
        }
        return folders;
    }
}
