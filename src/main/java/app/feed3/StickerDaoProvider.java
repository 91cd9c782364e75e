package app.feed3;

import app.radar.dao.SearchRequestDao;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class StickerDaoProvider implements Factory {

    /**
     * Gets the search-request DAO from the given database and passes the result through Preconditions.checkNotNullFromProvides.
     */
    public static SearchRequestDao provide(DatabaseModule databaseModule, PreggieRoomDatabase preggieRoomDatabase) {
        return Preconditions.checkNotNullFromProvides(databaseModule.provideSearchRequestDao(preggieRoomDatabase));
    }
}
