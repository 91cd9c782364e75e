/*
 * Tracks load listeners for each instance id through weak references and delivers one load result
 * to them. Every change to the map runs under a lock shared by all controllers. Either notify
 * method copies the live listeners for an id and drops the id's whole entry while holding the
 * lock. It then calls those listeners after releasing the lock, so each registration hears at most
 * one result and must be added again before a later load.
 */
package com.yandex.mobile.ads.mediation.maticoo

import java.lang.ref.WeakReference
import java.util.Collections

internal class BannerLoadController {
    companion object {
        /**
         * Lives in the companion, so every controller instance synchronizes on this same object.
         */
        private val LOCK = Any()
    }
    private val listenersByInstance: MutableMap<String?, MutableSet<WeakReference<ApplicationComponentImpl>>?>
    private val errorFactory = AdErrorFactory()

    init {
        listenersByInstance = HashMap()
    }

    fun addListener(instanceId: String, listener: ApplicationComponentImpl) {
        synchronized(LOCK) {
            var listeners = listenersByInstance[instanceId]
            if (listeners == null) {
                listeners = Collections.synchronizedSet(HashSet())
                listenersByInstance[instanceId] = listeners
            }
            listeners?.add(WeakReference(listener))
        }
    }

    fun removeListener(instanceId: String, listener: ApplicationComponentImpl) {
        synchronized(LOCK) {
            val listeners = listenersByInstance[instanceId]
            listeners?.iterator()?.let{iter ->
                while (iter.hasNext()) {
                    val listenerRef = iter.next()
                    val registered = listenerRef.get()
                    // Cleared references are pruned here as well, so removal also tidies entries
                    // whose listeners were garbage collected.
                    if (registered == null || registered == listener) {
                        iter.remove()
                    }
                }
            }
        }
    }

    fun notifyLoaded(instanceId: String) {
        val listeners = mutableListOf<ApplicationComponentImpl>()
        synchronized(LOCK) {
            val instances = listenersByInstance[instanceId]
            if (instances != null) {
                // Iterates a copy of the set so the loop does not depend on the set staying
                // unchanged while it runs.
                for (listenerRef in ArrayList(instances)) {
                    val listener = listenerRef.get()
                    if (listener != null) {
                        listeners.add(listener)
                    }
                }
                // Dropping the entry makes the result one-shot: a second callback for the same id
                // finds no listeners.
                listenersByInstance.remove(instanceId)
            }
        }
        // Listeners run outside the lock, so a listener that adds or removes registrations cannot
        // block on LOCK.
        for (listener in listeners) {
            listener.onLoaded(instanceId)
        }
    }

    fun notifyLoadFailed(instanceId: String, errorCode: Int, errorMessage: String?) {
        val listeners = mutableListOf<ApplicationComponentImpl>()
        synchronized(LOCK) {
            val instances = listenersByInstance[instanceId]
            if (instances != null) {
                for (listenerRef in ArrayList(instances)) {
                    val listener = listenerRef.get()
                    if (listener != null) {
                        listeners.add(listener)
                    }
                }
                listenersByInstance.remove(instanceId)
            }
        }
        // The error is built once and the same object is passed to every listener.
        val error = errorFactory.create(errorCode, errorMessage)
        for (listener in listeners) {
            listener.onLoadFailed(instanceId, error)
        }
    }
}
