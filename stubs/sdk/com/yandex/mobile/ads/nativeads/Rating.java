// Stand-in for the Yandex Mobile Ads SDK Rating marker for a native ad's rating view (the SDK is not served here).
package com.yandex.mobile.ads.nativeads;

/**
 * Marks a view that can show the rating of an app-install ad.
 */
public interface Rating {
}
