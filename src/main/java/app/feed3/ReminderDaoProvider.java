package app.feed3;

import app.radar.dao.UserShortDao;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class ReminderDaoProvider implements Factory {

    /**
     * Gets the short-user DAO from the given database and passes the result through Preconditions.checkNotNullFromProvides.
     */
    public static UserShortDao provide(DatabaseModule databaseModule, PreggieRoomDatabase preggieRoomDatabase) {
        return Preconditions.checkNotNullFromProvides(databaseModule.provideUserShortDao(preggieRoomDatabase));
    }
}
