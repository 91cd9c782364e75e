/*
 * Room entity for the search_params_users table, storing one channel's user search location as
 * city, region and country ids with their display names, plus an everywhere flag.
 */
package com.dorriren.preggie.data.model.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every field but channelId has a default, so SearchParamsUserEntity(id) builds a row with all
 * location columns null and everywhere false.
 */
@Entity(tableName = "search_params_users")
data class SearchParamsUserEntity (
    @PrimaryKey @ColumnInfo(name = "channel_id") val channelId: String,
    @ColumnInfo(name = "city_id") val cityId: Int? = null,
    @ColumnInfo(name = "region_id") val regionId: Int? = null,
    @ColumnInfo(name = "country_code") val countryCode: String? = null,
    @ColumnInfo(name = "city_name") val cityName: String? = null,
    @ColumnInfo(name = "region_name") val regionName: String? = null,
    @ColumnInfo(name = "country_name") val countryName: String? = null,
    @ColumnInfo(name = "everywhere") val isEverywhere : Boolean = false
)
