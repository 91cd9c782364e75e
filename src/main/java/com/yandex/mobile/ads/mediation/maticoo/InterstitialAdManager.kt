/*
 * Adapts the Maticoo SDK's static interstitial calls, which are keyed by placement id, to an
 * instance-based manager interface. Callers register a listener for an instance id, then load with
 * or without bid markup, check readiness and show. SDK callbacks come back through a nested
 * adapter that rewrites them into the sink's own methods. On load failures, that adapter flattens
 * the SDK error object into a code and a message.
 */
package com.yandex.mobile.ads.mediation.maticoo

import android.app.Activity
import com.maticoo.sdk.ad.interstitial.InterstitialAd
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener
import com.maticoo.sdk.ad.utils.error.Error

/**
 * Maticoo SDK interstitial manager that adapts the vendor static API
 * to the [InterstitialAdManagerInterface] abstraction.
 */
class InterstitialAdManager : InterstitialAdManagerInterface {

    /**
     * Translates each SDK interstitial callback into the matching sink call, keyed by the
     * placement id the SDK reports.
     */
    class InterstitialListenerAdapter(listener: InterstitialEventSink) : InterstitialAdListener() {

        private val listener: InterstitialAdManagerInterface.AdEventListener = listener

        override fun onAdLoadSuccess(placementId: String) {
            listener.onLoadSuccess(placementId)
        }

        override fun onAdLoadFailed(placementId: String, error: Error) {
            listener.onLoadFailed(placementId, error.code, error.message)
        }

        override fun onAdDisplayed(placementId: String) {
            listener.onDisplayed(placementId)
        }

        override fun onAdDisplayFailed(placementId: String, error: Error) {
            // Error details are read but not forwarded
            error.code
            error.message
            listener.onDisplayFailed(placementId)
        }

        override fun onAdClosed(placementId: String) {
            listener.onClosed(placementId)
        }

        override fun onAdClicked(placementId: String) {
            listener.onClicked(placementId)
        }
    }

    /**
     * Non-null markup selects the bidding load path, and null loads by instance id alone. The
     * activity argument is not passed to the SDK.
     */
    override fun loadAd(activity: Activity, instanceId: String, adMarkup: String?) {
        if (adMarkup != null) {
            InterstitialAd.loadAd(instanceId, adMarkup)
        } else {
            InterstitialAd.loadAd(instanceId)
        }
    }

    override fun setAdListener(instanceId: String, listener: InterstitialEventSink) {
        // Each call wraps the sink in a new adapter object before handing it to the SDK for this
        // instance id.
        InterstitialAd.setAdListener(instanceId, InterstitialListenerAdapter(listener))
    }

    override fun showAd(instanceId: String) {
        InterstitialAd.showAd(instanceId)
    }

    override fun isReady(instanceId: String): Boolean {
        return InterstitialAd.isReady(instanceId)
    }
}
