/*
 * Turns the ad SDK's close request into an emission on a shared flow, leaving every other ad event
 * callback empty.
 */
package feed.adapters

import androidx.lifecycle.LifecycleCoroutineScope
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.ClosableNativeAdEventListener
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class ClosableAdListener(
    private val lifecycleCoroutineScope: LifecycleCoroutineScope,
    val closedFromMenuFlow: MutableSharedFlow<Unit>
) : ClosableNativeAdEventListener {
    override fun closeNativeAd() {
        // The emit is launched in the lifecycle scope because a shared flow emit may suspend and
        // closeNativeAd is not a suspend function.
        lifecycleCoroutineScope.launch {
            closedFromMenuFlow.emit(Unit)
        }
    }

    override fun onAdClicked() {
    }

    override fun onImpression(data: ImpressionData?) {
    }

    override fun onLeftApplication() {
    }

    override fun onReturnedToApplication() {
    }
}
