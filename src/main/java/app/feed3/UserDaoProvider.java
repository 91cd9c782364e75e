package app.feed3;

import app.radar.dao.RadarMomsAroundQueries;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class UserDaoProvider implements Factory {

    /**
     * Gets the moms-around queries object from the given database and passes the result through
     * Preconditions.checkNotNullFromProvides.
     */
    public static RadarMomsAroundQueries provide(DatabaseModule databaseModule, PreggieRoomDatabase preggieRoomDatabase) {
        return Preconditions.checkNotNullFromProvides(databaseModule.provideRadarMomsAroundQueries(preggieRoomDatabase));
    }
}
