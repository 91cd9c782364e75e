/*
 * Adapts Maticoo's static rewarded-video calls, which are keyed by placement id, to an
 * instance-based manager interface. Callers register a sink for an instance id, load with or
 * without bid markup, query readiness and show. A nested adapter rewrites SDK callbacks into the
 * sink's methods. For load failures, it flattens the SDK error into a code and a message.
 */
package com.yandex.mobile.ads.mediation.maticoo

import android.app.Activity
import com.maticoo.sdk.ad.utils.error.Error
import com.maticoo.sdk.ad.video.RewardedVideoAd
import com.maticoo.sdk.ad.video.RewardedVideoListener

/**
 * Implementation that wraps static [RewardedVideoAd] APIs from Maticoo SDK.
 */
class RewardedVideoAdManager : RewardedVideoAdManagerInterface {

    /**
     * Each SDK rewarded callback maps one-to-one onto a sink call. The reward is reported
     * separately from close, in whatever order the SDK delivers them.
     */
    class RewardedVideoListenerAdapter(listener: RewardedEventSink) : RewardedVideoListener() {

        private val listener: RewardedVideoAdManagerInterface.AdEventListener = listener

        override fun onRewardedVideoAdLoadSuccess(placementId: String) {
            listener.onLoadSuccess(placementId)
        }

        override fun onRewardedVideoAdLoadFailed(placementId: String, error: Error) {
            listener.onLoadFailed(placementId, error.code, error.message)
        }

        override fun onRewardedVideoAdStarted(placementId: String) {
            listener.onStarted(placementId)
        }

        override fun onRewardedVideoAdShowFailed(placementId: String, error: Error) {
            // Error details are read but not forwarded
            error.code
            error.message
            listener.onShowFailed(placementId)
        }

        override fun onRewardedVideoAdClosed(placementId: String) {
            listener.onClosed(placementId)
        }

        override fun onRewardedVideoAdClicked(placementId: String) {
            listener.onClicked(placementId)
        }

        override fun onRewardedVideoAdRewarded(placementId: String) {
            listener.onRewarded(placementId)
        }
    }

    /**
     * Present markup selects the bidding load, while absent markup loads by instance id only. The
     * activity is not handed to the SDK.
     */
    override fun loadAd(activity: Activity, instanceId: String, adMarkup: String?) {
        if (adMarkup != null) {
            RewardedVideoAd.loadAd(instanceId, adMarkup)
        } else {
            RewardedVideoAd.loadAd(instanceId)
        }
    }

    override fun setAdListener(instanceId: String, listener: RewardedEventSink) {
        // Wraps the sink in a new adapter on every call before registering it with the SDK for
        // this instance id.
        RewardedVideoAd.setAdListener(instanceId, RewardedVideoListenerAdapter(listener))
    }

    override fun showAd(instanceId: String) {
        RewardedVideoAd.showAd(instanceId)
    }

    override fun isReady(instanceId: String): Boolean {
        return RewardedVideoAd.isReady(instanceId)
    }
}
