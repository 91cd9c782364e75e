package app.contract;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;

/**
 * Group calls: join with visibility, and observe one group by id.
 */
public interface GroupRepository {
    Completable joinGroup(String groupId, boolean isPublic);

    Flowable observeGroup(String groupId);
}
