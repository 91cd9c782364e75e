/*
 * Holds one bookmark collection record; only its title may be null.
 */
package com.dorriren.preggie.data.model.room.entity

data class BookmarkCollectionEntity(
	val id: String,
	val title: String?,
	val isPublic: Boolean,
	val time: Long
)
