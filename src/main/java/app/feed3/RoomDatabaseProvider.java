/*
 * Builds the Room database through DatabaseModule.createPreggieDatabase and fails fast via
 * checkNotNullFromProvides if that returns null.
 */
package app.feed3;

import android.content.Context;

import com.dorriren.preggie.data.AuthDataSource;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class RoomDatabaseProvider implements Factory {

    /**
     * AuthDataSource here is the data-package type, not this package's same-named interface.
     */
    public static PreggieRoomDatabase provide(DatabaseModule databaseModule, Context context, AuthDataSource authDataSource) {
        return Preconditions.checkNotNullFromProvides(databaseModule.createPreggieDatabase(context, authDataSource));
    }
}
