package app.feed3;

import app.radar.dao.ThanksCongratsDao;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class SearchDaoProvider implements Factory {

    /**
     * Gets the tag DAO from the given database and passes the result through Preconditions.checkNotNullFromProvides.
     */
    public static ThanksCongratsDao provide(DatabaseModule databaseModule, PreggieRoomDatabase preggieRoomDatabase) {
        return Preconditions.checkNotNullFromProvides(databaseModule.provideTagDao(preggieRoomDatabase));
    }
}
