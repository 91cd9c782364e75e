package viewmodel

abstract class CreationExtras internal constructor() {
    /**
     * Backing store reached through getMap; MutableCreationExtras copies another instance's
     * entries from here.
     */
    private val map: MutableMap<Key, Any?> = mutableMapOf()

    interface Key

    /**
     * Return value that is associated with the given key. Can be null if instance with the given
     * key is absent.
     *
     * @param key the key
     * @return value or null
     */
    abstract operator fun get(key: Key): Any?

    /**
     * A [CreationExtras] implementation that is always empty.
     */
    object Empty : CreationExtras() {
        override fun get(key: Key): Any? = null
    }

    internal fun getMap(): MutableMap<Key, Any?> = map
}
