package app.feed3;

import android.content.Context;

import com.dorriren.preggie.data.room.PreggieRoomDatabase;

import X9.c_2;
import X9.d_2;

public abstract class RoomDatabaseProvider implements d_2 {

    /**
     * The database is built with the auth source, so that source must be available before any DAO
     * is provided.
     */
    public static PreggieRoomDatabase provide(DatabaseModule databaseModule, Context context, AuthDataSource authDataSource) {
        return c_2.c(databaseModule.createPreggieDatabase(context, authDataSource));
    }
}
