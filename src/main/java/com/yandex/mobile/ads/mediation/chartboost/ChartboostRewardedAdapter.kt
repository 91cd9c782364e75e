/*
 * Loads and shows a single Chartboost rewarded ad and turns its SDK callbacks into
 * RewardedAdapterListener calls. load initializes the SDK with the credentials and consent flags,
 * builds the Rewarded ad with a nested event listener and mediation info, stores it and passes it
 * to ChartboostAdLoader. show works only when the stored ad is cached, and clear resets the
 * reference so isReady returns false.
 */
package com.yandex.mobile.ads.mediation.chartboost

import android.content.Context
import com.chartboost.sdk.ads.Rewarded
import com.chartboost.sdk.callbacks.RewardedCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.events.ClickEvent
import com.chartboost.sdk.events.DismissEvent
import com.chartboost.sdk.events.ImpressionEvent
import com.chartboost.sdk.events.RewardEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent

internal class ChartboostRewardedAdapter(
    private val context: Context,
    private val initializer: ChartboostInitializer,
    private val rewardedAdFactory: RewardedAdFactory,
    private val mediationInfoFactory: MediationInfoFactory,
    private val adLoader: ChartboostAdLoader
) : RewardedAdapter {
    /**
     * Holds the ad from the latest load, and each load overwrites it. Only this class can assign
     * it.
     */
    override var rewarded: Rewarded? = null
        private set

    override fun clear() {
        rewarded = null
    }

    /**
     * The SDK is initialized on every call before the ad is created. onRewardedAdLoaded can come
     * from two places: the completion lambda and RewardedEventListener.onAdLoaded.
     */
    fun load(
        appId: String,
        appSignature: String,
        location: String,
        gdprApplies: Boolean?,
        consent: Boolean?,
        mediationDataJson: String?,
        listener: RewardedAdapterListener
    ) {
        initializer.initialize(
            context = context,
            appId = appId,
            appSignature = appSignature,
            gdprApplies = gdprApplies,
            consent = consent,
        )

        // A fresh wrapper per load, bound to this call's listener.
        val eventListener = RewardedEventListener(listener)

        val mediationInfo = mediationInfoFactory.createMediation(mediationDataJson)

        Rewarded(
            location,
            eventListener,
            mediationInfo
        ).also {
            // The ad is assigned before loading begins. Until the SDK caches it, isReady returns
            // false and show does nothing.
            rewarded = it
        }.let {
            // The lambda reports only a successful load. Failures are reported through onAdLoaded
            // with a CacheError.
            adLoader.load(ad = it) { listener.onRewardedAdLoaded() }
        }
    }

    override fun isReady(): Boolean {
        // A null ad, either never loaded or cleared, yields false.
        return rewarded?.isCached ?: false
    }

    override fun show() {
        AdLogger.log("is ad ready - ${rewarded?.isCached}")
        // When the ad is not cached, the call is silently skipped apart from the log line.
        if (isReady()) {
            rewarded?.show()
        }
    }

    /**
     * Translates SDK events. Unlike the interstitial listener, it logs the whole error object
     * rather than its exception. It also forwards reward events.
     */
    class RewardedEventListener(
        private val listener: RewardedAdapterListener
    ) : RewardedCallback {
        override fun onAdClicked(event: ClickEvent, error: ClickError?) {
            val location = event.ad.location
            if (error != null) {
                AdLogger.log("Rewarded ad failed \"$location\" to click with error: $error")
            } else {
                // A successful click is forwarded as a click followed by leaving the application.
                listener.onRewardedAdClicked()
                listener.onRewardedAdLeftApplication()
            }
        }

        override fun onAdDismiss(event: DismissEvent) {
            listener.onRewardedAdDismissed()
        }

        override fun onAdLoaded(event: CacheEvent, error: CacheError?) {
            val location = event.ad.location
            if (error != null) {
                AdLogger.log("Rewarded ad failed \"$location\" to load with error: $error")
                // The message is null when the CacheError has no exception.
                listener.onRewardedAdLoadFailed(error.code.errorCode, error.exception?.message)
            } else {
                AdLogger.log("Rewarded ad loaded: $location")
                listener.onRewardedAdLoaded()
            }
        }

        override fun onAdRequestedToShow(event: ShowEvent) {
            // This event is logged only.
            AdLogger.log("Rewarded ad requested to shown $event")
        }

        override fun onAdShown(event: ShowEvent, error: ShowError?) {
            val location = event.ad.location
            if (error != null) {
                AdLogger.log("Rewarded ad failed \"$location\" to show with error: $error")
            } else {
                listener.onRewardedAdShown()
            }
        }

        override fun onImpressionRecorded(event: ImpressionEvent) {
            listener.onAdImpression()
        }

        override fun onRewardEarned(event: RewardEvent) {
            // The reward event's contents are not passed on; the listener is only told that a
            // reward was earned.
            listener.onUserEarnedReward()
        }
    }
}
