/*
 * Holds a saved snapshot of items, diffable items, users and a Bundle, tagged with a custom tag
 * and its creation time in milliseconds.
 */
package com.dorriren.preggie.data.model.room.entity.post

import android.os.Bundle
import app.articles.DiffableListItem
import com.dorriren.preggie.data.model.user.UserShort

data class SavedState(
    val customTag: String,
    val time: Long,
    val items: List<Any>?,
    val diffItems: List<DiffableListItem>?,
    val users: List<UserShort>?,
    val state: Bundle?
) {
    companion object {

        /**
         * Stamps the current time and leaves every list and the bundle null, so readers must treat
         * null as meaning nothing was saved.
         */
        fun getDefault(customTag: String) = SavedState(
            customTag,
            System.currentTimeMillis(),
            null,
            null,
            null,
            null
        )
    }
}
