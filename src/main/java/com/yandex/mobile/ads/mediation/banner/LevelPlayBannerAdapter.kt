/*
 * Adapts a banner ad network to the mediation banner and prefetch interfaces. loadBanner parses
 * the extras, picks a size and applies privacy settings. It then reuses a cached banner view or
 * creates one, wraps the mediation listener in a BannerLoadListener, and starts the load only
 * after SDK initialization completes. prefetchAd sets the prefetching flag, creates a
 * PrefetchController and runs the same load path with a no-op listener. onInvalidate drops all
 * per-load references, and it destroys the banner and clears the cache only if no prefetch has
 * started.
 */
package com.yandex.mobile.ads.mediation.banner

import android.app.Activity
import android.content.Context

import com.monetization.ads.mediation.banner.MediatedBannerAdapter
import com.monetization.ads.mediation.base.MediatedAdapterInfo
import com.monetization.ads.mediation.base.prefetch.MediatedAdapterPrefetchListener
import com.monetization.ads.mediation.base.prefetch.MediatedAdapterPrefetcher
import com.yandex.mobile.ads.mediation.ironsource.AdPrefetchTracker
import com.yandex.mobile.ads.mediation.ironsource.AdapterInfoProvider
import com.yandex.mobile.ads.mediation.ironsource.AdSizeConfigurator
import com.yandex.mobile.ads.mediation.ironsource.BannerController
import com.yandex.mobile.ads.mediation.ironsource.BannerHolder.BannerView
import com.yandex.mobile.ads.mediation.ironsource.BannerLoadListener
import com.yandex.mobile.ads.mediation.ironsource.BannerViewCache
import com.yandex.mobile.ads.mediation.ironsource.DependencyProvider
import com.yandex.mobile.ads.mediation.ironsource.ErrorFactory
import com.yandex.mobile.ads.mediation.ironsource.ExtrasParser
import com.yandex.mobile.ads.mediation.ironsource.LoadState
import com.yandex.mobile.ads.mediation.ironsource.NoOpBannerListener
import com.yandex.mobile.ads.mediation.ironsource.PrefetchController
import com.yandex.mobile.ads.mediation.ironsource.PrivacyConfigurator
import com.yandex.mobile.ads.mediation.ironsource.SdkInitializer

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Main adapter class for IronSource/LevelPlay banner ads
 */
