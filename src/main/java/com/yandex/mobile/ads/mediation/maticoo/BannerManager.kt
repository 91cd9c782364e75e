/*
 * Runs a banner's lifecycle: it applies user consent, initializes the SDK, then loads through the
 * controller and reports to a BannerLoadCallback. initialize attaches the controller to the layout
 * before init starts. On success it loads, registers the event listener and marks the layout as
 * loaded for that instance id. createBannerLayout only delegates to the factory.
 */
package com.yandex.mobile.ads.mediation.maticoo

import android.app.Activity
import com.maticoo.sdk.ad.banner.BannerAd
import com.monetization.ads.mediation.base.MediatedAdRequestError

internal class BannerManager(
    private val facade: BannerAdFactory,
    private val initializer: SdkInitializerInterface,
    private val privacySettingsConfigurator: GdprConsentSetterInterface,
    private val controller: BannerAdController
) {

    fun loadBanner(
        instanceId: String?,
        bannerAd: BannerAd,
        listener: BannerLoadCallback?
    ) {
        // The banner is destroyed first, even when instanceId or listener is null, and in that
        // case nothing else happens.
        facade.destroyBanner(bannerAd)
        if (instanceId != null && listener != null) {
            controller.loadBanner(instanceId = instanceId, loadListener = listener)
            // The listener is cleared right after the load call, so later events from the
            // controller have no listener to reach.
            controller.clearListener()
        }
    }

    fun createBannerLayout(
        activity: Activity,
        placementId: String
    ): BannerAdFactory.BannerAdHandle {
        return facade.createBanner(activity, placementId)
    }

    fun initialize(
        activity: Activity,
        appKey: String,
        instanceId: String,
        listener: BannerLoadCallback,
        bannerLayout: BannerAdFactory.BannerAdHandle,
        mediationDataParser: ServerExtrasParser
    ) {
        privacySettingsConfigurator.applyConsent(activity, mediationDataParser.userConsent)
        bannerLayout.setController(this.controller)
        initializer.initSdk(activity, appKey, object : SdkInitializerInterface.SdkInitListener {
            override fun onSuccess() {
                controller.loadBanner(instanceId = instanceId, loadListener = listener)
                controller.setEventListener(listener)
                bannerLayout.onLoaded(instanceId)
            }

            // An init failure never starts a load. It is reported as a load failure carrying the
            // SDK's code and message.
            override fun onFailure(errorCode: Int, errorMessage: String) {
                listener.onFailedToLoad(
                    instanceId,
                    MediatedAdRequestError(errorCode, errorMessage)
                )
            }
        })
    }
}
