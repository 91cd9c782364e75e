// Stand-in for the Yandex Mobile Ads SDK NativeAdException (the SDK is not served here).
package com.yandex.mobile.ads.nativeads;

/**
 * Thrown when an ad cannot be bound to its views.
 */
public class NativeAdException extends Exception {

    public NativeAdException(String message) {
        super(message);
    }
}
