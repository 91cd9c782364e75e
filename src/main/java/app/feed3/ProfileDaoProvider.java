package app.feed3;

import app.radar.dao.RadarBrandsDao;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class ProfileDaoProvider implements Factory {

    /**
     * Gets the brands DAO from the given database and passes the result through Preconditions.checkNotNullFromProvides.
     */
    public static RadarBrandsDao provide(DatabaseModule databaseModule, PreggieRoomDatabase preggieRoomDatabase) {
        return Preconditions.checkNotNullFromProvides(databaseModule.provideRadarBrandsDao(preggieRoomDatabase));
    }
}
