package followrequests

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

    fun findFirst(requests: List<FollowRequest>): FollowRequest? = requests.firstRequest()
}
