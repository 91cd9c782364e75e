/*
 * Treats two users as the same when both are null, or when both are present with equal ids; other
 * fields are ignored.
 */
package com.dorriren.preggie.data.providers

import com.dorriren.preggie.data.model.user.CurrentUser

internal object SameUserComparator : (CurrentUser?, CurrentUser?) -> Boolean {
    override fun invoke(user1: CurrentUser?, user2: CurrentUser?) =
        user1 == null && user2 == null ||
                user1 != null && user2 != null && user1.id == user2.id
}
