// Stand-in for the Yandex Mobile Ads SDK NativeAdType (the SDK is not served here).
package com.yandex.mobile.ads.nativeads;

/**
 * Kind of a native ad.
 */
public enum NativeAdType {
    /**
     * Only APP_INSTALL exists in this stub; the SDK's NativeAdType also has CONTENT and MEDIA.
     */
    APP_INSTALL
}
