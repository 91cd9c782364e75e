package app.feed3;

import app.radar.dao.UserShortSuspendDao;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class SettingsDaoProvider implements Factory {

    /**
     * Gets the suspend short-user DAO from the given database and passes the result through Preconditions.checkNotNullFromProvides.
     */
    public static UserShortSuspendDao provide(DatabaseModule databaseModule, PreggieRoomDatabase preggieRoomDatabase) {
        return Preconditions.checkNotNullFromProvides(databaseModule.provideUserShortSuspendDao(preggieRoomDatabase));
    }
}
