package app.contract;

import java.util.List;

import io.reactivex.rxjava3.core.Completable;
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
    Completable createGroupChat(List ids, List messages, String userId);
}
