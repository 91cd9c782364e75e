/*
 * Turns interstitial load and event callbacks into calls on the mediation interstitial listener.
 * Any callback whose instance id differs from the one it was built with is ignored. It acts as
 * both a load listener and an event listener, so one object can be registered in both registries
 * and share that filter.
 */
package com.yandex.mobile.ads.mediation.maticoo

import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter

internal class InterstitialLoadCallback(
    private val instanceId: String,
    private val listener: MediatedInterstitialAdapter.MediatedInterstitialAdapterListener
) : BannerShowListener, InterstitialEventListener {

    override fun onLoaded(instanceId: String) {
        if (this.instanceId == instanceId) {
            listener.onInterstitialLoaded()
        }
    }

    override fun onFailedToLoad(instanceId: String, adRequestError: MediatedAdRequestError) {
        if (this.instanceId == instanceId) {
            listener.onInterstitialFailedToLoad(adRequestError)
        }
    }

    override fun onShown(instanceId: String) {
        if (this.instanceId == instanceId) {
            listener.onInterstitialShown()
        }
    }

    override fun onClicked(instanceId: String) {
        if (this.instanceId == instanceId) {
            // A click is reported both as a click and as leaving the application, in that order.
            listener.onInterstitialClicked()
            listener.onInterstitialLeftApplication()
        }
    }

    override fun onDismissed(instanceId: String) {
        if (this.instanceId == instanceId) {
            listener.onInterstitialDismissed()
        }
    }
}
