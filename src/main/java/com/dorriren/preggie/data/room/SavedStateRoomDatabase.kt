/*
 * Room database base class that exposes only SaveStateDao; the empty companion is a target for
 * extension members.
 */
package com.dorriren.preggie.data.room

import androidx.room.RoomDatabase
import app.radar.dao.SaveStateDao

abstract class SavedStateRoomDatabase : RoomDatabase() {

    abstract fun savedStateDao(): SaveStateDao

    companion object Companion
}
