/*
 * Collects closeables, some stored under a key and some not, and closes them all when clear2 is
 * called; after that, anything added is closed at once instead of stored. Storing under an
 * existing key replaces and closes the old closeable. Map and set changes take the lock, while the
 * volatile closed flag is read without it.
 */
package app.viewmodel

class CloseableRegistry {

    @Volatile
    private var closed: Boolean = false

    private val lock = RegistryLock()

    /*
    * is used for elements uniqueness
    */
    private val keyedCloseables: MutableMap<String, AutoCloseable> = mutableMapOf()

    /*
    * is used for elements without uniqueness
    */
    private val closeables: MutableSet<AutoCloseable> = mutableSetOf()

    fun addCloseable(closeable: AutoCloseable) {
        if (closed) {
            closeOrThrow(closeable)
            return
        }

        synchronized(lock) {
            closeables.add(closeable)
        }
    }

    fun addKeyedCloseable(key: String, closeable: AutoCloseable) {
        if (closed) {
            closeOrThrow(closeable)
            return
        }

        val oldCloseable = synchronized(lock) {
            keyedCloseables.put(key, closeable)
        }

        // Runs outside the lock; the old value is null when the key was new, so nothing is closed.
        closeOrThrow(oldCloseable)
    }

    fun clear2() {
        if (closed) {
            return
        }

        closed = true

        synchronized(lock) {
            for (key in keyedCloseables.values) {
                closeOrThrow(key)
            }

            for (key in closeables) {
                closeOrThrow(key)
            }

            closeables.clear()
        }
    }

    fun getCloseable(key: String): AutoCloseable? {
        synchronized(lock) {
            return keyedCloseables[key]
        }
    }

    private fun closeOrThrow(closeable: AutoCloseable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
