/*
 * Presenter for the web page screen. It stores the URL and invite flag, makes the attached view
 * load that URL on attach, and decides for each navigation whether the WebView keeps it. Plain web
 * links stay in the WebView, invite links open a profile, and other schemes go to the navigator
 * while the screen closes.
 */
package webpage;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import java.net.URLDecoder;

public class WebPagePresenterImpl extends BasePresenter implements WebPagePresenter {

    private String pageUrl;
    private boolean inviteCheck;

    public WebPagePresenterImpl(
            DeeplinkHandler utils,
            UserRepository userRepository,
            DimensionUtils dimensionUtils) {
        super(utils, userRepository, dimensionUtils);
    }

    @Override
    public void attachView(WebPageView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        ((WebPageView) getAttachedView()).loadUrl(pageUrl);
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(2131953429);
    }

    @Override
    public boolean handleUrlOverride(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        // Checked before the scheme test, so a matching https link is still intercepted and never
        // loaded in the WebView.
        if (inviteCheck && url.contains("invitedBy")) {
            try {
                // the invite link is embedded URL-encoded twice
                String inviteRef = Uri.parse(URLDecoder.decode(URLDecoder.decode(url.substring(url.indexOf("https://webapp.example")),
                        "UTF-8"), "UTF-8").replace(";end;", "")).getQueryParameter("invitedBy");
                // Runs only if decoding and parsing succeed; any failure is logged, and the screen
                // closes either way.
                navigator.openProfile(inviteRef);
            } catch (Throwable t) {
                AppLogger.logInfoWithTag("WebView", "shouldOverrideUrlLoading deeplink " + url + " decoding error " + t);
            }
            if (getAttachedView() != null) {
                ((WebPageView) getAttachedView()).finish();
            }
            return true;
        }

        // A null or empty scheme, or http or https, returns false so the WebView loads the page; a
        // tel: link instead closes the screen and goes to the navigator.
        if (scheme == null || scheme.isEmpty() || TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) {
            return false;
        } else if (getAttachedView() != null){
            ((WebPageView) getAttachedView()).finish();
            navigator.openUrl(uri.toString());
        }
        // Also returns true when no view is attached, so the URL is then neither loaded nor
        // opened.
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Back is handled by the WebView history: true while it can go back, false otherwise.
        return ((WebPageView) getAttachedView()).goBack();
    }

    @Override
    public void setPageArguments(String pageUrl, boolean fromInvite) {
        this.pageUrl = pageUrl;
        this.inviteCheck = fromInvite;
    }

    @Override
    public void shareCurrentPage() {
        ((WebPageView) getAttachedView()).shareUrl(pageUrl);
    }
}
