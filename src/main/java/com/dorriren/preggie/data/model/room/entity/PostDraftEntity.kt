/*
 * Holds nullable draft post text under an integer id that defaults to zero.
 */
package com.dorriren.preggie.data.model.room.entity

data class PostDraftEntity(
    val id: Int = 0,
    val text: String?
)
