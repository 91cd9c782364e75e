/*
 * Adapter delegate that shows feed banner items as native ads. The newest ad from yandexAdFlow is
 * cached and given to each holder at bind time, together with a random choice of whether to show
 * it. Every holder it creates shares nextAdFlow and closedFromMenuFlow. Callers observe these as
 * RxJava Observables: one signals that a next ad is wanted, the other that a banner was closed
 * from the ad menu.
 */
package feed.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.dorriren.preggie.R
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogAdMobBanner
import com.yandex.mobile.ads.nativeads.NativeAd
import app.thanks.AdapterDelegate
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx3.asObservable
import kotlin.random.Random

class FeedNativeAdDispatcher(
    private val lifecycleOwner: LifecycleOwner,
    private val percent: Int,
    private val yandexAdFlow: Flow<NativeAd>
) : AdapterDelegate<FeedDialogAdMobBanner, NativeAdViewHolder>() {

    private var nativeAd: NativeAd? = null
    private val random: Random.Default = Random.Default
    private val nextAdFlow = MutableSharedFlow<Unit>()
    val nextAdState: Observable<Unit> = nextAdFlow.asObservable()
    private val closedFromMenuFlow = MutableSharedFlow<FeedDialogAdMobBanner>()
    val closedFromMenuState: Observable<FeedDialogAdMobBanner> = closedFromMenuFlow.asObservable()

    init {
        // Collection lasts as long as the owner's lifecycle scope. Each ad replaces the cached
        // one, so only binds after it see the newer ad.
        yandexAdFlow.onEach {
            setNativeAd(it)
        }.launchIn(lifecycleOwner.lifecycleScope)
    }

    private fun setNativeAd(nativeAd: NativeAd?) {
        this.nativeAd = nativeAd
    }

    private fun shouldShowAd(percent: Int): Boolean {
        // For example, percent 30 shows the ad when nextInt(100) returns 0 to 29, so about 30 in
        // 100 binds. A value of 0 or less never shows it, and 100 or more always does.
        return percent > 0 && random.nextInt(100) < percent
    }

    override fun onBindViewHolder(holder: NativeAdViewHolder, item: FeedDialogAdMobBanner, position: Int, payloads: List<Any>?) {
        // The show decision is drawn again on every bind, so the same item can show an ad on one
        // bind and hide it on the next.
        val show = shouldShowAd(percent)
        holder.bindAd(item, nativeAd, show)
    }

    override fun onCreateViewHolder(parent: ViewGroup): NativeAdViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.feed_dialog_native_ad, parent, false)
        return NativeAdViewHolder(view, lifecycleOwner.lifecycleScope, nextAdFlow, closedFromMenuFlow)
    }
}
