// Stand-in for the Yandex Mobile Ads SDK NativeBulkAdLoadListener (the SDK is not served here).
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.common.AdRequestError;

import java.util.List;

/**
 * Result of a bulk native ad request.
 */
public interface NativeBulkAdLoadListener {

    void onAdsLoaded(List<NativeAd> nativeAds);

    void onAdsFailedToLoad(AdRequestError error);
}
