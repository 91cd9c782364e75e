/*
 * Continues an interstitial load after SDK initialization. On success it registers the load
 * listener with the owner's sink before asking the facade to load, so the load result has a
 * listener to reach.
 */
package com.yandex.mobile.ads.mediation.maticoo

import android.app.Activity
import com.monetization.ads.mediation.base.MediatedAdRequestError

internal class InterstitialInitCallback(
    private val owner: InterstitialManager,
    private val instanceId: String,
    private val listener: BannerShowListener,
    private val activity: Activity,
    private val placementId: String?
) : SdkInitializerInterface.SdkInitListener {
    override fun onSuccess() {
        owner.interstitialController.addLoadListener(
            instanceId,
            listener
        )
        owner.facade.loadAd(activity, instanceId, placementId)
    }

    /**
     * On failure no load starts, and the error goes straight to the listener.
     */
    override fun onFailure(errorCode: Int, errorMessage: String) {
        listener.onFailedToLoad(
            instanceId,
            MediatedAdRequestError(errorCode, errorMessage)
        )
    }

}
