/*
 * Hosts an extension's page in a WebView and exposes itself to the page's JavaScript as the object
 * "Android". load signs the requested path and, only when host or path differ from the current
 * page, builds a fresh WebView and loads it; getWebView builds one lazily and reloads the last
 * url. WebViewClient callbacks move loadState from NONE or FAILED to LOADING, then to SUCCESS or
 * FAILED. Asynchronous page requests such as the auth token wait in pendingTasks under a random
 * id, and their results return through javascript: urls calling window functions the page named.
 */
package app.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import b4.AuthTokenRepository;
import b4.WebLoader;

import app.contract.AppStateStore;
import app.contract.UserSession;

import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.data.model.jsextension.ExtensionAsyncTask;
import com.dorriren.preggie.data.model.jsextension.ExtensionUploadImageAsyncTask;
import com.dorriren.preggie.data.model.jsextension.JsExtensionError;
import com.dorriren.preggie.data.remote.answer.AnswerGetExtensionAuthToken;
import com.dorriren.preggie.util.ConsoleWebChromeClient;

import n7.JsBridge;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.helpers.ClipboardUtil;
import app.helpers.RequestSigner;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtensionWebPage implements AppStateStore, JsBridge {

    /**
     * Starts at NONE; only setState and the WebViewClient callbacks change it.
     */
    private AppStateStore.AppState loadState = AppStateStore.AppState.NONE;
    private Application application;
    private final CompositeDisposable disposables;
    private WebView webView;
    private String toastMessage;
    private String pageTitle;
    /**
     * Last url passed to loadPage; in-page navigation is compared against its host, and getWebView
     * reloads it. Starts empty so nothing is reloaded before the first load.
     */
    private String pendingUrl;
    private final UserSession userSession;
    private String authToken;
    /**
     * Maps task ids to ExtensionAsyncTask entries; an entry is removed once its success or error
     * callback has run.
     */
    private final HashMap pendingTasks = new HashMap<>();
    private final AuthTokenRepository authTokenRepository;
    private final FragmentActivity activity;
    private final WebLoader pageLoader;
    private final Context context;

    public ExtensionWebPage(UserSession userSession, AuthTokenRepository authTokenRepository, FragmentActivity activity, WebLoader pageLoader, Context context) {
        disposables = new CompositeDisposable();
        pendingUrl = "";
        this.userSession = userSession;
        this.authTokenRepository = authTokenRepository;
        this.activity = activity;
        this.pageLoader = pageLoader;
        this.context = context;
        AppLogger.logMessage("inited");
    }

    /**
     * Picks the window function the page registered for the given state and calls it with data as
     * a raw JavaScript argument, e.g. callback onToken with data {token: "x"} gives
     * javascript:window.onToken({token: "x"}). The progress and preview states cast the task to
     * ExtensionUploadImageAsyncTask, so they apply only to upload tasks.
     */
    private void invokeCallback(String taskId, String state, String data) {
        String callbackName;
        ExtensionAsyncTask task = (ExtensionAsyncTask) pendingTasks.get(taskId);
        // An unknown id, such as one already removed after its callback, is reported to the page
        // and no callback is called.
        if (task == null) {
            this.reportError(new Exception("can't find requested task"));
            return;
        }
        switch (state) {
            case "success":
                callbackName = task.doneCallbackUrl;
                break;
            case "progress":
                callbackName = ((ExtensionUploadImageAsyncTask) task).progressCallbackUrl;
                break;
            case "preview":
                callbackName = ((ExtensionUploadImageAsyncTask) task).previewCallbackUrl;
                break;
            case "error":
                callbackName = task.errorCallbackUrl;
                break;
            default:
                callbackName = null;
                break;
        }
        if (TextUtils.isEmpty(callbackName)) {
            this.reportError(new Exception(String.format("callback '%s' not found in task with id: %s", state, taskId)));
        }
        this.webView.loadUrl(String.format("javascript:window.%s(%s)", callbackName, data));
    }

    @Override
    public boolean copyToClipboard(String text) {
        return ClipboardUtil.copy(this.context, null, text);
    }

    @Override
    @JavascriptInterface
    public void canExit(boolean value) {}

    private String buildUrl(Application application, String path) {
        return RequestSigner.sign(application, RequestSigner.parse(path));
    }

    @Override
    public void setState(AppStateStore.AppState state) {
        this.loadState = state;
    }

    @Override
    public AppStateStore.AppState getState() {
        return this.loadState;
    }

    @Override
    public String getToastMessage() {
        return this.toastMessage;
    }

    @Override
    public String getPageTitle() {
        return this.pageTitle;
    }

    private void createWebView() {
        this.webView = new WebView(this.activity);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setCacheMode(2);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // The page reaches the @JavascriptInterface methods of this object through window.Android.
        this.webView.addJavascriptInterface(this, "Android");
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        cookieManager.setAcceptThirdPartyCookies(this.webView, true);
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                logDebug("onPageStarted: " + url);
                // Only NONE or FAILED move to LOADING, so navigations after SUCCESS leave the
                // state at SUCCESS.
                if (loadState == AppStateStore.AppState.FAILED || loadState == AppStateStore.AppState.NONE) {
                    loadState = AppStateStore.AppState.LOADING;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                logDebug("onPageFinished: " + url);
                logDebug("after loadUrl " + url + " with Cookie = " + (url != null ? CookieManager.getInstance().getCookie(url) : ""));
                // A page that already reached FAILED stays FAILED here, because only LOADING
                // becomes SUCCESS.
                if (loadState == AppStateStore.AppState.LOADING) {
                    loadState = AppStateStore.AppState.SUCCESS;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                logDebug("onReceivedError " + error.getErrorCode() + ": " + request.getUrl());
                // Errors from sub-resources are ignored; only a main-frame error during LOADING
                // marks the page failed.
                if (request.isForMainFrame() && loadState == AppStateStore.AppState.LOADING) {
                    loadState = AppStateStore.AppState.FAILED;
                }
            }

            // Only http and https links on the extension's host are loaded inside the web view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                logDebug("shouldOverrideUrlLoading: " + url);
                try {
                    if (!TextUtils.isEmpty(url) && !url.equals("about:blank")) {
                        Uri uri = Uri.parse(url);
                        String scheme = uri.getScheme();
                        if (TextUtils.isEmpty(scheme) || !TextUtils.equals(scheme, "http") && !TextUtils.equals(scheme, "https")) {
                            return true;
                        }
                        return !RequestSigner.isSameHost(url, pendingUrl);
                    }
                    return true;
                } catch (Exception ignored) {
                    // If parsing or the host check throws, the web view is left to load the url
                    // itself.
                    return false;
                }
            }
        });
        this.webView.setWebChromeClient(new ConsoleWebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                int lineNumber = message.lineNumber();
                String text = message.message();
                // Maps each console level to an integer priority for Log.println; levels not
                // listed, such as LOG or TIP, fall to the default branch.
                int mode = 3;
                switch (message.messageLevel()) {
                    case DEBUG: {
                        mode = 3;
                        break;
                    }
                    case WARNING: {
                        mode = 5;
                        break;
                    }
                    case ERROR: {
                        mode = 6;
                        break;
                    }
                    default: {
                        mode = 4;
                        break;
                    }
                }
                Log.println(mode, "EXTENSION_APP", String.format("%s at %d", text, lineNumber));
                return true;
            }
        });
    }

    @Override
    public void videoOrientation(boolean value) {
    }

    @Override
    @JavascriptInterface
    public void shareUrl(String url) {

    }

    @Override
    @JavascriptInterface
    public String getAppId() {
        // Returns null to the page until load has set an application.
        if (this.application == null) {
            return null;
        }
        return this.application.id;
    }

    @Override
    @JavascriptInterface
    public void cancelUpload(String taskId) {
    }

    @Override
    @JavascriptInterface
    public String upload(String source, String params) {
        return null;
    }

    /**
     * The token is cached and sent as {token: "..."}; the task is removed only after
     * invokeCallback, which needs it for the lookup.
     */
    private void onAuthTokenLoaded(String taskId, AnswerGetExtensionAuthToken answer) {
        AnswerGetExtensionAuthToken response = answer;
        this.authToken = response.authToken;
        this.invokeCallback(taskId, "success", String.format("{token: \"%s\"}", response.authToken));
        this.pendingTasks.remove(taskId);
    }

    @Override
    @JavascriptInterface
    public String getCurrentUserId() {
        return this.userSession.getCurrentUserId();
    }

    @Override
    @JavascriptInterface
    public void getAuthToken(String json) {
        this.requestAuthToken(json);
    }

    @Override
    @JavascriptInterface
    public String getHostAppVersion() {
        // Returns the version name of this app's own package, or null when the package lookup
        // fails.
        String versionName = null;
        try {
            PackageManager packageManager = this.activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(this.activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return versionName;
        }
    }

    @Override
    @JavascriptInterface
    public void showToast(String message) {
        // Toast and title set by the page are kept for the host to read through getToastMessage
        // and getPageTitle; load resets both to empty.
        this.toastMessage = message;
    }

    @Override
    @JavascriptInterface
    public void setTitle(String title) {
        this.pageTitle = title;
    }

    @Override
    @JavascriptInterface
    public void shareImage(String image) {
    }

    @Override
    public void load(Application application, String path, Map params) {
        // Clearing disposables cancels token requests started for the previous page, so their
        // results are not delivered to the new one.
        this.disposables.clear();
        this.toastMessage = "";
        this.pageTitle = "";
        this.application = application;
        String url = this.buildUrl(application, path);
        WebView webView = this.webView;
        // Nothing is reloaded when the signed url has the same host and path as the current page;
        // toast, title and application are still reset above.
        if (webView == null || !RequestSigner.isSameHost(url, webView.getUrl()) || !RequestSigner.isSamePath(url, this.webView.getUrl())) {
            this.createWebView();
            this.pageLoader.prepare(url, params);
            this.loadPage(url);
        }
    }

    @Override
    public WebView getWebView() {
        // When no view exists yet, one is built; if an application and a url are already known,
        // the loader is prepared again with params derived from the application and that url is
        // reloaded.
        if (this.webView == null) {
            this.createWebView();
            if (this.application != null && !TextUtils.isEmpty(pendingUrl)) {
                this.pageLoader.prepare(pendingUrl, this.pageLoader.getParams(this.application));
                loadPage(pendingUrl);
            }
        }
        return this.webView;
    }

    private void loadPage(String url) {
        if (this.webView == null) {
            return;
        }
        // Recording the url first makes shouldOverrideUrlLoading compare links against this page's
        // host.
        this.pendingUrl = url;
        this.webView.loadUrl(url);
    }

    /**
     * The page passes JSON naming its callbacks, e.g. {"success": "onToken", "error": "onFail"}.
     * The task is registered under a fresh UUID and the token is requested for the current
     * application, so load must have set application first.
     */
    private void requestAuthToken(String json) {
        ExtensionAsyncTask job = new ExtensionAsyncTask();
        try {
            JSONObject callbackObject = new JSONObject(json);
            job.errorCallbackUrl = callbackObject.getString("error");
            job.doneCallbackUrl = callbackObject.getString("success");
        } catch (JSONException e) {
            e.printStackTrace();
            this.reportError(new Exception("can't find error callback"));
        }
        String taskId = UUID.randomUUID().toString();
        job.id = taskId;
        this.pendingTasks.put(taskId, job);
        Disposable d = this.authTokenRepository.getExtensionAuthToken(this.application.id)
                .subscribe(o -> onAuthTokenLoaded(taskId, (AnswerGetExtensionAuthToken) o), throwable -> onAuthTokenFailed(taskId, throwable));
        this.disposables.add(d);
    }

    private void onAuthTokenFailed(String taskId, Throwable throwable) {
        throwable.printStackTrace();
        JsExtensionError error = JsExtensionError.ERROR;
        // Sends the fixed JsExtensionError.ERROR values; quote escapes the message so it arrives
        // as a JavaScript string, as in {statusText: "msg", status: code}.
        this.invokeCallback(taskId, "error", String.format("{statusText: %s, status: %d}", JSONObject.quote(error.statusMessage), error.statusCode));
        this.pendingTasks.remove(taskId);
    }

    /**
     * Turns the top frame of the given exception, where it was created in this class, into JSON
     * and throws it as a JavaScript Error inside the page, besides printing the stack trace. If
     * building the JSON fails, the Error text is the string null.
     */
    private void reportError(Exception error) {
        StackTraceElement element = error.getStackTrace()[0];
        String js = null;
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("declaringClass", element.getClassName());
            jsObject.put("fileName", element.getFileName());
            jsObject.put("methodName", element.getMethodName());
            jsObject.put("lineNumber", element.getLineNumber());
            js = jsObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String scriptFix = String.format("javascript:var error = new Error('%s'); throw error;", js);
        logDebug("js exception called :");
        error.printStackTrace();
        WebView webView = this.webView;
        if (webView != null) {
            webView.loadUrl(scriptFix);
        }
    }

    // Debug logging is switched off.
    private void logDebug(String message) {
    }
}
