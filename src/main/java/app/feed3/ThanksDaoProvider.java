package app.feed3;

import app.radar.dao.RecentStickerDao;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class ThanksDaoProvider implements Factory {

    /**
     * Gets the recent-sticker DAO from the given database and passes the result through Preconditions.checkNotNullFromProvides.
     */
    public static RecentStickerDao provide(DatabaseModule databaseModule, PreggieRoomDatabase preggieRoomDatabase) {
        return Preconditions.checkNotNullFromProvides(databaseModule.provideRecentStickerDao(preggieRoomDatabase));
    }
}
