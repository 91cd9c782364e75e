// Stand-in for the Yandex Mobile Ads SDK NativeBulkAdLoader (the SDK is not served here): every request reports "no ad".
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequestError;

/**
 * Loads several native ads in one request. There is no ad network behind this stand-in, so each
 * request ends in onAdsFailedToLoad, delivered on the main thread.
 */
public class NativeBulkAdLoader {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NativeBulkAdLoadListener listener;

    public NativeBulkAdLoader(Context context) {
    }

    public void setNativeBulkAdLoadListener(NativeBulkAdLoadListener listener) {
        this.listener = listener;
    }

    /**
     * The configuration and count are ignored, and the request always fails, whereas the SDK
     * requests up to count ads for the ad unit.
     */
    public void loadAds(NativeAdRequestConfiguration configuration, int count) {
        mainHandler.post(() -> {
            NativeBulkAdLoadListener current = listener;
            if (current != null) {
                current.onAdsFailedToLoad(new AdRequestError(4, "No ads: no ad network is available"));
            }
        });
    }
}
