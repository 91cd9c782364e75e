package app.feed3;

import app.radar.dao.TagDao;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;
import X9.c_2;
import X9.d_2;

public abstract class SearchDaoProvider implements d_2 {

    /**
     * Gets the tag DAO from the given database and passes the result through c_2.c.
     */
    public static TagDao provide(DatabaseModule databaseModule, PreggieRoomDatabase preggieRoomDatabase) {
        return c_2.c(databaseModule.provideTagDao(preggieRoomDatabase));
    }
}
