// Stand-in for the Yandex Mobile Ads SDK NativeAdViewBinder (the SDK is not served here).
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Names which view of a NativeAdView shows which part of the ad.
 */
public final class NativeAdViewBinder {

    private final NativeAdView nativeAdView;
    private final TextView ageView;
    private final TextView bodyView;
    private final TextView callToActionView;
    private final TextView domainView;
    private final ImageView faviconView;
    private final ImageView feedbackView;
    private final ImageView iconView;
    private final MediaView mediaView;
    private final TextView priceView;
    private final View ratingView;
    private final TextView sponsoredView;
    private final TextView titleView;
    private final TextView warningView;

    private NativeAdViewBinder(Builder builder) {
        nativeAdView = builder.nativeAdView;
        ageView = builder.ageView;
        bodyView = builder.bodyView;
        callToActionView = builder.callToActionView;
        domainView = builder.domainView;
        faviconView = builder.faviconView;
        feedbackView = builder.feedbackView;
        iconView = builder.iconView;
        mediaView = builder.mediaView;
        priceView = builder.priceView;
        ratingView = builder.ratingView;
        sponsoredView = builder.sponsoredView;
        titleView = builder.titleView;
        warningView = builder.warningView;
    }

    public static final class Builder {

        private final NativeAdView nativeAdView;
        private TextView ageView;
        private TextView bodyView;
        private TextView callToActionView;
        private TextView domainView;
        private ImageView faviconView;
        private ImageView feedbackView;
        private ImageView iconView;
        private MediaView mediaView;
        private TextView priceView;
        private View ratingView;
        private TextView sponsoredView;
        private TextView titleView;
        private TextView warningView;

        public Builder(NativeAdView nativeAdView) {
            this.nativeAdView = nativeAdView;
        }

        public Builder setAgeView(TextView view) {
            ageView = view;
            return this;
        }

        public Builder setBodyView(TextView view) {
            bodyView = view;
            return this;
        }

        public Builder setCallToActionView(TextView view) {
            callToActionView = view;
            return this;
        }

        public Builder setDomainView(TextView view) {
            domainView = view;
            return this;
        }

        public Builder setFaviconView(ImageView view) {
            faviconView = view;
            return this;
        }

        public Builder setFeedbackView(ImageView view) {
            feedbackView = view;
            return this;
        }

        public Builder setIconView(ImageView view) {
            iconView = view;
            return this;
        }

        public Builder setMediaView(MediaView view) {
            mediaView = view;
            return this;
        }

        public Builder setPriceView(TextView view) {
            priceView = view;
            return this;
        }

        public <T extends View & Rating> Builder setRatingView(T view) {
            ratingView = view;
            return this;
        }

        public Builder setSponsoredView(TextView view) {
            sponsoredView = view;
            return this;
        }

        public Builder setTitleView(TextView view) {
            titleView = view;
            return this;
        }

        public Builder setWarningView(TextView view) {
            warningView = view;
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
