/*
 * Records a sticker's pack id, size, two image URLs and dateline, with no nullable field.
 */
package com.dorriren.preggie.data.model.room.entity

data class RecentStickerEntity(
    val id: String,
    val stickerpackId: String,
    val title: String,
    val width: Int,
    val height: Int,
    val thumbUrl: String,
    val fullUrl: String,
    val dateline: Long
)
