/*
 * Hosts a web extension screen in a VideoEnabledWebView and also serves as the page's JavaScript
 * bridge. Factory methods pack an Application, an id and an optional path into the fragment
 * arguments. onViewCreated reads them back, passes them to the presenter, builds the toolbar, and
 * then lets the presenter drive the screen through WebViewContract. Most bridge calls from the
 * page are forwarded to the presenter, while view work such as loading URLs or setting titles is
 * posted to the UI thread. The presenter field must be set, as WebViewBinder does, before the view
 * is created.
 */
package app.extension2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.extension.VideoEnabledWebView;

import app.helpers.ClipboardUtil;
import app.helpers.ImageUtils;
import app.webbridge.JsBridge;
import app.webbridge.OrientationHelper;

public class ExtensionIntents extends InjectableFragment implements WebViewContract, JsBridge {

  /**
   * Argument keys that onViewCreated reads back; ARG_ADDITIONAL_PATH is present only when a
   * non-empty path was given.
   */
  private static final String ARG_APPLICATION = "argument_application";
  private static final String ARG_APPLICATION_ID = "argument_application_id";
  private static final String ARG_ADDITIONAL_PATH = "argument_additional_path";
  /**
   * Application id that newInstanceForPath uses when the caller supplies only a path.
   */
  private static final String DEFAULT_APP_ID = "633e7da69c2dd46046002372";
  /**
   * View references taken from the inflated layout; onDestroyView clears them, so callbacks that
   * arrive later check for null, and orientationHelper exists only after initWebView.
   */
  private VideoEnabledWebView webView;
  private OrientationHelper orientationHelper;
  private ProgressBar progressBar;
  private View errorView;
  
  /**
   * Passes no id and no path, so onViewCreated continues only if application is non-null.
   */
  public static ExtensionIntents newInstance(Application application){
    return newInstanceFull(application, null, null);
  }

  /**
   * The id is stored even when it is null, but an empty or null path is left out, so reading it
   * back later gives null.
   */
  public static ExtensionIntents newInstanceFull(Application application, String applicationId, String additionalPath) {
    Bundle args = new Bundle();
    args.putSerializable(ARG_APPLICATION, application);
    args.putString(ARG_APPLICATION_ID, applicationId);
    if (!TextUtils.isEmpty(additionalPath)) {
      args.putString(ARG_ADDITIONAL_PATH, additionalPath);
    }
    ExtensionIntents frag = new ExtensionIntents();
    frag.setArguments(args);
    return frag;
  }
  public static ExtensionIntents newInstanceWithIds(String applicationId, String additionalPath) {
    return newInstanceFull(null, applicationId, additionalPath);
  }
  public static ExtensionIntents newInstanceForPath(String additionalPath) {
    return newInstanceFull(null, DEFAULT_APP_ID, additionalPath);
  }

  /**
   * Assigned from outside through WebViewBinder.bindPresenter; onViewCreated dereferences it, so
   * it must be set before the view is created.
   */
  public WebViewPresenter presenter;
  
  /**
   * Posts to the UI thread through the host activity; when the fragment is detached and
   * getActivity returns null, the runnable is silently dropped.
   */
  private void runOnUiThread(Runnable run) {
    Activity _activity = getActivity();
    if (_activity != null) {
      _activity.runOnUiThread(run);
    }
  }

  /**
   * Serializes the WebView's state into a fresh Bundle and passes it to the presenter's saveState;
   * does nothing after onDestroyView.
   */
  private void saveWebState(){
    if (webView == null) {
      return;
    }
    Bundle bundle = new Bundle();
    webView.saveState(bundle);
    presenter.saveState(bundle);
  }

  /**
   * Shows the bar only while a load is in progress and changes visibility only when it must: 40
   * makes a hidden bar visible, 0 or 100 hides a visible one, and 40 on an already visible bar
   * does nothing.
   */
  private void updateProgress(int progress){
    if (progressBar == null) {
      return;
    }
    if (progress > 0 && progress < 100 && progressBar.getVisibility() != View.VISIBLE) {
      progressBar.setVisibility(View.VISIBLE);
    } else if ((progress <= 0 || progress >= 100) && progressBar.getVisibility() == View.VISIBLE) {
      progressBar.setVisibility(View.GONE);
    }
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_web_inner;
  }

  @Override
  public BaseFragmentPresenter getPresenter() {
    return presenter;
  }

  @Override
  public String getLogCallerName() {
    return getResources().getString(R.string.iframe_logtag_fragment);
  }

