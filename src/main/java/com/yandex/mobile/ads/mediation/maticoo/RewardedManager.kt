/*
 * Drives one rewarded ad through the SDK. loadAd applies consent, attaches the event sink, and
 * initializes the SDK. Only after successful initialization does it register the load listener and
 * request the ad. releaseInstance registers the same callback for show events and then shows the
 * ad, and unregisterListeners removes it from both registries.
 */
package com.yandex.mobile.ads.mediation.maticoo

import android.app.Activity
import com.monetization.ads.mediation.base.MediatedAdRequestError

internal class RewardedManager(
    private val facade: RewardedVideoAdManagerInterface,
    private val initializer: SdkInitializerInterface,
    private val privacySettingsConfigurator: GdprConsentSetterInterface,
    private val rewardedController: RewardedEventSink
) {

    fun loadAd(
        activity: Activity,
        appKey: String,
        instanceId: String,
        placementId: String?,
        listener: RewardedLoadCallback,
        mediationDataParser: ServerExtrasParser
    ) {
        // Consent is applied before initSdk and may be null when the local extras hold no Boolean
        // under the consent key.
        privacySettingsConfigurator.setGdprConsent(activity, mediationDataParser.userConsent)
        // The sink is attached before initialization so that any SDK callback for this id reaches
        // the registries.
        facade.setAdListener(instanceId, rewardedController)
        initializer.initSdk(activity, appKey, object : SdkInitializerInterface.SdkInitListener {
            override fun onSuccess() {
                // Registration happens only after initialization succeeds, so a failed init leaves
                // nothing registered.
                rewardedController.registerLoadListener(instanceId, listener)
                facade.loadAd(activity, instanceId, placementId)
            }

            override fun onError(errorCode: Int, errorMessage: String) {
                // Nothing was registered on this path, so the failure goes straight to the
                // listener instead of through the sink.
                listener.onLoadFailed(instanceId, MediatedAdRequestError(errorCode, errorMessage))
            }
        })
    }

    /**
     * A null or empty id yields false without querying the facade.
     */
    fun isReady(instanceId: String?): Boolean {
        return !instanceId.isNullOrEmpty() && facade.isReady(instanceId)
    }

    fun releaseInstance(instanceId: String, listener: RewardedLoadCallback) {
        // The listener is registered before showAd so that the shown callback cannot arrive before
        // anyone is listening.
        rewardedController.registerEventListener(instanceId, listener)
        facade.showAd(instanceId)
    }

    fun unregisterListeners(instanceId: String?, listener: RewardedLoadCallback?) {
        // If either argument is null, nothing is removed.
        if (instanceId != null && listener != null) {
            rewardedController.unregisterLoadListener(instanceId, listener)
            rewardedController.unregisterEventListener(instanceId, listener)
        }
    }
}
