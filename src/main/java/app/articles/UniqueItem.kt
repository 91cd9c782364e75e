/*
 * Gives each instance its own random UUID id, which getItemHash hashes; it never offers a payload.
 */
package app.articles

import java.util.Objects
import java.util.UUID

class UniqueItem : DiffableListItem {
    private val itemId: String = UUID.randomUUID().toString()
    override fun getId(): String = itemId
    override fun getPayload(other: DiffableListItem): Nothing? = null
    override fun getItemHash(): Int = Objects.hash(itemId)
}
