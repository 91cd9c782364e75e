/*
 * Builds ChartboostRewardedAdapter instances for a context. The collaborators are created lazily
 * once per factory instance and shared by every adapter it makes. The initializer is built on the
 * shared ChartboostSDKProvider.
 */
package com.yandex.mobile.ads.mediation.chartboost

import android.content.Context

internal class ChartboostRewardedAdapterFactory : RewardedAdapterFactory {
    private val sdkProvider: ChartboostSDKProvider by lazy {
        ChartboostSDKProvider()
    }

    private val initializer: ChartboostInitializer by lazy {
        ChartboostInitializer(sdkProvider)
    }

    private val rewardedAdFactory: RewardedAdFactory by lazy {
        RewardedAdFactory()
    }

    private val mediationInfoFactory: MediationInfoFactory by lazy {
        MediationInfoFactory()
    }

    private val adLoader: ChartboostAdLoader by lazy {
        ChartboostAdLoader()
    }

    /**
     * Returns the concrete ChartboostRewardedAdapter, because its load method is not part of the
     * RewardedAdapter interface.
     */
    override fun createRewardedAdapter(context: Context): ChartboostRewardedAdapter {
        return ChartboostRewardedAdapter(
            context = context,
            initializer = initializer,
            rewardedAdFactory = rewardedAdFactory,
            mediationInfoFactory = mediationInfoFactory,
            adLoader = adLoader
        )
    }
}
