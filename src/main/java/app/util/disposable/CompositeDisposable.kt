/*
 * Collects disposables and closes them together; after close, any further add throws an
 * IllegalArgumentException.
 */
package app.util.disposable

class CompositeDisposable : Disposable {
    private var closed = false
    private val disposables: MutableList<Disposable> = ArrayList()

    fun add2(disposable: Disposable) {
        if (closed) throw IllegalArgumentException("close() method was called")
        // Disposable.EMPTY is never stored, so adding it does nothing.
        if (disposable !== Disposable.EMPTY) {
            disposables.add(disposable)
        }
    }

    override fun close() {
        for (disposable in disposables) disposable.close()
        disposables.clear()
        closed = true
    }
}
