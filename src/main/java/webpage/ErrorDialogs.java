/*
 * Fragment screen that shows one web page in a WebView, set up from fragment arguments: the page
 * URL, a toolbar title resource and an invite flag. onViewCreated reads those arguments and sets
 * up the toolbar, adding a share button only when another app can open the URL. It then configures
 * the WebView and hands the URL and flag to the injected presenter, whose attachView triggers
 * loadUrl. Link clicks go through WebPageClient to the presenter's handleUrlOverride, and the
 * presenter calls back into goBack and shareUrl.
 */
package webpage;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.ConsoleWebChromeClient;

import java.util.List;

public class ErrorDialogs extends InjectableFragment implements WebPageView {

    /**
     * Assigned during injection in onAttach, which runs before onViewCreated; the code here uses
     * it without a null check.
     */
    public WebPagePresenter presenter;

    private ProgressBar progressBar;
    private WebView webView;

    private Intent createViewIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    // True when an app other than this one can open the uri
    private boolean isExternalAppAvailable(FragmentActivity context, Uri uri) {
        Intent viewIntent = createViewIntent(uri);
        boolean available = viewIntent.resolveActivity(context.getPackageManager()) != null;

        if (available) {
            List<ResolveInfo> infoList = context.getPackageManager().queryIntentActivities(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Returns false only when exactly one activity matches and it belongs to this app's
            // own package; two matching browsers, or a single other app, give true.
            return !(infoList.size() == 1 && TextUtils.equals(infoList.get(0).activityInfo.packageName, context.getPackageName()));
        }
        return false;
    }

    /**
     * Target of the toolbar share button; returning true marks the click as handled.
     */
    private boolean onShareMenuClick(MenuItem item) {
        presenter.shareCurrentPage();
        return true;
    }

    public static ErrorDialogs newInstance(int resId, String pageUrl) {
        return newInstanceWithInvite(resId, pageUrl, false);
    }

    /**
     * These keys must match the ones read back in onViewCreated; fromInvite turns on the invite
     * branch of the presenter's handleUrlOverride.
     */
    public static ErrorDialogs newInstanceWithInvite(int resId, String pageUrl, boolean fromInvite) {
        Bundle args = new Bundle();
        args.putString("argument_page_url", pageUrl);
        args.putInt("argument_title_res_id", resId);
        args.putBoolean("ARGUMENT_INVITE_CHECK", fromInvite);
        ErrorDialogs fragment = new ErrorDialogs();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return 2131559164;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(2131952755);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public boolean goBack() {
        // Returns false when the WebView has no history, so the caller handles back itself; the
        // presenter's onBackPressed returns this value.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void loadUrl(String url) {
        AppLogger.logInfo("loadUrl: " + url);
        webView.loadUrl(url);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Defaults used when no arguments bundle is set: no title, an empty URL (so no share
        // button) and invite handling off.
        int titleResId = 0;
        String pageUrl = "";
        boolean inviteParam = false;


        Bundle args = getArguments();
        if (args != null) {
            titleResId = args.getInt("argument_title_res_id", 0);
            // getString can return null if the key is absent, which is why the share check below
            // tests for null.
            pageUrl = args.getString("argument_page_url");
            inviteParam = args.getBoolean("ARGUMENT_INVITE_CHECK");
        }

        String title = null;
        // Zero means no title resource, so the title stays null.
        if (titleResId != 0) {
            title = requireContext().getResources().getString(titleResId);
        }

        // A null or empty URL gives no share button. If resolving the URL throws, or the fragment
        // has no activity, the button is shown anyway.
        boolean shareAvailable = false;
        if (pageUrl != null && !pageUrl.isEmpty()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                try {
                    shareAvailable = isExternalAppAvailable(activity, Uri.parse(pageUrl));
                } catch (Exception ex) {
                    shareAvailable = true;
                }
            } else {
                shareAvailable = true;
            }
        }

        initDefaultToolbar(view);
        setToolbarTitle(title);
        addToolbarBackButton();
        setToolbarIcon(2131231330);

        if (shareAvailable) {
            // Clicking the button calls onShareMenuClick, which asks the presenter to share the
            // stored URL.
            createAndAddToolbarMenuButton(2131231334, this::onShareMenuClick);
        }

        progressBar = view.findViewById(R.id.progress_bar);
        webView = view.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // Overview mode combined with a wide viewport scales pages to fit the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setBackgroundColor(ContextCompat.getColor(requireContext(), 2131100714));

        WebChromeClient webChromeClient = new ConsoleWebChromeClient();
        webView.setWebChromeClient(webChromeClient);

        // The client sends every navigation to the presenter and toggles the progress bar.
        webView.setWebViewClient(new WebPageClient());

        // Arguments must be stored before attachView, because attachView loads the stored pageUrl
        // right away.
        presenter.setPageArguments(pageUrl, inviteParam);
        presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Wraps an ACTION_VIEW intent in a chooser, so the user picks an app that opens the URL.
     */
    @Override
    public void shareUrl(String pageUrl) {
        //share url
        startActivity(Intent.createChooser(createViewIntent(Uri.parse(pageUrl)),
                getResources().getString(2131952769)));
    }

    /**
     * Inner class so it can reach the fragment's presenter and progressBar.
     */
    class WebPageClient extends WebViewClient {
        /**
         * Returning true stops the WebView from loading the URL itself; false lets it load
         * normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            return presenter.handleUrlOverride(url);
        }

        /**
         * Older variant that receives a plain string; it is handled the same way.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return presenter.handleUrlOverride(url);
        }

        /**
         * Hiding here and showing in onPageStarted keeps the bar visible only while a page loads.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
