/*
 * Connects a web extension page shown in ExtensionView with native services: auth tokens, image
 * upload with preview and progress, sharing, and link handling. Page script calls getAuthToken or
 * upload with a JSON object of callback function names; each call is stored as a task under a
 * random UUID in tasks, and results go back by loading "javascript:window.<name>(<payload>)" into
 * the view. The page lifecycle is recorded in storage under appState, moving from NONE or FAILED
 * to LOADING via onLoadStarted, then to SUCCESS or FAILED. bindView reads app and userId, so
 * setExtension and setUserId must run first. Uploads share the taskId and uploadUrl fields between
 * upload and the later onSinglePathPicked, so only the latest upload is tracked.
 */
package app.extension;

import imagecache.ApplicationModuleComponent;

import imagescale.ScaleMode;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import repository.AppRouter;
import repository.AuthTokenRepository;

import app.contract.AppStateStore.AppState;
import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.data.model.jsextension.ExtensionAsyncTask;
import com.dorriren.preggie.data.model.jsextension.ExtensionUploadImageAsyncTask;
import com.dorriren.preggie.data.model.jsextension.JsExtensionError;
import com.dorriren.preggie.data.remote.answer.AnswerGetExtensionAuthToken;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.data.remote.answer.UploadedFileAnswer;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.DimensionUtils;

