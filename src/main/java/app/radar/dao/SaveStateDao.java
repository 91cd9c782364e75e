/*
 * Declares the snapshot storage contract: an RxJava insert and load for SavedState, plus blocking
 * calls for SavedMviState and for deleting either kind older than a time.
 */
package app.radar.dao;

import com.dorriren.preggie.data.model.room.entity.SavedMviState;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;

public interface SaveStateDao {
    io.reactivex.rxjava3.core.Completable insertState(SavedState state);

    io.reactivex.rxjava3.core.Single loadStates(String customTag, long time);

    SavedMviState loadMviState(String customTag, long time);

    int deleteStatesOlderThan(long time);

    void insertMviState(SavedMviState state);

    int deleteMviStatesOlderThan(long time);
}
