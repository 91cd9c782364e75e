package app.contract;

import reactive.Completable2;
import io.reactivex.rxjava3.core.Flowable;

/**
 * Group calls: join with visibility, and observe one group by id.
 */
public interface GroupRepository {
    Completable2 joinGroup(String groupId, boolean isPublic);

    Flowable observeGroup(String groupId);
}
