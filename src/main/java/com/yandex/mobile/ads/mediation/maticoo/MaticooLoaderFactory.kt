/*
 * Builds an InterstitialManager from the shared SDK objects and gives each manager a new
 * InterstitialEventSink, with its own BannerLoadController and AdEventDispatcher, so listener
 * registries are never shared between managers.
 */
package com.yandex.mobile.ads.mediation.maticoo

internal class MaticooLoaderFactory(
    facade: InterstitialAdManager,
    private val initializer: SdkInitializer,
    private val privacySettingsConfigurator: GdprConsentSetterInterface
) {

    private val facade: InterstitialAdManagerInterface = facade

    fun create(): InterstitialManager {
        return InterstitialManager(
            facade,
            initializer,
            privacySettingsConfigurator,
            InterstitialEventSink(BannerLoadController(), AdEventDispatcher())
        )
    }
}
