package app.feed3;

import app.radar.dao.UserShortSuspendDao;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;
import X9.c_2;
import X9.d_2;

public abstract class SettingsDaoProvider implements d_2 {

    /**
     * Gets the suspend short-user DAO from the given database and passes the result through c_2.c.
     */
    public static UserShortSuspendDao provide(DatabaseModule databaseModule, PreggieRoomDatabase preggieRoomDatabase) {
        return c_2.c(databaseModule.provideUserShortSuspendDao(preggieRoomDatabase));
    }
}
