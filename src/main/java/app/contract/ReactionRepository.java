package app.contract;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

/**
 * The members of a chat, keyed by chat id and a membership type.
 */
public interface ReactionRepository {
    Single getMembers(String chatId, int type, boolean loadAll, int count);

    Completable banUser(String chatId, int type, String userId, boolean banned);

    Completable removeUser(String chatId, int type, String userId, boolean flag);

    Completable toggleAdmin(String chatId, int type, String userId, boolean admin);

    Single getMembersInfo(String chatId);
}
