package app.feed3;

import app.radar.dao.RadarExtensionsDao;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class CommentDaoProvider implements Factory {

    /**
     * Gets the extensions DAO from the given database and passes the result through Preconditions.checkNotNullFromProvides.
     */
    public static RadarExtensionsDao provide(DatabaseModule databaseModule, PreggieRoomDatabase preggieRoomDatabase) {
        return Preconditions.checkNotNullFromProvides(databaseModule.provideRadarExtensionsDao(preggieRoomDatabase));
    }
}
