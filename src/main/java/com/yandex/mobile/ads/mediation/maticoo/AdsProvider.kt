package com.yandex.mobile.ads.mediation.maticoo

/**
 * Every dependency is created lazily on first access, so the process shares one instance of each;
 * only the banner manager is made anew on each access, so every banner has its own listeners.
 */
internal object AdsProvider {

    private val settingsLazy = lazy { MaticooBannerLoader() }
    private val consentLazy = lazy { InterstitialAdManager() }
    private val privacyLazy = lazy { RewardedVideoAdManager() }
    private val facadeLazy = lazy { SdkInitializer() }
    private val adapterLazy = lazy { BiddingTokenProvider() }
    private val configuratorLazy = lazy { GdprConsentSetter() }

    val settings: MaticooBannerLoader
        get() = settingsLazy.value

    val facade: InterstitialAdManager
        get() = consentLazy.value

    val privacyConfigurator: RewardedVideoAdManager
        get() = privacyLazy.value

    val initializer: SdkInitializer
        get() = facadeLazy.value

    val configurator: GdprConsentSetterInterface
        get() = configuratorLazy.value

    val adapterFactory: BiddingTokenSource
        get() = adapterLazy.value

    /**
     * The banner, interstitial and rewarded managers share the same initializer and consent setter
     * instances.
     */
    private val initializerLazy = lazy { BannerAdLoaderFactory(settings, initializer, configurator) }
    val networkFactory: BannerManager
        get() = initializerLazy.value.createBannerAdLoader()

    private val loaderLazy = lazy {
        MaticooLoaderFactory(
            facade,
            initializer,
            configurator
        ).create()
    }
    val loaderFactory: InterstitialManager
        get() = loaderLazy.value

    private val eventLazy = lazy {
        RewardedLoaderFactory(
            privacyConfigurator,
            initializer,
            configurator
        ).create()
    }
    val rewardedController: RewardedManager
        get() = eventLazy.value
}
