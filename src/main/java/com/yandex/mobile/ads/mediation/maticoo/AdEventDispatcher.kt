/*
 * Keeps a set of weakly held interstitial event listeners for each instance id and sends shown,
 * clicked and dismissed events to them. A dismissal both notifies the set and drops it. Listeners
 * must therefore be added again before that id's next show.
 */
package com.yandex.mobile.ads.mediation.maticoo

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

internal class AdEventDispatcher {

    /**
     * Weak references let a listener be collected without an explicit remove. Cleared references
     * are skipped when events are sent.
     */
    private val listenersByInstance =
        ConcurrentHashMap<String, MutableSet<WeakReference<InterstitialEventListener>>>()

    fun addListener(instanceId: String, eventListener: InterstitialEventListener) {
        val listeners = listenersByInstance.getOrPut(instanceId) {
            ConcurrentHashMap.newKeySet()
        }
        listeners.add(WeakReference(eventListener))
    }

    fun removeListener(instanceId: String, eventListener: InterstitialEventListener) {
        // Matching is by referent equality, so references that are already cleared stay in the
        // set.
        listenersByInstance[instanceId]?.removeIf { it.get() == eventListener }

        // The map entry is dropped once its set is empty, so ids with no listeners do not pile up.
        if (listenersByInstance[instanceId]?.isEmpty() == true) {
            listenersByInstance.remove(instanceId)
        }
    }

    fun notifyShown(instanceId: String) {
        listenersByInstance[instanceId]?.forEach { reference ->
            reference.get()?.onShown(instanceId)
        }
    }

    fun notifyDismissed(instanceId: String) {
        // Removing the entry returns its set, so notifying and unregistering happen in one step.
        listenersByInstance.remove(instanceId)?.forEach { reference ->
            reference.get()?.onDismissed(instanceId)
        }
    }

    fun notifyClicked(instanceId: String) {
        listenersByInstance[instanceId]?.forEach { reference ->
            reference.get()?.onClicked(instanceId)
        }
    }
}
