package app.analytics

import com.dorriren.preggie.domain.models.user.User

/**
 * Two nulls count as the same user; otherwise users match by id alone.
 */
internal object UserIdComparator {
    @JvmStatic
    fun isSameUser(a: User.Current?, b: User.Current?): Boolean {
        if (a == null && b == null) {
            return true
        }
        if (a == null || b == null) {
            return false
        }
        return a.id == b.id
    }
}
