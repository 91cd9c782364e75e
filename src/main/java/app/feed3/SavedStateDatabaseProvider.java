package app.feed3;

import android.content.Context;

import com.dorriren.preggie.data.room.SavedStateRoomDatabase;

import X9.c_2;
import X9.d_2;

public abstract class SavedStateDatabaseProvider implements d_2 {

    public static SavedStateRoomDatabase provide(SavedStateDatabaseModule savedStateDatabaseModule, Context context) {
        // Builds the saved-state database from the context only; no auth source is needed.
        return c_2.c(savedStateDatabaseModule.createSavedStateDatabase(context));
    }
}
