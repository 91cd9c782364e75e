/*
 * Drives a web-view screen that hosts an extension's web app and answers calls made from its
 * pages. Startup runs onViewCreated, which restores saved fields and session cookies, then calls
 * showExtension. With no Application, showExtension fetches extension info; an uninstalled app
 * that needs confirmation gets a dialog whose positive answer installs it; otherwise openExtension
 * loads the app and loadExtension opens its signed URL. Page requests for an auth token or an
 * image upload are stored as tasks under random UUIDs. They are answered later by loading
 * javascript: URLs that call the callback names the page supplied. The upload path keeps its
 * current task in the shared taskId, uploadUrl and pendingRequest2 fields.
 */
package app.extension2;

import retrofit2.HttpException;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.Disposable;

import android.animation.ValueAnimator;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.CookieManager;
import android.widget.ImageView;

import datasource.AuthTokenRepository;
import app.feed3.WebLoader;

import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.data.model.ApplicationCredentials;
import com.dorriren.preggie.data.model.jsextension.ExtensionAsyncTask;
import com.dorriren.preggie.data.model.jsextension.ExtensionUploadImageAsyncTask;
import com.dorriren.preggie.data.model.jsextension.JsExtensionError;
import com.dorriren.preggie.data.remote.AnswerUploadedImage;
import com.dorriren.preggie.data.remote.answer.AnswerGetExtensionAuthToken;
import com.dorriren.preggie.data.remote.answer.AnswerGetExtensionInfo;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import webpage.ErrorDialogs;

public class ExtensionPresenter extends BasePresenter<WebViewContract> implements WebViewPresenter {
    /**
     * Raw map from task id to ExtensionAsyncTask or its upload subclass; callJsCallback looks
     * callback names up here, and only a successful auth-token reply removes an entry.
     */
    private final HashMap extensionTasks = new HashMap(); // map of tasks in progress
    private final AuthTokenRepository api;
    private final WebLoader webHelper;
    /**
     * Extension being shown, set by setApplicationAndId, saved-state restore, the info answer or
     * an openExtension answer with a non-empty id; install, open and upload paths dereference it,
     * so they need it non-null.
     */
    private Application application;
    /**
     * Starts true and is changed only by canExit; while it is false, back and menu exits show an
     * exit dialog instead of finishing.
     */
    private boolean exitAllowed = true;
    /**
     * Set once loadExtension runs and kept across recreation, so showExtension does not reopen an
     * extension that was already loaded.
     */
    private boolean opened;

    private String appId;
    private String pathParam;
    /**
     * Last token from getExtensionAuthToken; in this class it is only passed on to the page.
     */
    private String authToken;
    /**
     * Upload target of the latest upload call; requestExtension reads it, so a newer upload call
     * redirects the next upload to its own URL.
     */
    private String uploadUrl;
    /**
     * Subscription of the running upload chain, kept so cancelUpload can dispose it.
     */
    private Disposable pendingRequest2;
    /**
     * Task id of the latest upload call; the preview, simulated progress, success and error
     * replies all go to this id rather than to one passed in.
     */
    private String taskId;

    /**
     * Web view state handed to initWebView, set by saveState and carried through
     * onSaveInstanceState.
     */
    private Bundle savedState;
    /**
     * Cookie string and URL from the latest page start; onViewCreated replays the cookies when
     * they hold a PHPSESSID.
     */
    private String savedCookies;
    private String savedLastUrl;

    /**
     * The UserRepository goes only to the base class; the field named api holds the
     * AuthTokenRepository, which serves every extension request in this class.
     */
    public ExtensionPresenter(UserRepository api, AuthTokenRepository authTokenRepository,
                              DimensionUtils dimensionUtils, DeeplinkHandler deepLinkHandler,
                              WebLoader webHelper) {
        super(deepLinkHandler, api, dimensionUtils);
        this.api = authTokenRepository;
        this.webHelper = webHelper;
    }

    private void onAuthTokenReceived(String instanceId, AnswerGetExtensionAuthToken answer) {
        authToken = answer.authToken;
        // JSONObject.quote turns the token into a JSON string literal, so a token abc becomes the
        // argument {token: "abc"}.
        String params = String.format("{token: %s}", JSONObject.quote(authToken));
        callJsCallback(instanceId, "success", params);
        // Removal must follow the callback, because callJsCallback finds the callback names
        // through this map entry.
        extensionTasks.remove(instanceId);
    }

