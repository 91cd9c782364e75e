/*
 * Holds weakly referenced show-time listeners for each instance id and fans the shown, clicked,
 * rewarded and dismissed events out to them. A concurrent map with concurrent key sets lets
 * registration and dispatch run from different threads without a lock. Dismissal ends an id's
 * lifecycle by removing its entry.
 */
package com.yandex.mobile.ads.mediation.maticoo

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

internal class ChatRepositoryImpl {

    private val listenersByInstance = ConcurrentHashMap<String, MutableSet<WeakReference<ExtensionView>>>()

    fun addListener(instanceId: String, eventListener: ExtensionView) {
        val listeners = listenersByInstance.getOrPut(instanceId) {
            ConcurrentHashMap.newKeySet()
        }
        listeners.add(WeakReference(eventListener))
    }

    fun removeListener(instanceId: String, eventListener: ExtensionView) {
        // Only references still pointing at this listener are removed; cleared references stay
        // until the id is dismissed.
        listenersByInstance[instanceId]?.removeIf {
            it.get() == eventListener
        }
        // Removes the id's entry once no listeners remain, so the map does not keep empty sets.
        listenersByInstance[instanceId]?.takeIf { it.isEmpty() }?.let {
            listenersByInstance.remove(instanceId)
        }
    }

    fun dispatchShown(instanceId: String) {
        listenersByInstance[instanceId]?.forEach { adInterstitialListener ->
            adInterstitialListener.get()?.onShown(instanceId)
        }
    }

    fun dispatchClicked(instanceId: String) {
        listenersByInstance[instanceId]?.forEach { adInterstitialListener ->
            adInterstitialListener.get()?.onClicked(instanceId)
        }
    }

    fun dispatchDismissed(instanceId: String) {
        // The entry is removed before dispatch, so each listener hears dismissal once and later
        // events for this id reach no one until someone registers again.
        listenersByInstance.remove(instanceId)?.forEach { adInterstitialListener ->
            adInterstitialListener.get()?.onDismissed(instanceId)
        }
    }

    fun dispatchRewarded(instanceId: String) {
        listenersByInstance[instanceId]?.forEach { adInterstitialListener ->
            adInterstitialListener.get()?.onRewarded(instanceId)
        }
    }
}
