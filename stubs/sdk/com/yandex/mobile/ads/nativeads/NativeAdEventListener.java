// Stand-in for the Yandex Mobile Ads SDK NativeAdEventListener (the SDK is not served here).
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.common.ImpressionData;

/**
 * Events of a shown native ad.
 */
public interface NativeAdEventListener {

    void onAdClicked();

    void onLeftApplication();

    void onReturnedToApplication();

    void onImpression(ImpressionData impressionData);
}
