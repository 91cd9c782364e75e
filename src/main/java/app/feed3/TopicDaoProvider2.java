package app.feed3;

import app.radar.dao.TagSuggestsDao;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class TopicDaoProvider2 implements Factory {

    /**
     * Gets the tag-suggestion DAO from the given database and passes the result through Preconditions.checkNotNullFromProvides.
     */
    public static TagSuggestsDao provide(DatabaseModule databaseModule, PreggieRoomDatabase preggieRoomDatabase) {
        return Preconditions.checkNotNullFromProvides(databaseModule.provideTagSuggestsDao(preggieRoomDatabase));
    }
}
