package app.contract;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * Group chat calls: members, recommended users, search and adding the picked users.
 */
public interface ChatRepository3 {
    Single countMembers(String chatId);

    Observable relationUsers(String chatId, int perPage);

    Observable blacklistUsers(String chatId, int perPage);

    Observable searchUsersPage(String query, String scrollId);

    Observable userSource(String groupCursor, String userCursor);

    /**
     * Adds the picked users (with their ids) to the chat.
     */
    Completable createChat(List users, List ids, String chatId);
}
