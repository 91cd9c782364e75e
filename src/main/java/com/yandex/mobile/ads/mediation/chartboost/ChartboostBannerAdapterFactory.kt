/*
 * Builds BannerAdapter instances for a context and banner size. Its collaborators are created
 * lazily on first use and then reused. Every adapter made by one factory instance shares the same
 * initializer, BannerAdLoader, MediationInfoFactory and ChartboostAdLoader. The initializer is
 * itself built on the shared ChartboostSDKProvider.
 */
package com.yandex.mobile.ads.mediation.chartboost

import android.content.Context
import com.chartboost.sdk.ads.Banner

internal class ChartboostBannerAdapterFactory : BannerAdapterFactory {
    private val sdkProvider: ChartboostSDKProvider by lazy {
        ChartboostSDKProvider()
    }

    private val initializer: ChartboostInitializer by lazy {
        ChartboostInitializer(sdkProvider)
    }

    private val bannerAdLoader: BannerAdLoader by lazy {
        BannerAdLoader()
    }

    private val mediationInfoFactory: MediationInfoFactory by lazy {
        MediationInfoFactory()
    }

    private val adLoader: ChartboostAdLoader by lazy {
        ChartboostAdLoader()
    }

    /**
     * Each call makes a new adapter, and only the collaborators are shared. The BannerAdLoader is
     * passed in as the adapter's adFactory.
     */
    override fun createBannerAdapter(context: Context, size: Banner.BannerSize): BannerAdapter {
        return BannerAdapter(
            context = context,
            size = size,
            initializer = initializer,
            adFactory = bannerAdLoader,
            mediationInfoFactory = mediationInfoFactory,
            adLoader = adLoader
        )
    }
}
