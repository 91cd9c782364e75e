/*
 * Room entity for the tag_suggestions table, with one row per distinct tag string and a Long
 * timestamp.
 */
package com.dorriren.preggie.data.model.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tag_suggestions")
data class TagSuggestEntity(
    @PrimaryKey
    @ColumnInfo(name = "tag") val tag: String,
    @ColumnInfo(name = "timestamp") val timestamp: Long,
)
