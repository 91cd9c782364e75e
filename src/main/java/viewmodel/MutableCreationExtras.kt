package viewmodel

/**
 * A mutable implementation of [CreationExtras] that starts from a copy of the initial extras.
 */
class MutableCreationExtras constructor(initialExtras: CreationExtras = CreationExtras.Empty) :
    CreationExtras() {

    /**
     * Copies entries only, so later puts never reach initialExtras; the stored values themselves
     * are shared references.
     */
    init {
        // copy over initial extras into an internal map to avoid modifications
        getMap().putAll(initialExtras.getMap())
    }

    override fun get(key: Key): Any? {
        return getMap().get(key)
    }

    /**
     * Adds given key and value to the underlying mutable map of `this` [CreationExtras].
     */
    fun put(key: Key, extra: Any?) {
        // Replaces any value already stored for key.
        getMap().put(key, extra)
    }
}
