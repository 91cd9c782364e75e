/*
 * Obtains the saved-state DAO from SavedStateDatabaseModule for the given SavedStateRoomDatabase,
 * and Preconditions.checkNotNullFromProvides throws if the module returns null instead of a DAO.
 */
package app.feed3;

import app.radar.dao.SaveStateDao;
import com.dorriren.preggie.data.room.SavedStateRoomDatabase;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class SavedStateDaoProvider implements Factory {

    public static SaveStateDao provide(SavedStateDatabaseModule savedStateDatabaseModule, SavedStateRoomDatabase savedStateRoomDatabase) {
        return Preconditions.checkNotNullFromProvides(savedStateDatabaseModule.provideSavedStateDao(savedStateRoomDatabase));
    }
}
