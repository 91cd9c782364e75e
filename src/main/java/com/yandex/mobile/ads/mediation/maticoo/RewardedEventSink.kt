/*
 * Receives the rewarded SDK's callbacks for any instance id and routes them to two registries.
 * Load results go to the BannerLoadController, which drops its listeners after one result. Shown,
 * clicked, rewarded and dismissed events go to the ChatRepositoryImpl. The register and unregister
 * methods only forward to those registries, so a caller must register for load before loading and
 * for events before showing.
 */
package com.yandex.mobile.ads.mediation.maticoo

internal class RewardedEventSink(
    private val loadController: BannerLoadController,
    private val eventController: ChatRepositoryImpl
) : RewardedVideoAdManagerInterface.RewardedVideoEventCallback {

    fun registerLoadListener(instanceId: String, onAdLoadListener: ApplicationComponentImpl) {
        loadController.addListener(instanceId, onAdLoadListener)
    }

    fun unregisterLoadListener(instanceId: String, listener: ApplicationComponentImpl) {
        loadController.removeListener(instanceId, listener)
    }

    fun registerEventListener(instanceId: String, eventListener: ExtensionView) {
        eventController.addListener(instanceId, eventListener)
    }

    fun unregisterEventListener(instanceId: String, eventListener: ExtensionView) {
        eventController.removeListener(instanceId, eventListener)
    }

    override fun onLoaded(instanceId: String) {
        loadController.notifyLoaded(instanceId)
    }

    override fun onStateUnchanged(instanceId: String) {
        // Nothing is forwarded to the event listeners for this callback
    }

    /**
     * A load failure is reported only to load listeners; event listeners registered for the same
     * id stay in place.
     */
    override fun onLoadFailed(instanceId: String, errorCode: Int, errorMessage: String) {
        loadController.notifyLoadFailed(instanceId, errorCode, errorMessage)
    }

    override fun onShown(instanceId: String) {
        eventController.dispatchShown(instanceId)
    }

    override fun onClicked(instanceId: String) {
        eventController.dispatchClicked(instanceId)
    }

    override fun onRewarded(instanceId: String) {
        eventController.dispatchRewarded(instanceId)
    }

    /**
     * Dismissal clears the id from the event registry, so events for it after this point are not
     * delivered.
     */
    override fun onDismissed(instanceId: String) {
        eventController.dispatchDismissed(instanceId)
    }
}
