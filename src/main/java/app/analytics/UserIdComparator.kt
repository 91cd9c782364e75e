/*
 * Decides whether two possibly null current users are the same one by id, treating two nulls as
 * equal.
 */
package app.analytics

import com.dorriren.preggie.data.model.user.CurrentUser

internal object UserIdComparator {
    @JvmStatic
    fun isSameUser(a: CurrentUser?, b: CurrentUser?): Boolean {
        if (a == null && b == null) {
            return true
        }
        if (a == null || b == null) {
            return false
        }
        return a.id == b.id
    }
}