    /**
     * Reports to the auth-token request's own task id.
     */
    private void onAuthTokenError(String instanceId, Throwable error) {
        error.printStackTrace();
        // HTTP failures pass their status code to the page, so a 401 reply arrives as httpStatus
        // 401; any other failure sends the generic ERROR code. The task stays in the map either
        // way.
        if (error instanceof HttpException) {
            int statusCode = ((HttpException) error).code();
            callJsHttpError(instanceId, statusCode);
        } else {
            callJsError(instanceId, JsExtensionError.ERROR);
        }
    }

    /**
     * Answer of getExtensionInfo: replaces application with the server copy, then either asks for
     * install confirmation or opens the extension straight away.
     */
    private void onExtensionInfoLoaded(AnswerGetExtensionInfo answer) {
        getAttachedView().hideErrorView();
        application = answer.extensionApp;
        getAttachedView().setTitleText(application.name);

        // An uninstalled extension that needs consent waits for onPositiveChoice or
        // onNegativeChoice; progress is hidden while the dialog shows.
        if (!application.installed && application.isNeedConfirm) {
            getAttachedView().setProgressVisible(false);
            getAttachedView().showConfirmDialog(application.confirmText);
        } else {
            openExtension();
        }
    }

    private void onExtensionInfoError(Throwable error) {
        error.printStackTrace();
        // ExtensionErrorHandler's updateItems fetches the info again; the last lambda shows the
        // generic error and finishes the view.
        handleError(error, true, null,
                new ExtensionErrorHandler(this),
                () -> closeWithError());
    }

    private void closeWithError() {
        navigator.showMessage(R.string.error_unknown);
        getAttachedView().finish();
    }

    /**
     * The answer body is not read; after a successful install the flow continues as if the
     * extension had been installed all along.
     */
    private void onInstalled(BaseAnswer answer) {
        getAttachedView().hideErrorView();
        openExtension();
    }

    @Override
    public void onPositiveChoice() {
        getAttachedView().setProgressVisible(true);
        // Requires application to be set, normally by the info load; on success onInstalled opens
        // the extension.
        addRequest(api.installExtension(application.id)
                .subscribe(this::onInstalled, this::onInstallError)
        );
    }

    @Override
    public void onNegativeChoice() {
        getAttachedView().finish();
    }

    private void onInstallError(Throwable error) {
        error.printStackTrace();
        // Progress is hidden before the hand-off, because a repeat through ExtensionInstallHandler
        // calls onPositiveChoice, which shows it again.
        getAttachedView().setProgressVisible(false);
        handleError(error, true, null,
                new ExtensionInstallHandler(this),
                () -> closeAfterRetryFailed());
    }

    private void closeAfterRetryFailed() {
        navigator.showMessage(R.string.error_unknown);
        getAttachedView().finish();
    }

    @Override
    public void onExitConfirmed() {
        getAttachedView().finish();
    }

    /**
     * Answer of openExtension: an answer with an empty id keeps the current application instead of
     * replacing it, and the extension loads either way.
     */
    private void onApplicationLoaded(Application app) {
        getAttachedView().hideErrorView();
        if (!TextUtils.isEmpty(app.id)) {
            application = app;
            getAttachedView().setTitleText(application.name);
        }
        loadExtension();
    }

    /**
     * Load failures go to the base handler with the extension-load error text; no retry listener
     * is given here.
     */
    private void showLoadError(Throwable error) {
        error.printStackTrace();
        handleErrorWithMessage(error, AppResources.getString(R.string.extension_load_error));
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        if (TextUtils.isEmpty(url)) return true;
        if (application == null || TextUtils.isEmpty(application.appUrl)) return true;
        if (url.equals("about:blank")) {
            if (application != null) {
                getAttachedView().loadUrl(application.appUrl);
            }
            return true;
        }
        Uri configUrl = Uri.parse(application.appUrl);
        Uri loadingUrl = Uri.parse(url);
        if (configUrl == null || loadingUrl == null) {
            return true;
        }
        // A .pdf link is handed to navigator.openLink; if that throws, the failure is logged to
        // Crashlytics and the URL falls through to the host and scheme checks below.
        if (url.endsWith(".pdf")) {
            try {
                navigator.openLink(url);
                return true;
            } catch (Throwable throwable) {
                String message = "opening url: " + url + "\n" + "in browser error " + throwable;
                FirebaseCrashlytics.getInstance().log(message);
                FirebaseCrashlytics.getInstance().recordException(throwable);
            }
        }
        if (TextUtils.equals(configUrl.getHost(), loadingUrl.getHost()))
            return false;
        // A null or empty scheme skips this branch and ends at the error dialog.
        String scheme = loadingUrl.getScheme();
        if (scheme != null && !scheme.isEmpty() &&
                !TextUtils.equals(scheme, "http") &&
                !TextUtils.equals(scheme, "https")) {
            navigator.openLink(loadingUrl.toString());
            return true;
        }
        navigateToFragment(ErrorDialogs.newInstance(0, url));
        return true;
    }

