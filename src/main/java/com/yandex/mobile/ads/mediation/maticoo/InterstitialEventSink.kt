/*
 * Receives interstitial SDK callbacks for an instance id and routes them to two registries. Load
 * outcomes go to the BannerLoadController, while shown, clicked and dismissed events go to the
 * AdEventDispatcher. The add and remove methods only forward to the matching registry. Listeners
 * must be registered here before the SDK reports events for their id.
 */
package com.yandex.mobile.ads.mediation.maticoo

internal class InterstitialEventSink(
    private val loadController: BannerLoadController,
    private val eventController: AdEventDispatcher
) : InterstitialEventCallback {

    fun addLoadListener(instanceId: String, onAdLoadListener: BannerShowListener) {
        loadController.addListener(instanceId, onAdLoadListener)
    }

    fun removeLoadListener(instanceId: String, listener: BannerShowListener) {
        loadController.removeListener(instanceId, listener)
    }

    fun addEventListener(instanceId: String, eventListener: InterstitialEventListener) {
        eventController.addListener(instanceId, eventListener)
    }

    fun removeEventListener(instanceId: String, eventListener: InterstitialEventListener) {
        eventController.removeListener(instanceId, eventListener)
    }

    /**
     * The load-requested callback is what tells load listeners that the ad loaded.
     */
    override fun onAdLoadRequested(instanceId: String) {
        loadController.notifyLoaded(instanceId)
    }

    override fun onLoadFailed(instanceId: String, errorCode: Int, errorMessage: String?) {
        loadController.notifyLoadFailed(instanceId, errorCode, errorMessage)
    }

    override fun onAdShown(instanceId: String) {
        eventController.notifyShown(instanceId)
    }

    override fun onAdClicked(instanceId: String) {
        eventController.notifyClicked(instanceId)
    }

    override fun onAdDismissed(instanceId: String) {
        // Dismissal also clears this id's event listeners inside the dispatcher.
        eventController.notifyDismissed(instanceId)
    }

    /**
     * A state-unchanged callback reaches neither registry.
     */
    override fun onAdStateUnchanged(instanceId: String) {
        // Nothing is forwarded to the event listeners for this callback.
    }
}
