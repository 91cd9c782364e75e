package app.sorting

abstract class SortableItem : Comparable<SortableItem> {
    abstract fun getSortKey(): SortKey

    abstract fun hasPriority(): Boolean

    /**
     * On equal sort keys, an item without priority sorts after one with priority. The reverse case
     * returns -1, so the ordering is symmetric.
     */
    override fun compareTo(other: SortableItem): Int {
        val compareTo = getSortKey().compareTo(other.getSortKey())
        if (compareTo == 0 && !hasPriority() && other.hasPriority()) {
            return 1
        }
        if (compareTo == 0 && hasPriority() && !other.hasPriority()) {
            return -1
        }
        return compareTo
    }
}
