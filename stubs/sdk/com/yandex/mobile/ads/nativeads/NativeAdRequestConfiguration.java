// Stand-in for the Yandex Mobile Ads SDK NativeAdRequestConfiguration (the SDK is not served here).
package com.yandex.mobile.ads.nativeads;

/**
 * What to request: the ad unit to load native ads for.
 */
public final class NativeAdRequestConfiguration {

    private final String adUnitId;

    private NativeAdRequestConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static final class Builder {

        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public NativeAdRequestConfiguration build() {
            return new NativeAdRequestConfiguration(adUnitId);
        }
    }
}
