/*
 * Builds and wraps Maticoo banner views for the banner manager. createBanner configures a
 * non-closable, non-refreshing banner for a placement and returns a handle. The handle starts
 * loads and exposes the view. It also attaches a listener adapter that turns SDK banner callbacks
 * into calls on a BannerAdController.
 */
package com.yandex.mobile.ads.mediation.maticoo

import android.app.Activity
import android.view.View
import com.maticoo.sdk.ad.banner.BannerAdListener
import com.maticoo.sdk.ad.banner.BannerAdOptions
import com.maticoo.sdk.ad.utils.error.Error

class MaticooBannerLoader : BannerAdFactory {

    override fun createBanner(activity: Activity, placementId: String): BannerAdWrapper {
        // Close button and auto-refresh are both turned off, so the banner keeps the ad from a
        // single load until it is destroyed.
        val builder = BannerAdOptions.Builder(placementId).apply {
            setCanCloseAd(false)
            setAutoRefresh(false)
        }
        val ad = com.maticoo.sdk.ad.banner.BannerAd(
            activity, builder.build()
        )
        return BannerAdWrapper(ad)
    }

    override fun destroyBanner(bannerAd: com.maticoo.sdk.ad.banner.BannerAd) = bannerAd.destroy()

    class BannerAdWrapper(private val bannerAd: com.maticoo.sdk.ad.banner.BannerAd) : BannerAdFactory.BannerAdHandle {
    
        override fun getBannerAd(): com.maticoo.sdk.ad.banner.BannerAd? {
            return bannerAd
        }
    
        // The placement id argument is ignored, because the banner already carries its placement
        // from the options it was built with.
        override fun loadAd(placementId: String) = bannerAd.loadAd()

        // Passing null gives the SDK a null listener, which detaches further callbacks from the
        // controller.
        override fun setListener(listener: BannerAdController?) {
            val adapter = listener?.let { BannerListenerAdapter(it) }
            bannerAd.setAdListener(adapter)
        }
    }

    /**
     * Internal wrapper for Maticoo's BannerAdListener
     * Bridges Maticoo banner SDK events to the banner event listener
     */
    class BannerListenerAdapter(listener: BannerAdController) : BannerAdListener() {

        private val listener: BannerAdFactory.BannerAdHandle.BannerEventListener = listener
        
        /**
         * The ready view passed by the SDK is not forwarded here; it is reached later through
         * getBannerAd.
         */
        override fun onBannerAdReady(placementId: String, bannerView: View) {
            listener.onLoaded(placementId)
        }
        
        override fun onBannerAdFailed(placementId: String, error: Error) {
            listener.onLoadFailed(
                placementId,
                error.code,
                error.message
            )
        }
        
        override fun onBannerAdShow(placementId: String) {
            listener.notifyShown()
        }
        
        override fun onBannerAdClicked(placementId: String) {
            listener.notifyClicked()
            listener.notifyClosed()
        }
    }

}
