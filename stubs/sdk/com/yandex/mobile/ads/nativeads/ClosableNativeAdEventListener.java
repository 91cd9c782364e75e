// Stand-in for the Yandex Mobile Ads SDK ClosableNativeAdEventListener (the SDK is not served here).
package com.yandex.mobile.ads.nativeads;

/**
 * A native ad listener that is also told when the user closes the ad from its menu.
 */
public interface ClosableNativeAdEventListener extends NativeAdEventListener {

    void closeNativeAd();
}
