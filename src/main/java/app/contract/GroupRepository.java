package app.contract;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;

/**
 * A group chat's invite settings: whether it may be shared, observed by chat id.
 */
public interface GroupRepository {
    Completable updateInviteAllowShare(String chatId, boolean allowShare);

    Flowable getInviteInfo(String chatId);
}
