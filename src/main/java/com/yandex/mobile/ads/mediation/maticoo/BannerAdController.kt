package com.yandex.mobile.ads.mediation.maticoo

/**
 * Routes Maticoo banner callbacks to the load controller and the event dispatcher.
 */
class BannerAdController(
    private val loadController: BannerLoadController,
    private val eventController: BannerEventDispatcher
) : BannerAdFactory.BannerAdHandle.BannerEventListener {

    fun setEventListener(eventListener: BannerLoadCallback) {
        eventController.setListener(eventListener)
    }

    /**
     * Registers [loadListener] for the specified instance id, to be notified when its load finishes.
     *
     * @param instanceId Ad instance identifier.
     * @param loadListener Listener to report load results.
     */
    fun loadBanner(instanceId: String, loadListener: BannerLoadCallback) {
        loadController.addListener(instanceId, loadListener)
    }

    fun addLoadListener(instanceId: String, listener: AdLoadListener) {
        loadController.addListener(instanceId, listener)
    }

    /**
     * Load outcomes go to the load controller; show, click and close events go to the event
     * dispatcher.
     */
    override fun onLoaded(instanceId: String) {
        loadController.notifyLoaded(instanceId)
    }

    override fun onLoadFailed(instanceId: String, errorCode: Int, errorMessage: String?) {
        loadController.notifyLoadFailed(instanceId, errorCode, errorMessage)
    }

    /**
     * These three events carry no instance id, so they reach whichever listener the dispatcher
     * currently holds.
     */
    override fun notifyShown() {
        eventController.dispatchShown()
    }

    override fun notifyClicked() {
        eventController.dispatchClicked()
    }

    override fun notifyClosed() {
        eventController.dispatchClosed()
    }

    /**
     * Clears the event listener.
     */
    fun clearListener() {
        // Only interaction callbacks stop; load listeners held by the load controller are
        // untouched.
        eventController.clearListener()
    }
}
