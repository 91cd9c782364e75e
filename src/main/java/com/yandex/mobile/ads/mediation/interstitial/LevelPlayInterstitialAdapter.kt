/*
 * Bridges mediation interstitial requests to an IronSource interstitial controller. A load parses
 * the extras, applies privacy settings and remembers the instance id. It then wraps the caller's
 * listener together with any prefetch listener, and asks the controller to load only after the SDK
 * initializer calls back for the app key. Showing needs the instance id and wrapper left by an
 * earlier load. Invalidation hands the wrapper to the controller before both listener fields are
 * cleared, and prefetching reuses the load path with a no-op mediation listener.
 */
package com.yandex.mobile.ads.mediation.interstitial

import android.app.Activity
import android.content.Context
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.prefetch.MediatedAdapterPrefetchListener
import com.monetization.ads.mediation.base.prefetch.MediatedAdapterPrefetcher
import com.monetization.ads.mediation.interstitial.MediatedInterstitialAdapter
import com.yandex.mobile.ads.mediation.ironsource.AdPrefetchTracker
import com.yandex.mobile.ads.mediation.ironsource.AdapterInfoProvider
import com.yandex.mobile.ads.mediation.ironsource.DependencyProvider
import com.yandex.mobile.ads.mediation.ironsource.ErrorFactory
import com.yandex.mobile.ads.mediation.ironsource.ExtrasParser
import com.yandex.mobile.ads.mediation.ironsource.InterstitialAdListenerWrapper
import com.yandex.mobile.ads.mediation.ironsource.InterstitialController
import com.yandex.mobile.ads.mediation.ironsource.NoOpInterstitialListener
import com.yandex.mobile.ads.mediation.ironsource.PrefetchInterstitialListenerWrapper
import com.yandex.mobile.ads.mediation.ironsource.PrivacyConfigurator
import com.yandex.mobile.ads.mediation.ironsource.SdkInitializer

/**
 * The internal constructor takes every collaborator directly; the public no-argument constructor
 * below fills them from ErrorFactory, AdapterInfoProvider and DependencyProvider.
 */
class LevelPlayInterstitialAdapter internal constructor(
    private val errorFactory: ErrorFactory,
    private val initializer: SdkInitializer,
    private val adapterInfoProvider: AdapterInfoProvider,
    private val privacySettingsConfigurator: PrivacyConfigurator,
    private val levelPlayInterstitialController: InterstitialController
) : MediatedInterstitialAdapter(), MediatedAdapterPrefetcher {

    constructor() : this(
        ErrorFactory(),
        DependencyProvider.getSdkInitializer(),
        AdapterInfoProvider(),
        DependencyProvider.getPrivacyConfigurator(),
        DependencyProvider.getInterstitialController(),
    )

    /**
     * Replaced on each load, read by the initializer callback and by showInterstitial, and set to
     * null by onInvalidate.
     */
    private var interstitialListener: InterstitialAdListenerWrapper? = null
    /**
     * Set only by prefetchAd; it is captured when a wrapper is built, so it affects only wrappers
     * created after it is assigned.
     */
    private var prefetchListener: PrefetchInterstitialListenerWrapper? = null
    /**
     * Stored before SDK initialization finishes, so showInterstitial uses the id from the latest
     * load even if that load has not completed.
     */
    private var instanceId: String? = null

    override fun isLoaded(): Boolean {
        // Answers from the controller alone, without checking whether this adapter has stored an
        // instance id.
        return levelPlayInterstitialController.isLoaded()
    }

    override fun loadInterstitial(
        context: Context,
        listener: MediatedInterstitialAdapterListener,
        localExtras: Map<String, Any>,
        serverExtras: Map<String, String>
    ) {
        try {
            val extras = ExtrasParser(localExtras, serverExtras)
            val adConfig = extras.parseAdConfig()
            // Privacy is applied before the config null check, so it runs even when the request
            // then fails for a missing appKey or instanceId.
            privacySettingsConfigurator.configure(context, extras.getUserConsent(), extras.getAgeRestrictedUser())
            adConfig?.let { bannerAdConfig ->

                val appKey = bannerAdConfig.appKey
                val instanceId = bannerAdConfig.instanceId.also { this.instanceId = it }

                // A fresh wrapper replaces the previous one on every load, carrying whatever
                // prefetchListener is set at this moment.
                interstitialListener = InterstitialAdListenerWrapper(
                    listener,
                    errorFactory,
                    prefetchListener,
                )

                // The field is read when the callback fires, not now: if onInvalidate ran in
                // between, the listener is null and no load is issued.
                initializer.initialize(context, appKey) {
                    interstitialListener?.let {
                        levelPlayInterstitialController.load(it, instanceId)
                    }
                }

            } ?: listener.onInterstitialFailedToLoad(
                errorFactory.createError("IronSource SDK requires appKey/instanceId parameter to initialize")
            )
        } catch (th: Throwable) {
            // Catches failures thrown synchronously by parsing, privacy setup or the initializer
            // call; the throwable's message may be null and is passed on as is.
            listener.onInterstitialFailedToLoad(
                errorFactory.createError(th.message)
            )
        }
    }

    override fun getShouldTrackImpressionAutomatically(): Boolean {
        return false
    }

    override fun getAdapterInfo(): MediatedAdapterInfo {
        return MediatedAdapterInfo.Builder()
            .setAdapterVersion(adapterInfoProvider.getAdapterVersion())
            .setNetworkName(adapterInfoProvider.getNetworkName())
            .setNetworkSdkVersion(adapterInfoProvider.getNetworkSdkVersion())
            .build()
    }

    override fun onInvalidate() {
        // The controller receives the current wrapper, possibly null, before the fields are
        // cleared.
        levelPlayInterstitialController.invalidate(interstitialListener)
        interstitialListener = null
        prefetchListener = null
    }

    override fun prefetchAd(context: Context, extras: MutableMap<String, String>, listener: MediatedAdapterPrefetchListener) {
        // Must be assigned before the call below, because loadInterstitial captures
        // prefetchListener when it builds the wrapper.
        this.prefetchListener = PrefetchInterstitialListenerWrapper(listener, AdPrefetchTracker())
        // No local extras are passed, the prefetch extras serve as server extras, and the
        // mediation listener is a no-op, so the caller's listener is reachable only through the
        // prefetch wrapper.
        loadInterstitial(context, NoOpInterstitialListener(), mapOf(), extras)
    }

    override fun showInterstitial(activity: Activity) {
        // Does nothing when no load has stored an instance id or when onInvalidate has cleared the
        // wrapper.
        instanceId?.let {
            interstitialListener?.let { wrapperListener ->
                levelPlayInterstitialController.show(activity, it, wrapperListener)
            }
        }
    }
}
