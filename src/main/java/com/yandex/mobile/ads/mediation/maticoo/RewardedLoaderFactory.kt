/*
 * Assembles a RewardedManager from the SDK objects and hands it a new RewardedEventSink built on a
 * fresh BannerLoadController and ChatRepositoryImpl, so each created manager keeps its own
 * listener registries.
 */
package com.yandex.mobile.ads.mediation.maticoo

internal class RewardedLoaderFactory(
    facade: RewardedVideoAdManager,
    initializer: SdkInitializer,
    private val privacySettingsConfigurator: GdprConsentSetterInterface
) {

    private val facade: RewardedVideoAdManagerInterface = facade
    private val initializer: SdkInitializerInterface = initializer

    fun create(): RewardedManager {
        return RewardedManager(
            facade,
            initializer,
            privacySettingsConfigurator,
            RewardedEventSink(BannerLoadController(), ChatRepositoryImpl())
        )
    }
}
