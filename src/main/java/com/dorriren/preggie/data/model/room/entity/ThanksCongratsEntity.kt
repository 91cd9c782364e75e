/*
 * Room entity for the thanksCongrats table, storing a count keyed by a Long saving time, so each
 * saving time has at most one row.
 */
package com.dorriren.preggie.data.model.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(
    primaryKeys = ["savingTime"],
    tableName = "thanksCongrats"
)
data class ThanksCongratsEntity(
    @ColumnInfo(name = "savingTime") val savingTime: Long,
    @ColumnInfo(name = "count") val count: Int
)
