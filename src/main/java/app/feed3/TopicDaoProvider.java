package app.feed3;

import app.radar.dao.RadarItemsDao;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;
import X9.c_2;
import X9.d_2;

public abstract class TopicDaoProvider implements d_2 {

    /**
     * The DAO comes from the given database through the module, and the result is passed through
     * c_2.c.
     */
    public static RadarItemsDao provide(DatabaseModule databaseModule, PreggieRoomDatabase preggieRoomDatabase) {
        return c_2.c(databaseModule.provideRadarItemsDao(preggieRoomDatabase));
    }
}