    @Override
    public boolean onBackPressed() {
        if (getAttachedView() == null)
            return false;
        if (getAttachedView().goBack())
            return true;
        if (exitAllowed) {
            return false;
        } else {
            getAttachedView().showExitDialog();
            return true;
        }
    }

    @Override
    public void canExit(boolean grant) {
        exitAllowed = grant;
    }

    /**
     * Signs the app URL with the optional extra path and writes WebLoader's cookie map for that
     * signed URL before loadExtension loads it.
     */
    private String buildExtensionUrl() {
        String baseUrl = webHelper.signUrl(application, pathParam);
        Map headers = webHelper.buildCookieMap(application);
        webHelper.writeCookies(baseUrl, headers);
        return baseUrl;
    }

    private void loadExtension() {
        opened = true;
        getAttachedView().hideErrorView();
        String extensionUrl = buildExtensionUrl();
        getAttachedView().loadUrl(extensionUrl);
    }

    /**
     * initWebView gets the saved web state first; then one branch picks an info fetch, the
     * confirmation dialog or opening, and the last is skipped when opened is already true.
     */
    private void showExtension() {
        getAttachedView().initWebView(savedState);
        if (application == null) {
            fetchExtensionInfo();
        } else if (!application.installed && application.isNeedConfirm) {
            getAttachedView().setTitleText(application.name);
            getAttachedView().showConfirmDialog(application.confirmText);
        } else {
            getAttachedView().setTitleText(application.name);
            if (!opened) openExtension();
        }
        loadFragmentResults();
    }

