// Stand-in for the Yandex Mobile Ads SDK AdRequestError (the SDK is not served here).
package com.yandex.mobile.ads.common;

/**
 * Why an ad request brought no ad.
 */
public class AdRequestError {

    /**
     * No getters here, unlike the SDK's AdRequestError with getCode and getDescription.
     */
    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "AdRequestError(code=" + code + ", description=" + description + ")";
    }
}
