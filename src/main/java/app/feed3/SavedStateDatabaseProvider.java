/*
 * Creates the saved-state Room database from a Context through SavedStateDatabaseModule; a null
 * result makes Preconditions.checkNotNullFromProvides throw rather than return.
 */
package app.feed3;

import android.content.Context;

import com.dorriren.preggie.data.room.SavedStateRoomDatabase;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class SavedStateDatabaseProvider implements Factory {

    public static SavedStateRoomDatabase provide(SavedStateDatabaseModule savedStateDatabaseModule, Context context) {
        return Preconditions.checkNotNullFromProvides(savedStateDatabaseModule.createSavedStateDatabase(context));
    }
}
