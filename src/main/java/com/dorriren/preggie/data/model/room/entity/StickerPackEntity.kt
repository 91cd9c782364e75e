/*
 * Room entity for the stickerPack table, caching one sticker pack per id with its order, title,
 * cache time, stickers and image.
 */
package com.dorriren.preggie.data.model.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dorriren.preggie.data.model.Image
import com.dorriren.preggie.data.model.chat.Sticker

/**
 * Room stores the List<Sticker> and Image columns only through type converters registered on the
 * database.
 */
@Entity(tableName = "stickerPack")
data class StickerPackEntity (
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "order") val order: Int,
    @ColumnInfo(name = "cache_datetime") val cacheDatetime: Long,
    @ColumnInfo(name = "title") val title: String,
    @ColumnInfo(name = "stickers") val stickers: List<Sticker>?,
    @ColumnInfo(name = "image") val image: Image?
)
