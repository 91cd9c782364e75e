/*
 * Builds ChartboostInterstitialAdapter instances for a context. Its collaborators are created
 * lazily on first use and then reused. Every adapter from one factory instance shares the same
 * initializer, InterstitialAdFactory, MediationInfoFactory and ChartboostAdLoader.
 */
package com.yandex.mobile.ads.mediation.chartboost

import android.content.Context

internal class ChartboostInterstitialAdapterFactory : InterstitialAdapterFactory {
    private val sdkProvider: ChartboostSDKProvider by lazy {
        ChartboostSDKProvider()
    }

    private val initializer: ChartboostInitializer by lazy {
        ChartboostInitializer(sdkProvider)
    }

    private val interstitialAdFactory: InterstitialAdFactory by lazy {
        InterstitialAdFactory()
    }

    private val mediationInfoFactory: MediationInfoFactory by lazy {
        MediationInfoFactory()
    }

    private val adLoader: ChartboostAdLoader by lazy {
        ChartboostAdLoader()
    }

    /**
     * Returns the concrete adapter type rather than the interface, because load is declared only
     * on ChartboostInterstitialAdapter.
     */
    override fun createInterstitialAdapter(
        context: Context
    ): ChartboostInterstitialAdapter {
        return ChartboostInterstitialAdapter(
            context = context,
            initializer = initializer,
            adFactory = interstitialAdFactory,
            mediationInfoFactory = mediationInfoFactory,
            adLoader = adLoader
        )
    }
}