class LevelPlayBannerAdapter internal constructor(
    private val errorFactory: ErrorFactory,
    private val adSizeConfigurator: AdSizeConfigurator,
    private val adapterInfoProvider: AdapterInfoProvider,
    private val initializer: SdkInitializer,
    private val privacySettingsConfigurator: PrivacyConfigurator,
    private val levelPlayBannerController: BannerController,
    ) : MediatedBannerAdapter(),
    MediatedAdapterPrefetcher {
    /**
     * The public no-argument constructor wires the default collaborators. The internal constructor
     * accepts replacements for each of them.
     */
    constructor() : this(
        ErrorFactory(),
        AdSizeConfigurator(),
        AdapterInfoProvider(),
        DependencyProvider.sdkInitializer(),
        DependencyProvider.privacyConfigurator(),
        DependencyProvider.bannerController()
    )

    /**
     * The current load listener. The initialization callback reads it, so clearing it in
     * onInvalidate makes a pending load skip.
     */
    private var adListener: BannerLoadListener? = null
    /**
     * Set only by prefetchAd. It is handed to every BannerLoadListener created afterwards.
     */
    private var prefetchController: PrefetchController? = null
    private var bannerView: BannerView? = null
    /**
     * Decides whether an attached banner reports LOAD_WHILE_SHOWING instead of reloading, and
     * whether onInvalidate keeps the banner and the cache.
     */
    private val prefetching = AtomicBoolean(false)

    override fun getAdapterInfo(): MediatedAdapterInfo? = adapterInfoProvider.getAdapterInfo()

    override fun loadBanner(
        context: Context, mediatedBannerAdapterListener: MediatedBannerAdapter.MediatedBannerAdapterListener,
        localExtras: Map<String, Any>, serverExtras: Map<String, String>
    ) {

        try {
            // Any context that is not an Activity fails at once, before any extras are parsed.
            if (context is Activity) {
                val extras = ExtrasParser(localExtras, serverExtras)
                val adConfig = extras.adConfig()
                val width = extras.width()
                val height = extras.height()
                val fallbackWidth = extras.fallbackWidth()
                val fallbackHeight = extras.fallbackHeight()

                // The explicit size is used only when both dimensions are present. For example, a
                // width of 320 with no height falls back to the fallback pair. If sizeFor returns
                // null, the load fails below.
                val adSize = when {
                    width != null && height != null -> adSizeConfigurator.sizeFor(width, height)
                    else -> adSizeConfigurator.sizeFor(fallbackWidth, fallbackHeight)
                }

                // This runs before the config and size check, so privacy settings are applied even
                // when the load then fails.
                privacySettingsConfigurator.configure(
                    context,
                    extras.gdprApplies(),
                    extras.consentString()
                )

                if (adConfig != null && adSize != null) {
                    val appKey = adConfig.appKey()
                    // A view from BannerViewCache takes priority. A new banner is created only
                    // when the cache returns null.
                    val bannerView = BannerViewCache.get() ?: levelPlayBannerController.createBanner(context, adSize)
                    val instanceId = adConfig.instanceId()
                    this.bannerView = bannerView
                    val adListener = BannerLoadListener(
                        mediatedBannerAdapterListener, bannerView, errorFactory, prefetchController
                    )
                    this.adListener = adListener

                    // If the banner is already on screen during a prefetch, it is not reloaded.
                    // Only event 1 with the load-while-showing code goes to the prefetch
                    // controller, and the mediation listener gets no callback.
                    if (bannerView.view.isAttachedToWindow && prefetching.get()) {
                        prefetchController?.onEvent(
                            1,
                            LoadState.LOAD_WHILE_SHOWING.code()
                        )
                    } else {
                        bannerView.setListener(adListener)

                        // The listener is read when initialization finishes, so an invalidated adapter skips loading.
                        initializer.initialize(context, appKey) {
                            this.adListener?.let {
                                levelPlayBannerController.loadBanner(bannerView, it, instanceId)
                            }
                        }
                    }
                } else {
                    // Reached when either the config or the size is null, although the message
                    // mentions only the key parameters.
                    mediatedBannerAdapterListener.onAdFailedToLoad(errorFactory.createError("IronSource SDK requires appKey/instanceId parameter to initialize"))
                }
            } else {
                mediatedBannerAdapterListener.onAdFailedToLoad(errorFactory.createError("IronSource SDK requires an Activity context to initialize"))
            }
        } catch (exception: Throwable) {
            // Any throwable thrown anywhere above is reported as a load failure that carries its
            // message.
            mediatedBannerAdapterListener.onAdFailedToLoad(errorFactory.createError(exception.message))
        }
    }

    override fun onInvalidate() {
        prefetchController = null

        // After a prefetch has started, the cached view and listener are left intact and the
        // banner is not destroyed.
        if (!prefetching.get()) {
            BannerViewCache.setListener(null)
            BannerViewCache.setBannerView(null)
            levelPlayBannerController.destroyBanner(bannerView)
        }

        bannerView = null
        adListener = null
    }

    override fun prefetchAd(
        context: Context, extras: Map<String, String>,
        listener: MediatedAdapterPrefetchListener
    ) {
        // This is set before loadBanner runs so that the load sees the prefetching state.
        prefetching.set(true)
        prefetchController = PrefetchController(listener, AdPrefetchTracker())
        // The local extras are empty, so the config comes only from the server extras. Results
        // reach the caller through prefetchController rather than the no-op listener.
        loadBanner(context, NoOpBannerListener(), emptyMap(), extras)
    }
}
