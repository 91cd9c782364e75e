/*
 * Room entity for the search_requests table, storing a request body, its channel id and a Long
 * time under its own string id, so one channel can have several rows.
 */
package com.dorriren.preggie.data.model.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "search_requests")
data class SearchRequestEntity(
    @PrimaryKey
    @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "body") val body: String,
    @ColumnInfo(name = "channel_id") val channelId: String,
    @ColumnInfo(name = "time") val time: Long
)
