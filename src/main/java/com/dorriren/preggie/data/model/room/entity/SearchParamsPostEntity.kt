/*
 * Room entity for the search_params_posts table, holding one channel's saved post search settings:
 * a period filter, a location given as city, region and country ids with their names, an
 * everywhere flag, a sort type and a search area.
 */
package com.dorriren.preggie.data.model.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * channel_id is the primary key, so the table holds at most one settings row per channel; the
 * searchArea value is stored in the column named titles_only.
 */
@Entity(tableName = "search_params_posts")
data class SearchParamsPostEntity(
    @PrimaryKey @ColumnInfo(name = "channel_id") val channelId: String,
    @ColumnInfo(name = "period_filter") val periodFilter: String?,
    @ColumnInfo(name = "city_id") val cityId: Int?,
    @ColumnInfo(name = "region_id") val regionId: Int?,
    @ColumnInfo(name = "country_code") val countryCode: String?,
    @ColumnInfo(name = "city_name") val cityName: String?,
    @ColumnInfo(name = "region_name") val regionName: String?,
    @ColumnInfo(name = "country_name") val countryName: String?,
    @ColumnInfo(name = "everywhere") val isEverywhere: Boolean,
    @ColumnInfo(name = "sort_type") val sortType: String?,
    @ColumnInfo(name = "titles_only") val searchArea: String?
)
