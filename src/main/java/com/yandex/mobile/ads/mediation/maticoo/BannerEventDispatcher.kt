package com.yandex.mobile.ads.mediation.maticoo

/**
 * Bridges Maticoo banner lifecycle callbacks with listener notifications.
 */
class BannerEventDispatcher {
    
    /**
     * Holds one listener at a time; a new setListener replaces the old one.
     */
    private var listener: BannerEventCallback? = null

    /**
     * Registers the [listener] used for interaction callbacks.
     */
    fun setListener(eventListener: BannerLoadCallback) {
        // Replaces any earlier listener; every banner has its own dispatcher, so no other banner's
        // events arrive here.
        listener = eventListener
    }

    /**
     * Notifies banner showed event to the active listener, if any.
     */
    fun dispatchShown() {
        // Events that arrive with no listener set are dropped rather than queued.
        listener?.onShown()
    }

    /**
     * Notifies banner clicked event to the active listener, if any.
     */
    fun dispatchClicked() {
        listener?.onClicked()
    }

    /**
     * Notifies banner closed event to the active listener, if any.
     */
    fun dispatchClosed() {
        listener?.onClosed()
    }

    /**
     * Clears the listener so no further callbacks are delivered.
     */
    fun clearListener() {
        listener = null
    }
}
