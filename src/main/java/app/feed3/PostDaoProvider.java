package app.feed3;

import app.radar.dao.RadarChannelsDao;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;
import X9.c_2;
import X9.d_2;

public abstract class PostDaoProvider implements d_2 {

    /**
     * Gets the channels DAO from the given database and passes the result through c_2.c.
     */
    public static RadarChannelsDao provide(DatabaseModule databaseModule, PreggieRoomDatabase preggieRoomDatabase) {
        return c_2.c(databaseModule.provideRadarChannelsDao(preggieRoomDatabase));
    }
}
