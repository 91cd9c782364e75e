package app.contract;

import java.util.List;

import reactive.Completable2;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * Group chat calls: info, members, invites and creation.
 */
public interface ChatRepository3 {
    Single loadChatInfo(String chatId);

    Observable loadMembers(String customId, int offset);

    Observable removeMember(String customId, String userId);

    Observable sendInvite(String customId, String userId);

    /**
     * Creates a group from member ids and initial messages for the given user.
     */
    Completable2 createGroupChat(List ids, List messages, String userId);
}
