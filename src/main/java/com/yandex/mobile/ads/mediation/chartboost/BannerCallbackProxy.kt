/*
 * Forwards each Chartboost banner callback to a listener that is attached after construction. Each
 * of the five overrides passes its event and error unchanged to the same method on the stored
 * listener. Nothing is buffered, so events that arrive before setListener is called are lost.
 */
package com.yandex.mobile.ads.mediation.chartboost

import com.chartboost.sdk.callbacks.BannerCallback
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.CacheEvent
import com.chartboost.sdk.events.ClickError
import com.chartboost.sdk.events.ClickEvent
import com.chartboost.sdk.events.ImpressionEvent
import com.chartboost.sdk.events.ShowError
import com.chartboost.sdk.events.ShowEvent

internal class BannerCallbackProxy() : BannerCallback {
    /**
     * Null until setListener runs. Every override uses a safe call, so a null listener turns each
     * event into a no-op. Calling setListener again redirects only later events.
     */
    private var listener: BannerCallback? = null

    /**
     * The parameter is a BannerAdapterListener but is stored in a BannerCallback field, so that
     * type has to implement BannerCallback for this assignment to compile.
     */
    fun setListener(listener: BannerAdapterListener) {
        this.listener = listener
    }

    override fun onAdClicked(event: ClickEvent, error: ClickError?) {
        listener?.onAdClicked(event, error)
    }

    override fun onAdLoaded(event: CacheEvent, error: CacheError?) {
        listener?.onAdLoaded(event, error)
    }

    override fun onAdRequestedToShow(event: ShowEvent) {
        listener?.onAdRequestedToShow(event)
    }

    override fun onAdShown(event: ShowEvent, error: ShowError?) {
        listener?.onAdShown(event, error)
    }

    override fun onImpressionRecorded(event: ImpressionEvent) {
        listener?.onImpressionRecorded(event)
    }
}
