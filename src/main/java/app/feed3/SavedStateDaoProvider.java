package app.feed3;

import app.radar.dao.SaveStateDao;
import com.dorriren.preggie.data.room.SavedStateRoomDatabase;
import X9.c_2;
import X9.d_2;

public abstract class SavedStateDaoProvider implements d_2 {

    /**
     * Gets the saved-state DAO from the separate saved-state database, not from the main one.
     */
    public static SaveStateDao provide(SavedStateDatabaseModule savedStateDatabaseModule, SavedStateRoomDatabase savedStateRoomDatabase) {
        return c_2.c(savedStateDatabaseModule.provideSavedStateDao(savedStateRoomDatabase));
    }
}
