/*
 * Loads native ads in batches of five and hands them out one at a time through a state flow.
 * nextAd takes the next queued ad, or starts a load when the queue is empty. The load listener
 * queues the batch and calls nextAd, so a successful load publishes its first ad right away. The
 * ad unit is chosen from the signed-in user's country code, which an auth-state observer on the
 * main dispatcher keeps current.
 */
package com.dorriren.preggie.data.providers

import android.content.Context
import sources.NativeAdSource
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.data.AuthDataSource
import com.dorriren.preggie.data.model.user.CurrentUser
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import com.yandex.mobile.ads.nativeads.NativeBulkAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeBulkAdLoader
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.LinkedList
import java.util.Queue

class NativeAdProvider(
    private val context: Context,
    authDataSource: AuthDataSource
) : NativeAdSource {
    private var adLoader: NativeBulkAdLoader? = null

    /**
     * This is null until a user with a country code is seen, and it becomes null again when the
     * user state holds no user.
     */
    private var countryCode: String? = null

    private val adState = MutableStateFlow<NativeAd?>(null)

    private val adFlow = adState.asStateFlow()

    /**
     * Holds ads waiting to be shown. onAdsLoaded fills it and nextAd drains it one ad per call.
     */
    private val adQueue: Queue<NativeAd> = LinkedList()

    init {
        authDataSource.getCurrentUserState().asFlow()
            .onEach {
                val user = it.get() as CurrentUser?
                countryCode = user?.countryCode
            }
            .launchIn(CoroutineScope(Dispatchers.Main))
    }

    override fun currentAd(): StateFlow<NativeAd?> {
        return adFlow
    }

    override fun nextAd() {
        val nextAd = adQueue.poll()
        if (nextAd != null) {
            AppLogger.logDebugWithTag("YANDEX_AD", "nextAd() $nextAd")
            adState.value = nextAd
        } else {
            AppLogger.logDebugWithTag("YANDEX_AD", "nextAd() loadAd()")
            loadAd()
        }
    }

    override fun loadAd() {
        // The Russian ad unit is used unless a non-Russian country is known.
        val adUnitId = if (countryCode == null ||
            countryCode.equals("ru", ignoreCase = true)
        ) {
            "YANDEX_AD_UNIT_ID_RU"
        } else {
           "YANDEX_AD_UNIT_ID_DEFAULT"
        }
        val adRequestConfig =
            NativeAdRequestConfiguration.Builder(adUnitId).build()

        getAdLoader()
            .loadAds(adRequestConfig, 5)
    }

    /**
     * The loader and its listener are created on the first load and reused for every later one.
     */
    private fun getAdLoader(): NativeBulkAdLoader {
        return adLoader
            ?: NativeBulkAdLoader(context).also {
                it.setNativeBulkAdLoadListener(object : NativeBulkAdLoadListener {
                    override fun onAdsFailedToLoad(error: AdRequestError) {
                        // A failed load is only logged. The queue stays empty and the current ad
                        // stays unchanged until loadAd or nextAd is called again.
                        AppLogger.logDebugWithTag("YANDEX_AD", "onAdsFailedToLoad() $error")
                    }

                    override fun onAdsLoaded(nativeAds: MutableList<NativeAd>) {
                        AppLogger.logDebugWithTag("YANDEX_AD", "onAdsLoaded() ${nativeAds.size}")
                        adQueue.addAll(nativeAds)
                        nextAd()
                    }
                })
                this.adLoader = it
            }
    }


}
