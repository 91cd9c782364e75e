/*
 * Binds a cached native ad into one feed row's ad view and reports two kinds of event back through
 * shared flows. bindAd wires the SDK's view binder, sizes the title by ad type, and hides the row
 * when there is no ad, showing is not chosen, or binding fails. A window attach emits on
 * nextAdFlow once per shown bind. A close from the ad menu travels from ClosableAdListener through
 * loadedAdFlow, which hides the view and forwards the bound item on closedFromMenuFlow.
 */
package feed.adapters

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.dorriren.preggie.R
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogAdMobBanner
import com.dorriren.preggie.widget.RatingView
import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdException
import com.yandex.mobile.ads.nativeads.NativeAdType
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class NativeAdViewHolder(
    view: View,
    private val lifecycleCoroutineScope: LifecycleCoroutineScope,
    private val nextAdFlow: MutableSharedFlow<Unit>,
    private val closedFromMenuFlow: MutableSharedFlow<FeedDialogAdMobBanner>
) : RecyclerView.ViewHolder(view) {

    private var item: FeedDialogAdMobBanner? = null
    private val adView: NativeAdView = view.findViewById(R.id.native_ad_view)
    private val ageView: TextView = view.findViewById(R.id.age_label)
    private val bodyView: TextView = view.findViewById(R.id.body_label)
    private val callToActionView: Button = view.findViewById(R.id.call_to_action)
    private val domainView: TextView = view.findViewById(R.id.domain_label)
    private val faviconView: ImageView = view.findViewById(R.id.ic_favicon)
    private val feedbackView: ImageView = view.findViewById(R.id.feedback_image)
    private val iconView: ImageView = view.findViewById(R.id.icon_image)
    private val mediaView: MediaView = view.findViewById(R.id.media_view)
    private val priceView: TextView = view.findViewById(R.id.price_label)
    private val ratingView: RatingView = view.findViewById(R.id.rating_view)
    private val sponsoredView: TextView = view.findViewById(R.id.sponsored_label)
    private val titleView: TextView = view.findViewById(R.id.title_label)
    private val warningView: TextView = view.findViewById(R.id.warning_label)
    private var attached = false
    /**
     * Private bridge: ClosableAdListener emits Unit here, and the collector below turns that Unit
     * into the bound item.
     */
    private val loadedAdFlow = MutableSharedFlow<Unit>()

    init {
        bodyView.maxLines = 5
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The attached flag lets one attach emit per shown bind even if the view is
                // attached repeatedly. bindAd clears the flag only when it actually shows an ad.
                // The flag also starts false, so the first attach emits as well.
                if (attached) return
                attached = true
                lifecycleCoroutineScope.launch {
                    nextAdFlow.emit(Unit)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
            }
        })
        loadedAdFlow.onEach {
            adView.visibility = View.GONE
            // Copied to a local val because the mutable property cannot be smart-cast to non-null.
            val item = item
            if (item != null) {
                // Emits the item bound at the moment of closing, which may differ from the one
                // that was bound when the listener was set, if the holder was rebound since.
                closedFromMenuFlow.emit(item)
            }
        }.launchIn(lifecycleCoroutineScope)
    }

    fun bindAd(item: FeedDialogAdMobBanner, ad: NativeAd?, showAd: Boolean) {
        this.item = item
        if (ad != null && showAd) {
            // Re-arms the attach signal so this freshly shown ad can request the next one.
            attached = false
            val binder = NativeAdViewBinder.Builder(adView)
                .setAgeView(ageView)
                .setBodyView(bodyView)
                .setCallToActionView(callToActionView)
                .setDomainView(domainView)
                .setFaviconView(faviconView)
                .setFeedbackView(feedbackView)
                .setIconView(iconView)
                .setMediaView(mediaView)
                .setPriceView(priceView)
                .setRatingView(ratingView)
                .setSponsoredView(sponsoredView)
                .setTitleView(titleView)
                .setWarningView(warningView)
                .build()
            // App-install ads get a one-line title with the rating shown; other types get two
            // lines and no rating.
            if (ad.adType == NativeAdType.APP_INSTALL) {
                titleView.maxLines = 1
                ratingView.visibility = View.VISIBLE
            } else {
                titleView.maxLines = 2
                ratingView.visibility = View.GONE
            }
            try {
                // If bindNativeAd throws, the following steps do not run, so the feedback icon,
                // the close listener and visibility stay as before until the catch hides the view.
                ad.bindNativeAd(binder)
                feedbackView.setImageResource(R.drawable.ic_compass)
                // A new listener is set on each bind, so the close signal always routes into this
                // holder's loadedAdFlow.
                ad.setNativeAdEventListener(ClosableAdListener(lifecycleCoroutineScope, loadedAdFlow))
                adView.visibility = View.VISIBLE
            } catch (e: NativeAdException) {
                adView.visibility = View.GONE
            }
        } else {
            adView.visibility = View.GONE
        }
    }
}
