// Stand-in for the Yandex Mobile Ads SDK NativeAd (the SDK is not served here; the stand-in loader never delivers one).
package com.yandex.mobile.ads.nativeads;

/**
 * A loaded native ad.
 */
public interface NativeAd {

    NativeAdType getAdType();

    void bindNativeAd(NativeAdViewBinder binder) throws NativeAdException;

    void setNativeAdEventListener(NativeAdEventListener listener);
}
