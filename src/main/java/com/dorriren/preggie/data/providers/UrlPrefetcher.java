/*
 * On each session start it reads the prefetch list from AppConfig and starts a load for every
 * entry in a new WebView built on the starting activity.
 */
package com.dorriren.preggie.data.providers;

import android.app.Activity;
import android.webkit.WebView;

import app.feed3.AppConfig;
import app.feed3.SessionLifecycle;

/**
 * Warms the web cache with the pages the remote config lists for prefetching (each one drawn with
 * its chance), by loading each in a web view that is never shown.
 */
public class UrlPrefetcher implements SessionLifecycle {

    private final AppConfig appConfig;

    public UrlPrefetcher(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    @Override
    public void onStart(Activity activity) {
        for (Object url : appConfig.getPrefetchUrls()) {
            // Each entry goes through String.valueOf, so a non-string entry loads as its text
            // form; no reference to the WebView is kept.
            new WebView(activity).loadUrl(String.valueOf(url));
        }
    }
}
