/*
 * Wraps a file service as an image repository: media-store reads and bitmap saves are delegated,
 * with reads run as observables on the base class's async schedulers. Uploads are built by
 * startUpload. Its subscription hook records the live disposable and its onNext hook stores the
 * returned file name. isUploading, getUploadedFileName, hasUploadedFile and reset all read or
 * clear that shared state. Media permissions are requested according to the Android version, and a
 * granted result is preferred from the returned map.
 */
package app.analytics;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import io.reactivex.rxjava3.disposables.Disposable;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import app.contract.ImageRepository;
import app.contract.PermissionChecker;

import contracts.ErrorProvider;
import com.dorriren.preggie.data.AuthDataSource;
import app.feed3.FileService;
import app.feed3.TokenManager;

import com.dorriren.preggie.data.BaseRepository;
import com.dorriren.preggie.data.remote.answer.UploadedFileAnswer;
import com.dorriren.preggie.domain.models.PermissionRequestResult;

import callbacks.CreateDeviceUseCase;


import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class ImageUploader extends BaseRepository implements ImageRepository {

    private final FileService fileSource;
    private final PermissionChecker permissions;
    /**
     * Name from the latest upload answer; null before any answer and after reset, so
     * hasUploadedFile is false then.
     */
    private String fileName;
    /**
     * Last observable built by startUpload; non-null whenever isUploading is true, because a
     * disposable is only recorded when such a request is subscribed.
     */
    private Observable uploadRequest;
    /**
     * Disposable of the most recently subscribed upload, set by the subscription hook rather than
     * when the request is built.
     */
    private Disposable uploadDisposable;

    public ImageUploader(FileService fileSource, AuthDataSource authState, CreateDeviceUseCase sessionManager, TokenManager authRepository, ErrorProvider analyticsRepository, PermissionChecker permissions) {
        super(authState, sessionManager, authRepository, analyticsRepository);
        this.fileSource = fileSource;
        this.permissions = permissions;
    }

    @Override
    public Observable uploadImage(String remotePath, boolean cached) {
        // The caller's flag is passed as interrupt, so true gives a shared cached upload that
        // first cancels the running one.
        return startUpload(remotePath, false, cached);
    }

    @Override
    public Observable loadImages(String type, int pageSize, int offset) {
        return Observable.create(new ObservableOnSubscribe() {
                @Override
                public final void subscribe(ObservableEmitter singleEmitter) {
                    emitImages(type, pageSize, offset, singleEmitter);
                }
            }).compose(applyAsyncSchedulers());
    }

    private void emitImages(String type, int pageSize, int offset, ObservableEmitter singleEmitter) {
        // getImages takes offset before page size, the reverse of loadImages' parameter order, so
        // the two are swapped here; the list is emitted once and the stream completes.
        singleEmitter.onNext(fileSource.getImages(type, offset, pageSize));
        singleEmitter.onComplete();
    }

    @Override
    public Observable getFolders() {
        // Folders are read from the media store off the main thread.
        return Observable.fromCallable(() -> fileSource.getFolders()).compose(applyAsyncSchedulers());
    }

    @Override
    public Observable getImages(String folderId, int offset, int limit) {
        // A null folder id lists the images of every folder.
        return Observable.fromCallable(() -> fileSource.getImages(folderId, offset, limit)).compose(applyAsyncSchedulers());
    }

    @Override
    public Observable getUploadedFileName() {
        // With no running upload the stored name is emitted at once, or an empty string when none
        // is stored, e.g. right after reset.
        if (!isUploading()) {
            String storedName = fileName;
            return Observable.just(storedName == null ? "" : storedName);
        }
        // During an upload the name comes from the request's answer and is written back to
        // fileName. Subscribing here subscribes uploadRequest again, which joins a cached upload
        // or, for an uncached one, starts another.
        return uploadRequest.map(answer -> updateFileName((UploadedFileAnswer) answer));
    }

    private String updateFileName(UploadedFileAnswer qiniuTokenAnswer) {
        fileName = qiniuTokenAnswer.fileName;
        return fileName;
    }

    @Override
    public Observable requestMediaPermissions() {
        String[] permissionArray = getMediaPermissions();
        return permissions.requestPermissionsRx(true, permissionArray).map(results -> pickPermissionResult((Map) results));
    }

    /**
     * Returns the first granted result in the map's iteration order, else the first result seen:
     * denied A then granted B gives B, and two denials give A. An empty map throws
     * NullPointerException, which the map operator delivers as onError.
     */
    private static PermissionRequestResult pickPermissionResult(Map map) {
        if (map.isEmpty()) {
            throw new NullPointerException("images permission results is empty");
        }
        PermissionRequestResult fallback = null;
        PermissionRequestResult selected = null;
        Iterator it = map.values().iterator();
        while (it.hasNext()) {
            PermissionRequestResult result = (PermissionRequestResult) it.next();
            if (result.isGranted) {
                selected = result;
                break;
            }
            if (fallback == null) {
                fallback = result;
            }
        }
        if (selected != null) {
            return selected;
        }
        return fallback;
    }

    @Override
    public int[] getImageDimensions(String path) throws IOException {
        return fileSource.getImageSize(path);
    }

    private String[] getMediaPermissions() {
        // TIRAMISU is API 33 and UPSIDE_DOWN_CAKE API 34: older versions ask for
        // READ_EXTERNAL_STORAGE, 33 for READ_MEDIA_IMAGES, and 34 onward adds the user-selected
        // permission.
        int current = Build.VERSION.SDK_INT;
        if (current < Build.VERSION_CODES.TIRAMISU) {
            return new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        }
        if (current < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES"};
        }
        return new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"};
    }

    @Override
    public boolean hasUploadedFile() {
        return !TextUtils.isEmpty(fileName);
    }

    @Override
    public boolean saveBitmap(Bitmap bitmap) {
        return fileSource.saveBitmap(bitmap);
    }

    @Override
    public void reset() {
        // Disposing also makes isUploading false, so getUploadedFileName then emits an empty
        // string.
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
        fileName = null;
    }

    private void storeFileName(UploadedFileAnswer qiniuTokenAnswer) {
        fileName = qiniuTokenAnswer.fileName;
    }

    @Override
    public boolean isUploading() {
        // The field is read once so that the null check and isDisposed test the same disposable.
        Disposable disposable = uploadDisposable;
        return disposable != null && !disposable.isDisposed();
    }

    private void trackDisposable(Disposable disposable) {
        uploadDisposable = disposable;
        // Besides becoming the current upload, the disposable is registered with the base class
        // through addPendingDisposable.
        addPendingDisposable(disposable);
    }

    /**
     * With interrupt, the request is cached with cache() so later subscribers share one upload.
     * Without it, each subscription starts its own upload.
     */
    public Observable startUpload(String path, boolean isFile, boolean interrupt) {
        // The flag picks uploadFile for a file and uploadImageFromPath otherwise; all four
        // branches attach the same name-storing and tracking hooks.
        if (isFile) {
            if (interrupt) {
                uploadRequest = fileSource.uploadFile(path).doOnNext(answer -> storeFileName((UploadedFileAnswer) answer))
                        .doOnSubscribe(disposable -> trackDisposable((Disposable) disposable)).cache();
            } else {
                uploadRequest = fileSource.uploadFile(path).doOnNext(answer -> storeFileName((UploadedFileAnswer) answer))
                        .doOnSubscribe(disposable -> trackDisposable((Disposable) disposable));
            }
        } else if (interrupt) {
            uploadRequest = fileSource.uploadImageFromPath(path).doOnNext(answer -> storeFileName((UploadedFileAnswer) answer))
                    .doOnSubscribe(disposable -> trackDisposable((Disposable) disposable)).cache();
        } else {
            uploadRequest = fileSource.uploadImageFromPath(path).doOnNext(answer -> storeFileName((UploadedFileAnswer) answer))
                    .doOnSubscribe(disposable -> trackDisposable((Disposable) disposable));
        }
        // uploadDisposable still belongs to the previous subscription here, since the new request
        // has not been subscribed yet, so only the earlier upload is cancelled.
        if (interrupt) {
            if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
                uploadDisposable.dispose();
            }
        }
        return uploadRequest;
    }

    @Override
    public Observable uploadFile(String remotePath) {
        // File uploads here take the file path with interrupt set to true.
        return startUpload(remotePath, true, true);
    }

    @Override
    public Observable getLastImage() {
        return Observable.create(new ObservableOnSubscribe() {
            @Override
            public final void subscribe(ObservableEmitter singleEmitter) {
                singleEmitter.onNext(fileSource.getFolderImages());
                singleEmitter.onComplete();
            }
        }).compose(applyAsyncSchedulers());
    }
}
