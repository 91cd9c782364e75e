/*
 * Holds a name, version and time, all mutable; version defaults to 0.
 */
package com.dorriren.preggie.data.model.room.entity

data class DataStorageInfoEntity(
	var name: String,
	var version: Long = 0,
	var time: Long
)
