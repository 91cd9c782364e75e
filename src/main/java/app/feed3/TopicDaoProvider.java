package app.feed3;

import app.radar.dao.RadarItemsDao;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class TopicDaoProvider implements Factory {

    /**
     * The DAO comes from the given database through the module, and the result is passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static RadarItemsDao provide(DatabaseModule databaseModule, PreggieRoomDatabase preggieRoomDatabase) {
        return Preconditions.checkNotNullFromProvides(databaseModule.provideRadarItemsDao(preggieRoomDatabase));
    }
}
