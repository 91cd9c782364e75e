/*
 * Builds a BannerManager from the shared loader, initializer and consent objects. Each manager
 * gets a fresh controller with its own load and event dispatchers, so listener state is not shared
 * between banners.
 */
package com.yandex.mobile.ads.mediation.maticoo

internal class BannerAdLoaderFactory(
    private val facade: MaticooBannerLoader,
    private val initializer: SdkInitializer,
    private val privacySettingsConfigurator: GdprConsentSetterInterface
) {

    fun createBannerAdLoader(): BannerManager {
        return BannerManager(
            facade = facade,
            initializer = initializer,
            privacySettingsConfigurator = privacySettingsConfigurator,
            controller = BannerAdController(
                BannerLoadController(),
                BannerEventDispatcher()
            )
        )
    }
}
