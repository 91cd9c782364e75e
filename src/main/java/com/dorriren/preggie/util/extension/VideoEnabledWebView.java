/*
 * WebView subclass whose setup call turns on cookies (third-party ones included), JavaScript and
 * DOM storage, disables the cache, and installs the page client, a JavaScript bridge and a chrome
 * client. The constructor configures nothing, so setup must run before the first page load.
 */
package com.dorriren.preggie.util.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.webbridge.JsBridge;
import app.webbridge.OrientationHelper;

public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(JsBridge jsBridge, WebViewClient client, OrientationHelper chromeClient) {
        //Enable cookies
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);

        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        /* Do not use the cache */
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //DOM storage
        settings.setDomStorageEnabled(true);

        this.setWebViewClient(client);

        // Page scripts reach jsBridge through the global object named Android.
        this.addJavascriptInterface(jsBridge, "Android");

        this.setWebChromeClient(chromeClient);
    }

}
