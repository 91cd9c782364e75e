/*
 * Stores screen state by screen id in two forms. SavedState is read as an RxJava Maybe, which may
 * complete without a value, and SavedMviState is observed as a Kotlin Flow.
 */
package app.contract;

import com.dorriren.preggie.data.model.room.entity.SavedMviState;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;

import kotlinx.coroutines.flow.Flow;
import io.reactivex.rxjava3.core.Maybe;

public interface SavedStateStore {
    Flow observeMviState(String screenId);

    Maybe<SavedState> observeState(String screenId);

    void saveState(SavedState state);

    void saveMviState(SavedMviState state);
}
