/*
 * Connects the mediation framework's interstitial and bidder-token calls to the Maticoo
 * interstitial manager. loadInterstitial checks for an Activity and parses extras into an app key,
 * an instance id and optional bid markup. It stores the instance id and a callback wrapping the
 * mediation listener, then hands them to the manager. showInterstitial and onInvalidate reuse
 * those two fields, and show does nothing until both are set and the ad is ready.
 */
package com.yandex.mobile.ads.mediation.maticoo

import android.app.Activity
import android.content.Context
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.MediatedBidderTokenLoadListener
import com.monetization.ads.mediation.base.MediatedBidderTokenLoader
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter

class MaticooInterstitialAdapter(
    private val errorFactory: AdErrorFactory = AdErrorFactory(),
    private val interstitialManager: InterstitialManager = AdsProvider.interstitialManager(),
    private val tokenLoader: BidderTokenLoader = BidderTokenLoader(AdsProvider.biddingTokenSource()),
) : MediatedInterstitialAdapter(),
    MediatedBidderTokenLoader {

    /**
     * Created on each load and reused for showing and release. It is null before the first load
     * and after invalidation.
     */
    private var interstitialListener: InterstitialLoadCallback? = null

    private var instanceId: String? = null

    override fun getAdapterInfo(): MediatedAdapterInfo {
        val versionName = "1.8.5.2"
        return MediatedAdapterInfo.Builder()
            .setAdapterVersion(versionName)
            .setNetworkName("maticoo")
            .setNetworkSdkVersion(versionName)
            .build()
    }

    /**
     * Readiness comes from the manager for the stored id, which is still null before any load has
     * set it.
     */
    override fun isLoaded(): Boolean {
        return interstitialManager.isReady(instanceId)
    }

    override fun loadBidderToken(
        context: Context,
        extras: Map<String, String>,
        listener: MediatedBidderTokenLoadListener
    ) {
        // Token fetching is delegated entirely to the loader, and the context is not used.
        tokenLoader.loadToken(extras, listener)
    }

    override fun loadInterstitial(
        context: Context,
        listener: MediatedInterstitialAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        try {
            if (context is Activity) {
                val parser = ServerExtrasParser(localExtras, serverExtras)
                val serverConfig = parser.serverConfig()
                if (serverConfig == null) {
                    listener.onInterstitialFailedToLoad(errorFactory.create(
                        "Zmaticoo SDK requires appKey/instanceId parameter to initialize"))
                    return
                }
                val appKey = serverConfig.appKey
                // Bid markup, when the extras provide it, is passed to the manager alongside the
                // instance id.
                val adMarkup = parser.adMarkup()
                instanceId = serverConfig.instanceId
                // Loading proceeds only when the config carries an instance id. The callback is
                // created first, so the manager and later show calls share one object.
                instanceId?.let { syncInstanceId ->
                    this.interstitialListener =
                        InterstitialLoadCallback(syncInstanceId, listener)
                    interstitialManager.loadInterstitial(
                        activity = context,
                        channelAppKey = appKey,
                        instanceId = syncInstanceId,
                        adMarkup = adMarkup, callback = interstitialListener!!,
                        parser = parser
                    )
                }
            } else {
                listener.onInterstitialFailedToLoad(errorFactory.create(
                    "Zmaticoo SDK requires an Activity context to initialize"))
            }
        } catch (throwable: Throwable) {
            // Any exception raised while parsing or requesting the load becomes a load failure
            // carrying its message.
            listener.onInterstitialFailedToLoad(errorFactory.create(throwable.message))
        }
    }

    override fun onInvalidate() {
        // The instance id is kept after release, so isLoaded still queries the manager with it.
        interstitialManager.releaseInterstitial(instanceId, interstitialListener)
        interstitialListener = null
    }

    override fun showInterstitial(activity: Activity) {
        val unitId = instanceId
        val adListener = interstitialListener
        // Show is a silent no-op without a prior load, or when the manager reports the ad as not
        // ready.
        if (unitId == null || adListener == null || !isLoaded()) {
            return
        }

        interstitialManager.showInterstitial(unitId, adListener)
    }
}
