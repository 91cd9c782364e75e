package app.feed3;

import app.radar.dao.RadarMomsAroundDao;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class MediaDaoProvider implements Factory {

    /**
     * Gets the moms-around DAO from the given database and passes the result through Preconditions.checkNotNullFromProvides.
     */
    public static RadarMomsAroundDao provide(DatabaseModule databaseModule, PreggieRoomDatabase preggieRoomDatabase) {
        return Preconditions.checkNotNullFromProvides(databaseModule.provideRadarMomsAroundDao(preggieRoomDatabase));
    }
}
