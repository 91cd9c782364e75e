/*
 * Holds one channel record; every field but id may be null, including membership.
 */
package com.dorriren.preggie.data.model.room.entity

import com.dorriren.preggie.data.model.Image

data class ChannelEntity(
	val id: String,
	val title: String?,
	val color: String?,
	val description: String?,
	val cover: Image?,
	val avatar: Image?,
	val membership: List<Int>?
)
