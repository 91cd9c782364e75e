/*
 * Translates per-id callbacks from the load and event registries into calls on one
 * MediatedRewardedAdapterListener. It acts only when the incoming id equals the id it was built
 * with, because the registries share one sink across instance ids. A single object serves as both
 * load listener and event listener, so RewardedManager registers and unregisters the same instance
 * in both places.
 */
package com.yandex.mobile.ads.mediation.maticoo

import com.monetization.ads.mediation.base.MediatedAdRequestError
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapterListener

internal class RewardedLoadCallback(
    private val instanceId: String,
    private val mediatedRewardedAdapterListener: MediatedRewardedAdapterListener,
) : ApplicationComponentImpl,
    ExtensionView {

    override fun onLoaded(instanceId: String) {
        if (this.instanceId == instanceId) {
            mediatedRewardedAdapterListener.onRewardedAdLoaded()
        }
    }

    override fun onLoadFailed(instanceId: String, adRequestError: MediatedAdRequestError) {
        if (this.instanceId == instanceId) mediatedRewardedAdapterListener.onRewardedAdFailedToLoad(
            adRequestError
        )
    }

    override fun onShown(instanceId: String) {
        if (this.instanceId == instanceId) mediatedRewardedAdapterListener.onRewardedAdShown()
    }

    override fun onClicked(instanceId: String) {
        // A click is reported both as a click and as leaving the application, in that order.
        if (this.instanceId == instanceId) {
            mediatedRewardedAdapterListener.onRewardedAdClicked()
            mediatedRewardedAdapterListener.onRewardedAdLeftApplication()
        }
    }

    override fun onRewarded(instanceId: String) {
        // The SDK callback carries only the instance id and no reward details, so null is passed
        // in their place.
        if (this.instanceId == instanceId) mediatedRewardedAdapterListener.onRewarded(null)
    }

    override fun onDismissed(instanceId: String) {
        if (this.instanceId == instanceId) mediatedRewardedAdapterListener.onRewardedAdDismissed()
    }
}
