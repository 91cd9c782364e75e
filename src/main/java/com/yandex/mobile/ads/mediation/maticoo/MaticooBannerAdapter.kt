/*
 * Loads a Maticoo banner for the mediation framework and exposes it as a mediated ad object. A
 * load first checks that the context is an Activity and that the server extras yield a config. It
 * then asks the banner manager to create a handle for the instance id and to load through it,
 * using a callback that wraps the mediation listener. The handle, unit id and callback are kept in
 * fields, so getAdObject can return the view and onInvalidate can release it and clear all three.
 */
package com.yandex.mobile.ads.mediation.maticoo

import android.app.Activity
import android.content.Context
import com.monetization.ads.mediation.banner.MediatedBannerAdapter
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.model.MediatedAdObject
import com.monetization.ads.mediation.base.model.MediatedAdObjectInfo

/**
 * Banner adapter for Maticoo SDK
 * This class handles the loading and management of banner ads from Maticoo SDK
 */
class MaticooBannerAdapter(
    private val errorFactory: AdErrorFactory = AdErrorFactory(),
    private val manager: BannerManager = AdsProvider.bannerManager(),
) : MediatedBannerAdapter() {

    // Current banner ad instance
    private var adHolder: BannerAdFactory.BannerAdHandle? = null
    
    // Current ad unit ID
    private var adUnitId: String? = null
    
    // Current ad listener for event handling
    private var adListener: BannerLoadCallback? = null

    /**
     * Returns null until a handle exists and yields a banner. The attached unit id is the instance
     * id from the last load.
     */
    override fun getAdObject(): MediatedAdObject? {
        val ad = adHolder?.getBannerAd()

        return when {
            ad != null -> {
                val adObjectInfo = MediatedAdObjectInfo.Builder()
                    .setAdUnitId(adUnitId)
                    .build()
                MediatedAdObject(ad, adObjectInfo)
            }
            else -> null
        }
    }

    override fun getAdapterInfo(): MediatedAdapterInfo {
        val versionName = "1.8.5.2"
        return MediatedAdapterInfo.Builder()
            .setAdapterVersion(versionName)
            .setNetworkName("maticoo")
            .setNetworkSdkVersion(versionName)
            .build()
    }

    override fun loadBanner(
        context: Context,
        mediatedBannerAdapterListener: MediatedBannerAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        // Any exception thrown during validation, banner creation or the load request is reported
        // as a load failure carrying its message.
        try {
            // Check if context is an Activity
            if (context !is Activity) {
                mediatedBannerAdapterListener.onAdFailedToLoad(
                    errorFactory.create("Zmaticoo SDK requires an Activity context to initialize")
                )
                return
            }
    
            val parser = ServerExtrasParser(localExtras, serverExtras)
            val serverConfig = parser.serverConfig()
            if (serverConfig == null) {
                mediatedBannerAdapterListener.onAdFailedToLoad(
                    errorFactory.create("Zmaticoo SDK requires appKey/instanceId parameter to initialize")
                )
                return
            }

            val appKey = serverConfig.appKey
            val instanceId = serverConfig.instanceId
            // The handle is stored before the null checks below, so a created handle stays
            // reachable from getAdObject and onInvalidate even when no load is started.
            adHolder = manager.createBanner(context, instanceId)
            adUnitId = instanceId

            val holder = adHolder
            // Copying the field into a local gives a smart-cast non-null value. The manager is
            // called only when both the instance id and the handle are present.
            if (instanceId != null && holder != null) {
                val callback = BannerLoadCallback(holder, mediatedBannerAdapterListener)
                adListener = callback

                manager.loadBanner(
                    activity = context,
                    channelAppKey = appKey,
                    instanceId = instanceId,
                    callback = callback,
                    handle = holder,
                    parser = parser
                )
            }
        } catch (throwable: Throwable) {
            mediatedBannerAdapterListener.onAdFailedToLoad(errorFactory.create(throwable.message))
        }
    }

    override fun onInvalidate() {
        // Release happens only when a banner object exists, while the fields below are cleared in
        // every case so a later load starts from empty state.
        adHolder?.getBannerAd()?.let { manager.releaseBanner(adUnitId, it, adListener) }
        adListener = null
        adHolder = null
        adUnitId = null
    }
}
