package followrequests

import app.articles.DiffableListItem
import com.dorriren.preggie.domain.models.follow.FollowRequest

object FollowRequestUtils {
    private fun List<FollowRequest>.firstRequest(): FollowRequest? = this.firstOrNull()
    /**
     * Removes only the first match and returns true. A null list or no match returns false.
     */
    internal fun MutableList<FollowRequest>?.removeById(id: String): Boolean =
        if (this != null) {
            var exists = false

            this.forEachIndexed { index, request ->
                if (request.id == id) {
                    this.removeAt(index)
                    exists = true
                    // Returning right after removeAt keeps the loop from iterating over the list
                    // it just changed.
                    return exists
                }
            }

            exists
        } else false

    /**
     * Removes the first item with the given id from a list of shown items and returns true. A null
     * list or no match returns false.
     */
    fun removeById(items: MutableList<DiffableListItem>?, id: String): Boolean {
        val index = items?.indexOfFirst { it.id == id } ?: -1
        if (index < 0) return false
        items!!.removeAt(index)
        return true
    }

    fun findFirst(requests: List<FollowRequest>): FollowRequest? = requests.firstRequest()
}