import imagetarget.BitmapTarget;
import media.match.Matcher;
import network.HttpException;
import reactive.RxSchedulers;
import dialogs.ErrorDialogs;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtensionPresenter extends BasePresenter<ExtensionView> implements ExtensionContract {

    /**
     * Holds the stored state, title, message and URL of each extension, looked up by appState.
     */
    private final AppRouter storage;
    /**
     * Source of install, open, auth-token and upload requests; every subscription goes through
     * addRequest.
     */
    private final AuthTokenRepository repository;

    /**
     * Set by setExtension; while it is null, bindView finishes the view at once.
     */
    private Application app;

    /**
     * Key for every storage state read and write in this presenter.
     */
    private AppRouter.ExtensionRecord appState;

    /**
     * Pending page requests keyed by UUID; auth tasks are removed after a successful answer,
     * upload tasks stay in the map.
     */
    private final HashMap<String, ExtensionAsyncTask> tasks = new HashMap<>();
    /**
     * Set by the page through canExit; when false, back and close show an exit dialog instead of
     * leaving.
     */
    private boolean exitAllowed = true;
    /**
     * Upload target saved by upload() and read in onSinglePathPicked once the picker returns.
     */
    private String uploadUrl;
    /**
     * Kept so cancelUpload can dispose the running upload.
     */
    private Disposable uploadDisposable;
    /**
     * Id of the most recent upload; progress, success and error callbacks of an upload report
     * against this field rather than a captured id.
     */
    private String taskId;
    private String userId;
    private String authToken;

    public ExtensionPresenter(UserRepository userRepository, AuthTokenRepository repository, DimensionUtils dimensionUtils, DeeplinkHandler deeplinkHandler, AppRouter storage) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.repository = repository;
        this.storage = storage;
    }

    /**
     * Finds the task, picks the function name for the callback kind, and runs it in the page;
     * "preview" and "progress" exist only on ExtensionUploadImageAsyncTask. The message is
     * inserted as a raw JS expression, which is why callers quote strings with JSONObject.quote.
     * Example: doneCallbackUrl "onDone" with message {token: "abc"} gives
     * javascript:window.onDone({token: "abc"}).
     */
    private void runJsCallback(String id, String whichOneCallback, String message) {
        ExtensionAsyncTask task = tasks.get(id);
        if (task == null) {
            reportJsException(new Exception("can't find requested task"));
            return;
        }

        String url = null;
        switch (whichOneCallback) {
            case "error":
                url = task.errorCallbackUrl;
                break;
            case "success":
                url = task.doneCallbackUrl;
                break;
            case "preview":
                url = ((ExtensionUploadImageAsyncTask) task).previewCallbackUrl;
                break;
            case "progress":
                url = ((ExtensionUploadImageAsyncTask) task).progressCallbackUrl;
                break;
        }

        if (TextUtils.isEmpty(url))
            reportJsException(new Exception(String.format("callback '%s' not found in task with id: %s", whichOneCallback, id)));

        String jsFunction = String.format("javascript:window.%s(%s)", url, message);

        // With no attached view the callback is dropped without a trace.
        final ExtensionView host = getAttachedView();
        if (host == null) return;

        this.<ExtensionView>getAttachedView().loadUrl(jsFunction);
    }

    /**
     * Sends the page an error object {statusText, status} built from the error constant's message
     * and code.
     */
    private void callJsErrorCallback(String id, JsExtensionError error) {
        AppLogger.logMessage("callJsErrorCallback " + error.statusMessage);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("statusText", error.statusMessage);
            jsonObject.put("status", error.statusCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        runJsCallback(id, "error", jsonObject.toString());
    }

    private void reportHttpStatus(String id, int status) {
        reportHttpError(id, status, null);
    }

    /**
     * Example: status 404 with null statusText sends {statusText: HTTP_ERROR message, status:
     * HTTP_ERROR code, httpStatus: 404}, so the page can tell the HTTP code apart from the error
     * kind.
     */
    private void reportHttpError(String id, int status, String statusText) {
        AppLogger.logMessage("http error " + status + ", " + statusText);

        JSONObject jsonObject = new JSONObject();
        try {
            JsExtensionError error = JsExtensionError.HTTP_ERROR;
            jsonObject.put("statusText", TextUtils.isEmpty(statusText) ? error.statusMessage : statusText);
            jsonObject.put("status", error.statusCode);
            jsonObject.put("httpStatus", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        runJsCallback(id, "error", jsonObject.toString());
    }

    /**
     * Loads the picked image with Glide as a square bitmap the size of a standard avatar, skipping
     * the memory cache, then sends it to the task's preview callback as a Base64 JPEG string.
     */
    private void loadPreview(String id, String path) {
        final int imageSize = AppResources.getResources().getDimensionPixelSize(R.dimen.standard_avatar_size);
        ImageView imageView = new ImageView(this.<ExtensionView>getAttachedView().getContext());
        imagerequest.ImageRequestOptions requestOptions = new imagerequest.ImageRequestOptions()
                .scaleMode(ScaleMode.DEFAULT)
                .skipMemoryCache(true)
                .cacheStrategy(ApplicationModuleComponent.DEFAULT)
                .size(imageSize, imageSize);

        com.bumptech.glide.Glide.with(this.<ExtensionView>getAttachedView().getContext())
                .asBitmap()
                .load(path)
                .apply(requestOptions)
                .into(new BitmapTarget(imageView) {
                    public void onBitmapReady(Bitmap bitmap, Matcher transition) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Quality 100 keeps the preview lossless apart from JPEG encoding itself;
                        // the bitmap is already scaled down, which keeps the string short.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] imageBytes = baos.toByteArray();
                        // NO_WRAP keeps the output on one line, and Base64 output holds no quote
                        // characters, so the single-quoted JS literal below stays intact.
                        String encodedImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
                        runJsCallback(id, "preview", String.format("'%s'", encodedImage));
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // A failed preview load reports the generic ERROR to the same task's error
                        // callback.
                        callJsErrorCallback(id, JsExtensionError.ERROR);
                    }

                    @Override
                    public void onResourceReady(Object resource, Matcher transition) {
                        // asBitmap() makes the resource a Bitmap, so the cast holds here.
                        onBitmapReady((Bitmap) resource, transition);
                    }
                });
    }

    /**
     * Stops the simulated progress animation, forces a final 100 progress, then sends success with
     * the server file name quoted as a JS string.
     */
    private void onUploadFinished(ValueAnimator valueAnimator, UploadedFileAnswer fileAnswer) {
        valueAnimator.cancel();
        runJsCallback(taskId, "progress", String.format("{progress: '%s'}", String.valueOf(100))); // Send progress 100%
        runJsCallback(taskId, "success", String.format("{name: %s}", JSONObject.quote(fileAnswer.fileName)));
    }

    /**
     * HTTP failures report their status code through reportHttpStatus; any other throwable becomes
     * the generic ERROR, both sent to the current taskId.
     */
    private void handleUploadError(final Throwable throwable) {
        throwable.printStackTrace();
        if (throwable instanceof HttpException) {
            int statusCode = ((HttpException) throwable).getStatusCode();
            reportHttpStatus(taskId, statusCode);
        } else {
            callJsErrorCallback(taskId, JsExtensionError.ERROR);
        }
    }

    /**
     * Install runs without feedback: success does nothing and errors are only printed.
     */
    private void installApp() {
        addRequest(
                repository.installExtension(app.id)
                        .subscribe(ExtensionPresenter::onInstallComplete, Throwable::printStackTrace)
        );
    }

    /**
     * Runs on the main looper through buildSourceObservable: clears the web view, hides the error
     * view, resets the stored extension and loads its URL for this user. It emits a single true
     * and completes so that zip in refreshExtension pairs it with one openExtension result.
     */
    private void loadExtensionPage(ObservableEmitter<Boolean> singleEmitter) {
        this.<ExtensionView>getAttachedView().clear();
        this.<ExtensionView>getAttachedView().hideErrorView();

        String url = storage.buildExtensionUrl(app, userId);
        storage.resetExtension(app, userId);
        this.<ExtensionView>getAttachedView().loadUrl(url);
        singleEmitter.onNext(true);
        singleEmitter.onComplete();
    }

    /**
     * Keeps the token in authToken, sends it quoted to the success callback, then drops the task
     * because an auth request answers only once.
     */
    private void onAuthTokenReceived(String id, AnswerGetExtensionAuthToken answer) {
        authToken = answer.authToken;
        runJsCallback(id, "success", String.format("{token: %s}", JSONObject.quote(authToken)));
        tasks.remove(id);
    }

    private void handleAuthError(final Throwable e) {
        handleAuthError(taskId, e);
    }

    private void handleAuthError(final String id, final Throwable e) {
        e.printStackTrace();
        if (e instanceof HttpException){
            int statusCode = ((HttpException) e).getStatusCode();
            reportHttpStatus(id, statusCode);
        } else {
            callJsErrorCallback(id, JsExtensionError.ERROR);
        }
    }

    private static void onInstallComplete(BaseAnswer answer) {
    }

    /**
     * zip combiner: the page-load flag only marks that loading started, so the Application from
     * openExtension is passed on.
     */
    private static Application selectApplication(Boolean aBoolean, Application application) {
        return application;
    }

    private static void onExtensionOpened(Application application) {
    }

    /**
     * Starts the image picker and completes at once; the chosen path comes back later through
     * onSinglePathPicked.
     */
    private void prepareUpload(CompletableEmitter emitter) {
        pickImageFromOther();
        emitter.onComplete();
    }

    /**
     * subscribeOn posts subscription work to a main-looper Handler so the view calls in
     * loadExtensionPage run on the UI thread; downstream work moves to io.
     */
    private Observable buildSourceObservable() {
        return Observable
                .create(sooEmitter -> ExtensionPresenter.this.loadExtensionPage(sooEmitter))
                .subscribeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                .observeOn(RxSchedulers.io());
    }

    /**
     * Chooses between three cases. FAILED resets the record and shows the error view. NONE, or a
     * fresh start (isBundleNull) with an invalid cache, reloads the page zipped with
     * openExtension. Otherwise the restored page stays and only openExtension is sent. Example:
     * rotation with a valid cache and state SUCCESS takes the last branch and hides progress.
     */
    private void refreshExtension(boolean isBundleNull) {
        final ExtensionView host = getAttachedView();
        if (host == null) return;

        AppState state = storage.getExtensionState(appState);
        Observable observable = repository.openExtension(app.id);
        if (state == AppState.FAILED) {
            this.<ExtensionView>getAttachedView().showProgress(true);
            storage.resetExtension(app, userId);
            this.<ExtensionView>getAttachedView().showErrorView();
        } else if (state == AppState.NONE || (isBundleNull && !storage.isCacheValid())) {
            this.<ExtensionView>getAttachedView().showProgress(true);
            observable = Observable.zip(buildSourceObservable(), repository.openExtension(app.id), ExtensionPresenter::selectApplication);
        } else {
            this.<ExtensionView>getAttachedView().showProgress(false);
        }
        addRequest(observable
                .subscribe(ExtensionPresenter::onExtensionOpened, Throwable::printStackTrace));
    }

    /**
     * Turns a native problem into a JS Error thrown inside the page so it shows in the page's
     * console. The exception is built at the call site, so frame 0 names the reporting method. Its
     * class, file, method and line go into the message as JSON, whose double quotes fit in the
     * single-quoted JS string.
     */
    private void reportJsException(Exception e) {
        StackTraceElement exceptionSource = e.getStackTrace()[0];
        JSONObject jsonObject = new JSONObject();
        String encObject = null;
        try {
            jsonObject.put("declaringClass", exceptionSource.getClassName());
            jsonObject.put("fileName", exceptionSource.getFileName());
            jsonObject.put("methodName", exceptionSource.getMethodName());
            jsonObject.put("lineNumber", exceptionSource.getLineNumber());
            encObject = jsonObject.toString();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        String jsFunction = String.format("javascript:var error = new Error('%s'); throw error;", encObject);
        AppLogger.logMessage("js exception called :");
        e.printStackTrace();
        this.<ExtensionView>getAttachedView().loadUrl(jsFunction);
    }

    /**
     * Only LOADING moves to FAILED, so a late failure event cannot overwrite a state that already
     * reached SUCCESS.
     */
    @Override
    public void onExtensionLoadFailed() {
        if (getAttachedView() != null)
            this.<ExtensionView>getAttachedView().showProgress(false);
        if (storage.getExtensionState(appState) == AppState.LOADING) {
            storage.setExtensionState(appState, AppState.FAILED);
        }
    }

    @Override
    public void closeView() {
        this.<ExtensionView>getAttachedView().finish();
    }

    /**
     * As with failures, only a LOADING state is promoted, here to SUCCESS.
     */
    @Override
    public void onExtensionLoaded() {
        if (getAttachedView() != null)
            this.<ExtensionView>getAttachedView().showProgress(false);
        if (storage.getExtensionState(appState) == AppState.LOADING) {
            storage.setExtensionState(appState, AppState.SUCCESS);
        }
    }

    /**
     * Must be called before bindView, which finishes the view when app is null.
     */
    @Override
    public void setExtension(Application application, AppRouter.ExtensionRecord appState) {
        this.app = application;
        this.appState = appState;
    }

    /**
     * Web history is used first; if there is none and the page blocked exit, the exit dialog takes
     * over. Returning false lets the host handle back.
     */
    @Override
    public boolean onBackPressed() {
        if (getAttachedView() == null) {
            return false;
        }
        if (this.<ExtensionView>getAttachedView().goBack()) {
            return true;
        } else if (!exitAllowed) {
            this.<ExtensionView>getAttachedView().showExitDialog();
            return true;
        }
        return false;
    }

    @Override
    public void canExit(boolean b) {
        this.exitAllowed = b;
    }

    /**
     * Tells the page the upload with this id was cancelled by the user, then disposes the running
     * upload request.
     */
    @Override
    public void cancelUpload(String id) {
        callJsErrorCallback(id, JsExtensionError.USER_CANCELLED);
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
            trackSubscription(uploadDisposable);
        }
    }

    /**
     * Null until setExtension supplies an application.
     */
    @Override
    public String getAppId() {
        return app == null ? null : app.id;
    }

    /**
     * Reads the host app's versionName from PackageManager; returns null if the package lookup
     * fails.
     */
    @Override
    public String getHostAppVersion() {
        String version = null;
        try {
            version = this.<ExtensionView>getAttachedView().getContext().getPackageManager().getPackageInfo(this.<ExtensionView>getAttachedView().getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.extension_log_caller_name);
    }

    /**
     * Same exit rule as onBackPressed, without the web-history step.
     */
    @Override
    public void onCloseRequested() {

        if (getAttachedView() == null){
            return;
        }
        if (exitAllowed) {
            this.<ExtensionView>getAttachedView().finish();
        } else {
            this.<ExtensionView>getAttachedView().showExitDialog();
        }
    }

    /**
     * Only NONE or FAILED become LOADING, so a reload after a failure counts as a new attempt
     * while SUCCESS is kept.
     */
    @Override
    public void onLoadStarted() {

        AppState state = storage.getExtensionState(appState);
        if (state == AppState.FAILED || state == AppState.NONE) {
            storage.setExtensionState(appState, AppState.LOADING);
        }
    }

    /**
     * True blocks the WebView load and false lets it proceed. about:blank reloads the app URL; a
     * request on the same host as appUrl loads in place; a non-http(s) scheme such as mailto opens
     * externally; any other web host is blocked and shown in a dialog. An empty url or appUrl is
     * also blocked.
     */
    @Override
    public boolean shouldOverrideUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(app.appUrl)) {
                if (url.equals("about:blank")) {
                    if(app!=null)
                    this.<ExtensionView>getAttachedView().loadUrl(app.appUrl);
                    return true;
                }
                Uri appUri = Uri.parse(app.appUrl);
                Uri requestUri = Uri.parse(url);

                if (appUri == null || requestUri == null) {
                    return true;
                }

                if (TextUtils.equals(appUri.getHost(), requestUri.getHost())) {
                    return false;
                }
                String requestScheme = requestUri.getScheme();

                if (requestScheme != null && !requestScheme.isEmpty()
                        && !TextUtils.equals(requestScheme, "http") && !TextUtils.equals(requestScheme, "https")) {
                    ToastUtils.openExternalLink(requestUri.toString());
                    return true;
                }
                // Foreign http(s) hosts never load inside the extension; the dialog receives the
                // rejected URL.
                navigateToFragment(ErrorDialogs.newInstance(0, url));
            }
        }
        return true;
    }

    /**
     * Starts the preview, runs a 500 ms animation from 0 to 100 that sends eased progress values
     * to the page, and uploads the file at the same time. Progress shown is therefore timed, not
     * measured: halfway through the animation the page sees about 50 whatever the upload has sent.
     * onUploadFinished cancels the animation and sends 100.
     */
    @Override
    public void onSinglePathPicked(String path) {
        loadPreview(taskId, path);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                String progress = String.valueOf(animation.getAnimatedValue());
                runJsCallback(taskId, "progress", String.format("{progress: '%s'}", progress));
            }
        });
        valueAnimator.start();
        uploadDisposable = repository.uploadFile(uploadUrl, path)
                .subscribe(fileAnswer -> onUploadFinished(valueAnimator, fileAnswer), throwable -> handleUploadError(throwable));
        addRequest(uploadDisposable);
        super.onSinglePathPicked(path);
    }

    /**
     * cbs must be JSON like {"error": name, "success": name}. A parse failure is reported as a JS
     * exception, yet the task is still registered and the token request still sent. The id is
     * captured in the lambdas, so concurrent auth calls do not share taskId.
     */
    @Override
    public void getAuthToken(final String cbs) {
        final ExtensionAsyncTask asyncTask = new ExtensionAsyncTask();
        try {
            JSONObject jsonObject = new JSONObject(cbs);
            asyncTask.errorCallbackUrl = jsonObject.getString("error");
            asyncTask.doneCallbackUrl = jsonObject.getString("success");

        } catch (JSONException e) {
            e.printStackTrace();
            reportJsException(new Exception("can't find error callback"));
        }

        final String id = UUID.randomUUID().toString();
        asyncTask.id = id;
        tasks.put(id, asyncTask);
        addRequest(repository.getExtensionAuthToken(app.id)
                .subscribe(answer -> onAuthTokenReceived(id, answer), e -> handleAuthError(id, e)));
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void shareImage(String path) {
        this.<ExtensionView>getAttachedView().openShareImage(path);
    }

    @Override
    public void shareUrl(String url) {
        this.<ExtensionView>getAttachedView().openShareUrl(url);
    }

    /**
     * Checks that callbacks are given, parses the four callback names and checks the URL,
     * returning null on any failure. On success the task becomes the current upload, the picker
     * starts on io, and the id returns at once so the page can match later callbacks and
     * cancelUpload calls.
     */
    @Override
    public String upload(final String url, String cbs) {
        if (TextUtils.isEmpty(cbs)) {
            reportJsException(new Exception("callback is empty"));
            return null;
        }

        final ExtensionUploadImageAsyncTask asyncTask = new ExtensionUploadImageAsyncTask();
        String id = null;
        try {
            JSONObject jsonObject = new JSONObject(cbs);
            asyncTask.errorCallbackUrl = jsonObject.getString("error");
            asyncTask.doneCallbackUrl = jsonObject.getString("success");
            asyncTask.progressCallbackUrl = jsonObject.getString("progress");
            asyncTask.previewCallbackUrl = jsonObject.getString("preview");

        } catch (JSONException e) {
            e.printStackTrace();
            reportJsException(new Exception("can't find callback"));
            return null;
        }

        if (TextUtils.isEmpty(url)) {
            reportJsException(new Exception("upload url is empty"));
            return null;
        }

        id = UUID.randomUUID().toString();
        asyncTask.id = id;
        asyncTask.uploadUrl = url;
        tasks.put(id, asyncTask);
        taskId = id;
        uploadUrl = url;
        Completable.create(emitter -> ExtensionPresenter.this.prepareUpload(emitter))
                .subscribeOn(RxSchedulers.io())
                .onErrorComplete().subscribe();
        return id;
    }

    /**
     * Attaches the view and, without an application, finishes at once. Otherwise it initializes
     * the stored record when the cache is invalid and nothing was loaded, sets the title (stored
     * title first, app.name second) and shows any stored message. savedState == null tells
     * refreshExtension this is a fresh start. Uninstalled apps are then installed, and pending
     * fragment results are loaded.
     */
    @Override
    public void bindView(ExtensionView view, Bundle savedState) {
        super.attachView(view, savedState);

        if (app == null) {
            this.<ExtensionView>getAttachedView().finish();
            return;
        }
        if (!storage.isCacheValid() && storage.getExtensionState(appState) == AppState.NONE) {
            storage.initExtension(appState, app, userId,null);
        }
        String extensionTitle = storage.getExtensionTitle(appState);
        this.<ExtensionView>getAttachedView().setTitle(!TextUtils.isEmpty(extensionTitle) ? (extensionTitle) : app.name);

        String message = storage.getExtensionMessage(appState);
        if (!TextUtils.isEmpty(message)) {
            this.<ExtensionView>getAttachedView().showToast(message);
        }

        refreshExtension(savedState == null);

        if (!app.installed) {
            installApp();
        }

        loadFragmentResults();
    }

}
