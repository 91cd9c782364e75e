/*
 * Bridges mediation rewarded-ad requests to an IronSource rewarded controller, loading only after
 * the SDK initializer calls back for the app key. A load parses extras, applies privacy settings
 * and overwrites the stored instance id. The listener wrapper, however, is built once and reused
 * by later loads until onInvalidate clears it. As a result, the mediation and prefetch listeners
 * it holds come from the first load after creation or invalidation. Showing needs the instance id
 * and wrapper from an earlier load, and prefetching reuses the load path with a no-op mediation
 * listener.
 */
package com.yandex.mobile.ads.mediation.rewarded

import android.app.Activity
import android.content.Context
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.prefetch.MediatedAdapterPrefetchListener
import com.monetization.ads.mediation.base.prefetch.MediatedAdapterPrefetcher
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapter
import com.monetization.ads.mediation.rewarded.MediatedRewardedAdapterListener
import com.yandex.mobile.ads.mediation.ironsource.AdPrefetchTracker
import com.yandex.mobile.ads.mediation.ironsource.AdapterInfoProvider
import com.yandex.mobile.ads.mediation.ironsource.DependencyProvider
import com.yandex.mobile.ads.mediation.ironsource.ErrorFactory
import com.yandex.mobile.ads.mediation.ironsource.ExtrasParser
import com.yandex.mobile.ads.mediation.ironsource.NoOpRewardedListener
import com.yandex.mobile.ads.mediation.ironsource.PrefetchRewardedListenerWrapper
import com.yandex.mobile.ads.mediation.ironsource.PrivacyConfigurator
import com.yandex.mobile.ads.mediation.ironsource.RewardedAdListenerWrapper
import com.yandex.mobile.ads.mediation.ironsource.RewardedController
import com.yandex.mobile.ads.mediation.ironsource.SdkInitializer

/**
 * The internal constructor takes every collaborator directly; the public no-argument constructor
 * below fills them from ErrorFactory, AdapterInfoProvider and DependencyProvider.
 */
class LevelPlayRewardedAdapter internal constructor(
    private val errorFactory: ErrorFactory,
    private val initializer: SdkInitializer,
    private val adapterInfoProvider: AdapterInfoProvider,
    private val privacySettingsConfigurator: PrivacyConfigurator,
    private val levelPlayRewardedController: RewardedController,
) : MediatedRewardedAdapter(), MediatedAdapterPrefetcher {

    constructor() : this(
        ErrorFactory(),
        DependencyProvider.getSdkInitializer(),
        AdapterInfoProvider(),
        DependencyProvider.getPrivacyConfigurator(),
        DependencyProvider.getRewardedController(),
    )

    /**
     * Built by the first load and kept by later ones; read by the initializer callback and by
     * showRewardedAd, and cleared by onInvalidate.
     */
    private var rewardedListener: RewardedAdListenerWrapper? = null
    /**
     * Set only by prefetchAd and used only when a new wrapper is built.
     */
    private var prefetchListener: PrefetchRewardedListenerWrapper? = null
    /**
     * Overwritten by each load before initialization finishes, so showing uses the latest id even
     * while the wrapper stays the same.
     */
    private var instanceId: String? = null

    override fun isLoaded(): Boolean {
        // Answers from the controller alone, without checking whether this adapter has stored an
        // instance id.
        return levelPlayRewardedController.isLoaded()
    }

    override fun loadRewardedAd(
        context: Context,
        mediatedRewardedAdapterListener: MediatedRewardedAdapterListener,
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

                // An existing wrapper wins: after prefetchAd builds one around
                // NoOpRewardedListener, a later loadRewardedAd keeps that wrapper, with its no-op
                // listener, until onInvalidate sets the field back to null.
                rewardedListener = rewardedListener ?: RewardedAdListenerWrapper(
                    mediatedRewardedAdapterListener,
                    errorFactory,
                    prefetchListener,
                )

                // The field is read when the callback fires, so a load is skipped if onInvalidate
                // cleared the wrapper in between.
                initializer.initialize(context, appKey) {
                    rewardedListener?.let {
                        levelPlayRewardedController.load(it, instanceId)
                    }
                }

            } ?: mediatedRewardedAdapterListener.onRewardedAdFailedToLoad(
                errorFactory.createError("IronSource SDK requires appKey/instanceId parameter to initialize")
            )
        } catch (th: Throwable) {
            // Catches failures thrown synchronously by parsing, privacy setup or the initializer
            // call; a null message is passed on as is.
            mediatedRewardedAdapterListener.onRewardedAdFailedToLoad(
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
        // The controller receives the current wrapper, possibly null, before it is cleared;
        // clearing lets the next load build a new wrapper with the then current listeners.
        levelPlayRewardedController.invalidate(rewardedListener)
        rewardedListener = null
        prefetchListener = null
    }

    override fun prefetchAd(context: Context, extras: MutableMap<String, String>, listener: MediatedAdapterPrefetchListener) {
        // Assigned before the call below, but it reaches a wrapper only if none exists yet, since
        // loadRewardedAd reuses an existing one.
        this.prefetchListener = PrefetchRewardedListenerWrapper(listener, AdPrefetchTracker())
        // No local extras are passed, the prefetch extras serve as server extras, and the
        // mediation listener is a no-op.
        loadRewardedAd(context, NoOpRewardedListener(), mapOf(), extras)
    }

    override fun showRewardedAd(activity: Activity) {
        // Does nothing when no load has stored an instance id or when onInvalidate has cleared the
        // wrapper.
        instanceId?.let {
            rewardedListener?.let { wrapperListener ->
                levelPlayRewardedController.show(activity, it, wrapperListener)
            }
        }
    }
}
