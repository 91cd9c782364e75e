/*
 * Holds create-post parameters; id defaults to 0, and only selectedGroupId is mutable.
 */
package com.dorriren.preggie.data.model.room.entity

data class CreatePostParamsEntity(
	val id: Int = 0,
	val selectedTab: Int,
	var selectedGroupId: String?
)
