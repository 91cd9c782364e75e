/*
 * Forwards banner load and interaction callbacks to the mediation banner adapter listener, and
 * passes the layout's view along on load.
 */
package com.yandex.mobile.ads.mediation.maticoo

import com.monetization.ads.mediation.banner.MediatedBannerAdapter
import com.monetization.ads.mediation.base.MediatedAdRequestError

internal class BannerLoadCallback(
    private val bannerLayout: BannerAdFactory.BannerAdHandle,
    private val listener: MediatedBannerAdapter.MediatedBannerAdapterListener
) : BannerEventCallback, BannerShowListener {

    /**
     * The instance id is not checked. Every load signal reports the view of the one handle this
     * callback was built with.
     */
    override fun onLoaded(instanceId: String) {
        listener.onAdLoaded(bannerLayout.getView())
    }

    override fun onImpression() {
        listener.onAdImpression()
    }

    override fun onFailedToLoad(instanceId: String, adRequestError: MediatedAdRequestError) {
        listener.onAdFailedToLoad(adRequestError)
    }

    override fun onClicked() {
        listener.onAdClicked()
    }

    override fun onLeftApplication() {
        listener.onAdLeftApplication()
    }
}
