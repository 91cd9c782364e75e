/*
 * Loads and shows a single Chartboost interstitial and turns its SDK callbacks into
 * InterstitialAdapterListener calls. load initializes the SDK with the app credentials and consent
 * flags, then builds the Interstitial around a nested event listener and mediation info. It stores
 * the ad and hands it to ChartboostAdLoader. show acts only when the stored ad reports itself
 * cached, and clear drops the reference so isReady returns false afterwards.
 */
package com.yandex.mobile.ads.mediation.chartboost

import android.content.Context
import com.chartboost.sdk.ads.Interstitial
import com.chartboost.sdk.callbacks.InterstitialCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.events.ClickEvent
import com.chartboost.sdk.events.DismissEvent
import com.chartboost.sdk.events.ImpressionEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent

internal class ChartboostInterstitialAdapter(
    private val context: Context,
    private val initializer: ChartboostInitializer,
    private val adFactory: InterstitialAdFactory,
    private val mediationInfoFactory: MediationInfoFactory,
    private val adLoader: ChartboostAdLoader
) : InterstitialAdapter {
    /**
     * Holds the ad from the most recent load, and each load replaces it. Only this class can
     * assign it.
     */
    override var interstitial: Interstitial? = null
        private set

    override fun clear() {
        interstitial = null
    }

    /**
     * The initializer is called on every load, before the ad is built. The gdprApplies and consent
     * flags are passed through as given, including null. The same listener is reached from two
     * places: the loader's completion lambda and the SDK callbacks in InterstitialEventListener.
     */
    fun load(
        appId: String,
        appSignature: String,
        location: String,
        gdprApplies: Boolean?,
        consent: Boolean?,
        mediationDataJson: String?,
        listener: InterstitialAdapterListener
    ) {
        initializer.initialize(
            context = context,
            appId = appId,
            appSignature = appSignature,
            gdprApplies = gdprApplies,
            consent = consent,
        )

        // A new wrapper is made per load, so SDK events for this ad reach the listener passed to
        // this call.
        val eventListener = InterstitialEventListener(listener)

        // Built from the caller's raw JSON, which may be null.
        val mediationInfo = mediationInfoFactory.createMediation(mediationDataJson)
        Interstitial(
            location,
            eventListener,
            mediationInfo
        ).also {
            // The ad is stored before loading starts, so isReady and show already refer to it
            // while it loads. isReady stays false until the SDK marks the ad cached.
            interstitial = it
        }.let {
            // The completion lambda reports only success. onInterstitialLoadFailed is sent from
            // InterstitialEventListener.onAdLoaded when the SDK passes a CacheError.
            adLoader.load(ad = it) { listener.onInterstitialLoaded() }
        }
    }

    override fun isReady(): Boolean {
        // Returns false when nothing has been loaded or after clear, because a null ad falls back
        // to false.
        return interstitial?.isCached ?: false
    }

    override fun show() {
        AdLogger.log("is ad ready - ${interstitial?.isCached}")
        // If the ad is not cached, no show happens and the listener hears nothing. Only the log
        // line above records the state.
        if (isReady()) {
            interstitial?.show()
        }
    }

    /**
     * Maps SDK events to listener calls. Click and show errors are only logged, while a load error
     * is forwarded with its code and message.
     */
    class InterstitialEventListener(
        private val listener: InterstitialAdapterListener
    ) : InterstitialCallback {
        override fun onAdClicked(event: ClickEvent, error: ClickError?) {
            val location = event.ad.location
            if (error != null) {
                AdLogger.log("Interstitial ad failed \"$location\" to click with error: ${error.exception}")
            } else {
                // A successful click is reported as a click and then as leaving the application,
                // in that order.
                listener.onInterstitialClicked()
                listener.onInterstitialLeftApplication()
            }
        }

        override fun onAdDismiss(event: DismissEvent) {
            listener.onInterstitialDismissed()
        }

        override fun onAdLoaded(event: CacheEvent, error: CacheError?) {
            val location = event.ad.location
            if (error != null) {
                AdLogger.log("Interstitial ad failed \"$location\" to load with error: ${error.exception}")
                // The message is null when the error carries no exception.
                listener.onInterstitialLoadFailed(error.code.errorCode, error.exception?.message)
            } else {
                AdLogger.log("Interstitial ad loaded: $location")
                listener.onInterstitialLoaded()
            }
        }

        override fun onAdRequestedToShow(event: ShowEvent) {
            // This event is only logged and never forwarded.
            AdLogger.log("Interstitial ad requested to shown $event")
        }

        override fun onAdShown(event: ShowEvent, error: ShowError?) {
            val location = event.ad.location
            if (error != null) {
                AdLogger.log("Interstitial ad failed \"$location\" to show with error: ${error.exception}")
            } else {
                listener.onInterstitialShown()
            }
        }

        override fun onImpressionRecorded(event: ImpressionEvent) {
            listener.onAdImpression()
        }
    }
}
