package app.feed3;

import app.radar.dao.RadarChannelsDao;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class PostDaoProvider implements Factory {

    /**
     * Gets the channels DAO from the given database and passes the result through Preconditions.checkNotNullFromProvides.
     */
    public static RadarChannelsDao provide(DatabaseModule databaseModule, PreggieRoomDatabase preggieRoomDatabase) {
        return Preconditions.checkNotNullFromProvides(databaseModule.provideRadarChannelsDao(preggieRoomDatabase));
    }
}
