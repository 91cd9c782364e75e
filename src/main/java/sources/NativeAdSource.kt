/*
 * Contract only: callers watch currentAd for changes. nextAd and loadAd return nothing, so their
 * effect shows only through that flow.
 */
package sources

import com.yandex.mobile.ads.nativeads.NativeAd
import kotlinx.coroutines.flow.StateFlow

/**
 * Native ads for the feed: the ad to show now (null until one has loaded), a request for the next
 * one, and a new load.
 */
interface NativeAdSource {

    fun currentAd(): StateFlow<NativeAd?>

    fun nextAd()

    fun loadAd()
}