    @Override
    public void saveState(Bundle savedState) {
        this.savedState = savedState;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("SAVED_EXTENSION", application);
        outState.putBoolean("SAVED_OPENED", opened);
        outState.putBundle("SAVED_STATE", savedState);
        outState.putString("SAVED_COOKIES", savedCookies);
        outState.putString("SAVED_LAST_URL", savedLastUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPageStarted(String url) {
        savedLastUrl = url;
        try {
            savedCookies = CookieManager.getInstance().getCookie(url);
        } catch (Exception e) {
            logState("saving cookies error lastUrl = " + savedLastUrl + "; cookies = " + savedCookies);
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void setApplicationAndId(Application application, String appId) {
        this.application = application;
        if (application != null) {
            this.appId = application.id;
        } else {
            this.appId = appId;
        }
    }

    @Override
    public void shareImage(String imageUrl) {
        getAttachedView().shareBitmapFromUrl(imageUrl);
    }

    @Override
    public void shareUrl(String url) {
        getAttachedView().shareText(url);
    }

    @Override
    public String getAppId() {
        return application == null ? null : application.id;
    }

    @Override
    public String getHostAppVersion() {
        String versionName;
        try {
            PackageManager manager = getAttachedView().getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(getAttachedView().getContext().getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = null;
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.extension_log_tag);
    }

    @Override
    public void setAdditionalPath(String additionalPath) {
        pathParam = additionalPath;
    }

    @Override
    public void onViewCreated(WebViewContract view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        if (TextUtils.isEmpty(appId) && application == null) {
            getAttachedView().finish();
        } else {
            api.setExtensionId(appId);
        }
        // Restored fields overwrite whatever setApplicationAndId supplied.
        if (savedInstanceState != null) {
            application = (Application) savedInstanceState.getSerializable("SAVED_EXTENSION");
            opened = savedInstanceState.getBoolean("SAVED_OPENED");
            savedState = savedInstanceState.getBundle("SAVED_STATE");
            savedCookies = savedInstanceState.getString("SAVED_COOKIES");
            savedLastUrl = savedInstanceState.getString("SAVED_LAST_URL");
        }
        // Cookies are replayed for the last URL only when they carry a PHPSESSID session; both
        // branches then show the extension.
        if (savedCookies != null && savedCookies.contains("PHPSESSID") && !TextUtils.isEmpty(savedLastUrl)) {
            webHelper.setCookiesFromString(savedLastUrl, savedCookies);
            showExtension();
        } else {
            showExtension();
        }
    }

    @Override
    public void onMenuSelected() {
        if (exitAllowed)
            getAttachedView().finish();
        else
            getAttachedView().showExitDialog();
    }

    /**
     * Package-private so ExtensionErrorHandler can call it; it returns silently without a view.
     */
    void fetchExtensionInfo() {
        if (getAttachedView() == null) return;
        getAttachedView().setProgressVisible(true);
        addRequest(
                api.getExtensionInfo(appId)
                .subscribe(this::onExtensionInfoLoaded,this::onExtensionInfoError)
        );
    }

    /**
     * Needs application non-null; onTerminateDetach drops the references between the stream and
     * its subscriber once it ends.
     */
    private void openExtension() {
        if (getAttachedView() == null) return;
        getAttachedView().setProgressVisible(true);
        addRequest(
                        api.openExtension(application.id)
                        .onTerminateDetach()
                        .subscribe(this::onApplicationLoaded, this::showLoadError)
        );
    }

    @Override
    public void requestAuthToken(String jsonPayload) {
        JSONObject payload;
        ExtensionAsyncTask task = new ExtensionAsyncTask();
        try {
            payload = new JSONObject(jsonPayload);
            task.errorCallbackUrl = payload.getString("error");
            task.doneCallbackUrl = payload.getString("success");
        } catch (JSONException e) {
            e.printStackTrace();
            reportJsException(new Exception("can't find error callback"));
        }
        // Each request gets its own UUID, captured by the lambdas below, so each token reply
        // answers its own task.
        String taskId = UUID.randomUUID().toString();
        task.id = taskId;
        extensionTasks.put(taskId, task);
        addRequest(api.getExtensionAuthToken(application.id)
                .subscribe(answer -> onAuthTokenReceived(taskId, answer),
                        error -> onAuthTokenError(taskId, error)));
    }

    @Override
    public String upload(String url, String jsonPayload) {
        JSONObject payload;
        if (TextUtils.isEmpty(jsonPayload)) {
            reportJsException(new Exception("callback is empty"));
            return null;
        }
        ExtensionUploadImageAsyncTask task = new ExtensionUploadImageAsyncTask();
        try {
            payload = new JSONObject(jsonPayload);
            task.errorCallbackUrl = payload.getString("error");
            task.doneCallbackUrl = payload.getString("success");
            task.progressCallbackUrl = payload.getString("progress");
            task.previewCallbackUrl = payload.getString("preview");
        } catch (JSONException e) {
            e.printStackTrace();
            reportJsException(new Exception("can't find callback"));
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            reportJsException(new Exception("upload url is empty"));
            return null;
        }
        String taskId = UUID.randomUUID().toString();
        task.id = taskId;
        task.uploadUrl = url;
        extensionTasks.put(taskId, task);
        this.taskId = taskId;
        this.uploadUrl = url;

        // Runs pickImageFromOther on the main thread; onErrorComplete swallows any error it
        // raises, and the task id is returned without waiting for it.
        io.reactivex.rxjava3.core.Completable.create(this::uploadInBackground)
                .subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onErrorComplete()
                .subscribe();
        return taskId;
    }

    private void uploadInBackground(io.reactivex.rxjava3.core.CompletableEmitter emitter) {
        pickImageFromOther();
        emitter.onComplete();
    }

    @Override
    public void onSinglePathPicked(String path) {
        loadPreview(taskId, path);
        ValueAnimator uploadEmulate = ValueAnimator.ofInt(0, 100);
        uploadEmulate.setDuration(500);
        uploadEmulate.setInterpolator(new AccelerateDecelerateInterpolator());
        uploadEmulate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                callJsCallback(taskId, "progress",
                        String.format("{progress: '%s'}", String.valueOf(animation.getAnimatedValue())));
            }
        });
        uploadEmulate.start();

        // Reads the cookies for appUrl, then uploads with them; the subscription is kept in
        // pendingRequest2 so cancelUpload can stop it.
        addRequest(
                pendingRequest2 = webHelper.getCookiesFor(application.appUrl)
                        .flatMap(uploadData -> requestExtension(path, uploadData))
                        .subscribe(answer -> onUploadProgress(uploadEmulate, (AnswerUploadedImage) answer), error -> onUploadError((Throwable) error))
        );
    }

    /**
     * Builds the session cookie header from the PHPSESSID entry and takes the credentials' base
     * URL only when it is non-empty, leaving null otherwise; the target path comes from the
     * uploadUrl field.
     */
    private SingleSource requestExtension(String path, HashMap uploadData) {
        String cookieHeader = "PHPSESSID=" + uploadData.get("PHPSESSID");
        String baseUrl = null;
        ApplicationCredentials credentials = this.application.credentials;
        if (credentials != null) {
            if (!TextUtils.isEmpty(credentials.baseUrl))
                baseUrl = application.credentials.baseUrl;
        }
        SingleSource upload =
                api.uploadImage(baseUrl, uploadUrl, path, cookieHeader);
        return upload;
    }

    /**
     * Success handler despite its name: cancelling the animator stops further simulated ticks,
     * then progress 100 and the quoted file name, such as {name: "photo.jpg"}, go to the page.
     */
    private void onUploadProgress(ValueAnimator uploadEmulate, AnswerUploadedImage answer) {
        uploadEmulate.cancel();
        callJsCallback(taskId, "progress",
                     String.format("{progress: '%s'}", 100));
        callJsCallback(taskId, "success", String.format("{name: %s}", JSONObject.quote(answer.fileName)));
    }

    /**
     * Same error mapping as the auth-token path, sent to the current upload task.
     */
    private void onUploadError(Throwable error) {
        error.printStackTrace();
        if (error instanceof HttpException) {
            int statusCode = ((HttpException) error).code();
            callJsHttpError(taskId, statusCode);
        } else {
            callJsError(taskId, JsExtensionError.ERROR);
        }
    }

    @Override
    public void cancelUpload(String instanceId) {
        callJsError(instanceId, JsExtensionError.USER_CANCELLED);
        if (pendingRequest2 != null) {
            pendingRequest2.dispose();
            trackSubscription(pendingRequest2);
        }
    }

    /**
     * Decodes the picked file into a bitmap no larger than the preview dimension on either side,
     * bypassing memory and disk caches, and sends it to the page as Base64 JPEG.
     */
    private void loadPreview(final String instanceId, final String url) {
        AppLogger.logDebugWithTag("EXTENSION", "getPreview " + url);
        int onPreviewSize = AppResources.getContext().getResources().getDimensionPixelSize(R.dimen.extension_preview_size);
        ImageView dummy = new ImageView(getAttachedView().getContext());
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.AT_MOST)
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .override(onPreviewSize, onPreviewSize);
        Glide.with(getAttachedView().getContext())
                .asBitmap()
                .load(url)
                .apply(options)
                .into(new com.bumptech.glide.request.target.CustomTarget() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        AppLogger.logDebugWithTag("EXTENSION", "getPreview failed " + url);
                        callJsError(instanceId, JsExtensionError.ERROR);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                        sendPreview((Bitmap) resource, transition);
                    }

                    // JPEG compression at quality 100 and Base64 encoding run on the computation
                    // scheduler, and the result returns on the main thread. NO_WRAP keeps the text
                    // on one line so it can sit inside the single-quoted JavaScript argument.
                    public void sendPreview(Bitmap resource, com.bumptech.glide.request.transition.Transition transition) {
                        addRequest(
                                Single.create(emitter -> {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    resource.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                    byte[] byteArray = baos.toByteArray();
                                    emitter.onSuccess(Base64.encodeToString(byteArray, Base64.NO_WRAP));
                                })
                                .subscribeOn(Schedulers.computation())
                                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(preview -> onPreviewSuccess(url, instanceId, preview),
                                        error -> reportError(error))
                        );
                    }

                    // Compression failures are only logged and recorded; the page gets no callback
                    // for them.
                    private static void reportError(Throwable error) {
                        error.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(error);
                    }

                    private void onPreviewSuccess(String url, String instanceId, Object preview) {
                        AppLogger.logDebugWithTag("EXTENSION", "getPreview success " + url);
                        callJsCallback(instanceId, "preview",
                                String.format("'%s'", preview));
                    }
                });
    }

    /**
     * Sends the status with the default HTTP error text.
     */
    private void callJsHttpError(String instanceId, int httpStatus) {
        callJsHttpErrorWithText(instanceId, httpStatus, null);
    }

    /**
     * For status 404 with no text, the task's error callback gets {"statusText": HTTP_ERROR's
     * message, "status": HTTP_ERROR's code, "httpStatus": 404}.
     */
    private void callJsHttpErrorWithText(String instanceId, int httpStatus,
                                         String httpErrorText) {
        AppLogger.logMessage("http error " + httpStatus + ", " + httpErrorText);
        JSONObject error = new JSONObject();
        try {
            error.put("statusText", TextUtils.isEmpty(httpErrorText) ? JsExtensionError.HTTP_ERROR.statusMessage : httpErrorText);
            error.put("status", JsExtensionError.HTTP_ERROR.statusCode);
            error.put("httpStatus", httpStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJsCallback(instanceId, "error", error.toString());
    }

    /**
     * Central path back to the page: finds the task, picks the callback name for the kind of reply
     * and loads a javascript: call. Unknown task ids are reported and dropped; a task without that
     * callback is reported, but the call still goes out.
     */
    private void callJsCallback(String instanceId, String callbackExtra, String params) {
        String callbackUrl = null;
        ExtensionAsyncTask task = (ExtensionAsyncTask) extensionTasks.get(instanceId);
        if (task == null) {
            reportJsException(new Exception("can't find requested task"));
            return;
        }
        switch (callbackExtra) {
            case "success":
                callbackUrl = task.doneCallbackUrl; break;
            // progress and preview cast to ExtensionUploadImageAsyncTask, so they hold only for
            // upload tasks; an auth-token task would throw ClassCastException here.
            case "progress":
                callbackUrl = ((ExtensionUploadImageAsyncTask) task).progressCallbackUrl; break;
            case "preview":
                callbackUrl = ((ExtensionUploadImageAsyncTask) task).previewCallbackUrl; break;
            case "error":
                callbackUrl = task.errorCallbackUrl; break;
        }
        if (TextUtils.isEmpty(callbackUrl)) {
            reportJsException(new Exception(String.format("callback '%s' not found in task with id: %s", callbackExtra, instanceId)));
        }
        // For callback app.onOk and params {x: 1}, this builds
        // javascript:window["app"]["onOk"]({x: 1}).
        String jsToCall = String.format("javascript:%s(%s)", callbackReference(String.valueOf(callbackUrl)), params);
        if (getAttachedView() == null) return;
        getAttachedView().loadUrl(jsToCall);
    }

    /**
     * Turns a dotted name into chained bracket lookups on window, each part JSON-quoted; the -1
     * limit keeps empty parts, so "a." becomes window["a"][""].
     */
    private static String callbackReference(String callbackName) {
        StringBuilder reference = new StringBuilder("window");
        for (String part : callbackName.split("\\.", -1)) {
            reference.append('[').append(JSONObject.quote(part)).append(']');
        }
        return reference.toString();
    }

    /**
     * Error object with only the enum's message and code, without the httpStatus field.
     */
    private void callJsError(String instanceId, JsExtensionError error) {
        AppLogger.logMessage("callJsErrorCallback " + error.statusMessage);
        JSONObject jsError = new JSONObject();
        try {
            jsError.put("statusText", error.statusMessage);
            jsError.put("status", error.statusCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJsCallback(instanceId, "error", jsError.toString());
    }

    /**
     * Takes the exception's top stack frame, the place where the caller created it, and builds a
     * JSON location from it. It then throws a new Error inside the page with that JSON as its
     * message; one created in upload names methodName upload. If building the JSON fails, the
     * message becomes null.
     */
    private void reportJsException(Exception ex) {
        StackTraceElement element = ex.getStackTrace()[0];
        JSONObject jsonObject = new JSONObject();
        String exceptionJson = null;
        try {
            jsonObject.put("declaringClass", element.getClassName());
            jsonObject.put("fileName", element.getFileName());
            jsonObject.put("methodName", element.getMethodName());
            jsonObject.put("lineNumber", element.getLineNumber());
            exceptionJson = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsToCall = String.format("javascript:var error = new Error('%s'); throw error;",
                exceptionJson);
        AppLogger.logMessage("js exception called :");
        ex.printStackTrace();
        if (getAttachedView() != null)
            getAttachedView().loadUrl(jsToCall);
    }
}
