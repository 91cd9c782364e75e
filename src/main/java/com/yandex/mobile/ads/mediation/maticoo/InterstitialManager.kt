/*
 * Drives the interstitial flow. loadAd registers the event listener and prepares the ad. showAd
 * applies consent, registers the event sink with the facade and starts SDK init, whose callback
 * registers the load listener and loads the ad. releaseListener removes the same callback from
 * both registries.
 */
package com.yandex.mobile.ads.mediation.maticoo

import android.app.Activity

internal class InterstitialManager(
    internal val facade: InterstitialAdManagerInterface,
    private val initializer: SdkInitializer,
    private val privacySettingsConfigurator: GdprConsentSetterInterface,
    internal val interstitialController: InterstitialEventSink
) {

    fun isReady(instanceToken: String?): Boolean {
        // Null or empty tokens return false without asking the facade.
        return !instanceToken.isNullOrEmpty() && facade.isReady(instanceToken)
    }

    fun loadAd(instanceId: String, listener: InterstitialLoadCallback) {
        interstitialController.addEventListener(instanceId, listener)
        facade.prepareAd(instanceId)
    }

    fun showAd(
        activity: Activity,
        appKey: String,
        instanceId: String,
        placementId: String?,
        listener: InterstitialLoadCallback,
        mediationDataParser: ServerExtrasParser
    ) {
        privacySettingsConfigurator.applyConsent(activity, mediationDataParser.userConsent)
        // The sink is registered before init, so SDK callbacks for this id reach the sink's
        // listeners.
        facade.registerEventSink(instanceId, interstitialController)

        initializer.initSdk(
            activity,
            appKey,
            InterstitialInitCallback(
                owner = this,
                instanceId = instanceId,
                listener = listener,
                activity = activity,
                placementId = placementId
            )
        )
    }

    fun releaseListener(instanceId: String?, listener: InterstitialLoadCallback?) {
        // Nothing is removed unless both the id and the listener are non-null.
        if (instanceId != null && listener != null) {
            interstitialController.removeLoadListener(instanceId, listener)
            interstitialController.removeEventListener(instanceId, listener)
        }
    }
}
