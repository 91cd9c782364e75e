package app.contract;

import com.dorriren.preggie.data.model.room.entity.SavedMviState;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;

import coroutines.Flow;
import reactive.RestoreStateObservable;

/**
 * Keeps screen state keyed by screen id.
 */
public interface SavedStateStore {
    Flow observeChanges(String screenId);

    RestoreStateObservable observeState(String screenId);

    /**
     * Plain saved state and MVI state are saved through separate calls.
     */
    void saveState(SavedState state);

    void saveMviState(SavedMviState state);
}
