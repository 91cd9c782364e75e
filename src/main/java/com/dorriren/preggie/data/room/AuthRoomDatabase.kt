/*
 * Room database base class that hands out a single AuthUserDao; the empty companion gives a target
 * for extension members.
 */
package com.dorriren.preggie.data.room

import androidx.room.RoomDatabase
import app.radar.dao.AuthUserDao

abstract class AuthRoomDatabase : RoomDatabase() {

    abstract fun authDao(): AuthUserDao

    companion object Companion
}
