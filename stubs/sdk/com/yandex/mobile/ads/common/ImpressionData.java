// Stand-in for the Yandex Mobile Ads SDK ImpressionData (the SDK is not served here).
package com.yandex.mobile.ads.common;

/**
 * Data reported with an ad impression.
 */
public interface ImpressionData {
}