  @Override
  public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
    webView = view.findViewById(R.id.web_view);
    errorView = view.findViewById(R.id.error_view);
    progressBar = view.findViewById(R.id.progress_bar);
    String applicationId = null;
    Application application = null;
    String additionalPath = null;
    if (getArguments() != null) {
      applicationId = getArguments().getString(ARG_APPLICATION_ID);
      additionalPath = getArguments().getString(ARG_ADDITIONAL_PATH);
      application = ((Application)getArguments().getSerializable(ARG_APPLICATION));
    }
    // With neither an Application nor a non-empty id there is nothing to show, so the fragment
    // closes itself and returns before the presenter or super.onViewCreated run.
    if (application == null && TextUtils.isEmpty(applicationId)) {
      finish();
      return;
    }
    presenter.setApplicationAndId(application, applicationId);
    if (!TextUtils.isEmpty(additionalPath)) {
      presenter.setAdditionalPath(additionalPath);
    }
    initDefaultToolbar(view);
    addToolbarBackButton();
    createAndAddToolbarMenuButton(R.drawable.ic_securelink, this::onToolbarMenuClick);

    // The presenter is set up after the arguments and the toolbar, so it already has the
    // application, id and path.
    presenter.onViewCreated(this, savedInstanceState);
    super.onViewCreated(view, savedInstanceState);
  }

  private boolean onToolbarMenuClick(MenuItem item) {
    presenter.onMenuSelected();
    return true;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (webView != null) {
      webView.onResume();
    }
    if (orientationHelper != null) {
      orientationHelper.enable();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    webView.onPause();
    // Web state is saved on every pause, after the WebView itself has been paused.
    saveWebState();
  }

  @Override
  public void onDestroyView() {
    // Clearing the views here makes the null checks in updateProgress, setProgressVisible,
    // saveWebState, videoOrientation and the WebViewClient skip their work once the view is gone.
    webView = null;
    errorView = null;
    progressBar = null;
    orientationHelper = null;
    super.onDestroyView();
  }

  /**
   * JavascriptInterface methods are called by the page on a WebView background thread rather than
   * the UI thread; most of the ones below just forward to the presenter.
   */
  @Override
  @JavascriptInterface
  public String getCurrentUserId() {
    return presenter.getCurrentUserId();
  }

  @Override
  @JavascriptInterface
  public void canExit(boolean exit) {
    presenter.canExit(exit);
   }

  @Override
  @JavascriptInterface
  public String getAppId() {
    return presenter.getAppId();
  }

  @Override
  @JavascriptInterface
  public void shareImage(String link) {
    presenter.shareImage(link);
  }

  @Override
  @JavascriptInterface
  public void videoOrientation(boolean fullScreen) {
    // Reads the field once into a local, so a concurrent onDestroyView cannot null it between the
    // check and the call.
    OrientationHelper helper = orientationHelper;
    if (helper != null) {
      helper.setFullscreen(fullScreen);
    }
  }

  @Override
  @JavascriptInterface
  public void showToast(String text) {
    Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
  }

  @Override
  @JavascriptInterface
  public String upload(String name, String data) {
    return presenter.upload(name, data);
  }

  @Override
  @JavascriptInterface
  public void cancelUpload(String uuid) {
    presenter.cancelUpload(uuid);
  }

  @Override
  public void shareBitmapFromUrl(String imageLink) {
    showProgressDialog(R.string.progress_process);
    // Glide is started on the UI thread, and the progress dialog shown above is hidden whether the
    // load is ready, cleared or failed.
    runOnUiThread(() -> Glide.with(requireContext())
    .asBitmap()
    .load(imageLink)
    .into(new CustomTarget<Bitmap>(){
      void shareBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
        hideProgressDialog();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The bitmap is written to a shareable Uri, and the read grant added above lets the
        // receiving app open it.
        Uri bmpUri = ImageUtils.saveShareImage(requireContext(), resource);
        share.setDataAndType(bmpUri, getContext().getContentResolver().getType(bmpUri));
        share.putExtra(Intent.EXTRA_STREAM, bmpUri);
        String shareLabel = getResources().getString(R.string.share_chooser_title);
        final Context localActivity = getActivity();
        // The chooser is launched only if the fragment is still attached and some activity can
        // handle the send intent.
        if (localActivity != null && share.resolveActivity(localActivity.getPackageManager()) != null) {
          localActivity.startActivity(Intent.createChooser(share, shareLabel));
        }
      }

      @Override
      public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        shareBitmap(resource, transition);
      }

      @Override
      public void onLoadCleared(@Nullable Drawable placeholder) {
        hideProgressDialog();
      }

      @Override
      public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        hideProgressDialog();
        showAlertView(R.string.error_downloading);
      }
    }));
  }

  @Override
  public void setProgressVisible(boolean isVisible) {
    if (progressBar != null) {
      progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  @JavascriptInterface
  public boolean copyToClipboard(String text) {
    return ClipboardUtil.copyToClipboard(requireContext(), null, text);
  }

  @Override
  public void shareText(String text) {
    Intent share = new Intent(android.content.Intent.ACTION_SEND);
    share.setType("text/plain");
    share.putExtra(Intent.EXTRA_TEXT, text);
    startActivity(share);
  }

  @Override
  public void setTitleText(String title) {
    setToolbarTitle(title);
  }

  @Override
  @JavascriptInterface
  public String getHostAppVersion(){
    return presenter.getHostAppVersion();
  }
  
  @Override
  @JavascriptInterface
  public void shareUrl(String link) {
    presenter.shareUrl(link);
  }
  
  /**
   * Off the main thread, the call re-posts itself through loadUrlOnUiThread, which calls loadUrl
   * again and this time takes the direct branch; if the activity is gone, nothing loads.
   */
  @Override
  public void loadUrl(String url) {
    if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
      runOnUiThread(() -> {
        loadUrlOnUiThread(url);
      });
    } else {
      webView.loadUrl(url);
    }
  }
  private void loadUrlOnUiThread(String url) {
    loadUrl(url);
  }

  @Override
  public void initWebView(Bundle savedInstanceState) {
    webView.restoreState(savedInstanceState);
    // OrientationHelper receives updateProgress as its progress callback and is then passed to the
    // WebView's setup along with this fragment and a ProxyWebViewClient.
    orientationHelper = new OrientationHelper(requireActivity(), this::updateProgress);
    webView.setup(this, new ProxyWebViewClient(), orientationHelper);
    Context _activity = getActivity();
    // Remote WebView debugging only for debuggable builds
    if (_activity != null) {
      int appFlags = _activity.getApplicationInfo().flags;
      // Masking keeps only the debuggable bit, so any non-zero result means the flag is set.
      appFlags &= ApplicationInfo.FLAG_DEBUGGABLE;
      if (appFlags != 0) {
        WebView.setWebContentsDebuggingEnabled(true);
      }
    }
  }

  /**
   * Both buttons report the choice to the presenter and then cancel the dialog; closing it with
   * back or an outside tap reports nothing.
   */
  @Override
  public void showConfirmDialog(String text) {
    new MaterialAlertDialogBuilder(requireContext(), R.style.AppCompatAlertDialogStyle)
      .setTitle(getString(R.string.composable_title))
      .setMessage(text)
      .setCancelable(true)
      .setPositiveButton(getString(R.string.yes).toUpperCase(), this::onPositiveClick)
      .setNegativeButton(getString(R.string.no).toUpperCase(), this::onNegativeClick)
      .create()
      .show();
  }

  /**
   * The dialog is not cancelable, so the user must pick a button: the positive button only closes
   * the dialog, while the negative one first calls presenter.onExitConfirmed.
   */
  @Override
  public void showExitDialog() {
    new AlertDialog.Builder(getContext())
        .setTitle(R.string.dialog_exit_title)
        .setMessage(R.string.dialog_exit_question)
        .setCancelable(false)
        .setPositiveButton(R.string.dialog_exit_positive,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            })
        .setNegativeButton(R.string.dialog_exit_negative,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                presenter.onExitConfirmed();
                dialog.dismiss();
              }
            })
        .create()
        .show();
  }

  @Override
  @JavascriptInterface
  public void getAuthToken(final String clientId) {
    presenter.requestAuthToken(clientId);
  }

  /**
   * Returns true when a WebView history step was taken, and false so the caller can handle back
   * itself.
   */
  @Override
  public boolean goBack() {
    if (webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return false;
  }

  /**
   * Sends navigation decisions and page events to the presenter; returning true from
   * shouldOverrideUrlLoading stops the WebView from loading that URL itself.
   */
  private class ProxyWebViewClient extends WebViewClient {

    /**
     * Request-based overload used on API 24 and later, while the String overload below serves
     * older releases; both ask the presenter the same question.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      String strUrl = request.getUrl().toString();
      return presenter.shouldOverrideUrl(strUrl);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      return presenter.shouldOverrideUrl(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      setProgressVisible(false);
      super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      presenter.onPageStarted(url);
      super.onPageStarted(view, url, favicon);
    }

    /**
     * Shows the error view on a load error, unless the view has already been destroyed.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      if (errorView != null) {
        errorView.setVisibility(View.VISIBLE);
      }
      super.onReceivedError(view, request, error);
    }
  }

  private void onPositiveClick(DialogInterface dialog, int which) {
    presenter.onPositiveChoice();
    dialog.cancel();
  }

  private void onNegativeClick(DialogInterface dialog, int which) {
    presenter.onNegativeChoice();
    dialog.cancel();
  }

  /**
   * Called on the page's thread, so the title is posted to the UI thread and dropped if the
   * toolbar no longer exists; setTitleText sets the title directly instead.
   */
  @Override
  @JavascriptInterface
  public void setTitle(String title) {
    runOnUiThread(() -> {
      setTitleOnUiThread(title);
    });
  }

  private void setTitleOnUiThread(String title) {
    if(getToolbarView() == null) {
      return;
    }
    setToolbarTitle(title);
  }
}
