/*
 * Moderates topic members: removing, blacklisting or unblacklisting, and granting or revoking
 * admin. Each action calls the remote data source, then on io calls findTopicsRange with three
 * integer deltas for the topic. applyBlacklistResult names these deltas member, admin and
 * blacklist. getMembers loads a member list for a type code. With shouldLoadAll it first loads a
 * type-32 list and pairs that list's distinct ids with the requested list's users. getMembersInfo
 * reads counts from the DAO.
 */
package chat.interactor;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;

import android.util.Pair;

import app.contract.ReactionRepository;
import contracts.ChatDataSource;
import app.radar.dao.ChatTopicDao;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerRelationUsers;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TopicUserBlacklist implements ReactionRepository {
    private final ChatTopicDao topicDao;
    private final ChatDataSource topicApi;

    public TopicUserBlacklist(ChatTopicDao chatTopicDao, ChatDataSource topicApi) {
        this.topicDao = chatTopicDao;
        this.topicApi = topicApi;
    }

    /**
     * Puts -1 in the second delta when the user was admin and 1 when not, leaving the other two at
     * 0.
     */
    private CompletableSource applyAdminResult(boolean wasAdmin, String topicId, BaseAnswer serverResponse) {
        int isAdmin = wasAdmin ? -1 : 1;
        return topicDao.findTopicsRange(0, isAdmin, 0, topicId);
    }

    /**
     * For type 16 the deltas are first -1 and third +1, and the second is -1 only if
     * wasBlacklisted; for example, type 16 with wasBlacklisted gives (-1, -1, 1). Any other type,
     * such as 4, gives (0, 0, -1).
     */
    private CompletableSource applyBlacklistResult(int type, boolean wasBlacklisted, String topicId, BaseAnswer serverResponse) {
        int memberDelta = -1;
        int adminDelta = 0;
        int blacklistDelta;
        if (type == 16) {
            blacklistDelta = 1;
            if (wasBlacklisted) {
                adminDelta = -1;
            }
        } else {
            blacklistDelta = -1;
            memberDelta = 0;
        }
        return topicDao.findTopicsRange(memberDelta, adminDelta, blacklistDelta, topicId);
    }

    /**
     * The first delta is always -1; the second is -1 when wasMuted is true, otherwise 0.
     */
    private CompletableSource applyMuteResult(boolean wasMuted, String topicId, BaseAnswer serverResponse) {
        int isVisible = wasMuted ? -1 : 0;
        return topicDao.findTopicsRange(-1, isVisible, 0, topicId);
    }

    private static Pair pairUsers(List ids, AnswerRelationUsers users) {
        return new Pair(ids, users.users);
    }

    /**
     * Collects the distinct ids of the type-32 answer, replacing a null user list with an empty
     * one. It then fetches the requested type and pairs those ids with that second answer's users.
     */
    private ObservableSource loadUsersPage(String topicId, int type, int count, AnswerRelationUsers answer) {
        if (answer.users == null) {
            answer.users = new ArrayList<>();
        }
        List ids = new ArrayList();
        Iterator iter = answer.users.iterator();
        while (iter.hasNext()) {
            String id = ((UserShort) iter.next()).id;
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return topicApi.getUsersFromTopic(topicId, type, count, 15)
                .map(result -> pairUsers(ids, (AnswerRelationUsers) result));
    }

    /**
     * Collects ids in first-seen order without repeats and pairs them with the same answer's
     * users; for example, users [a, b, a] give ids [a, b].
     */
    private static Pair collectUserIds(AnswerRelationUsers answer) {
        if (answer.users == null) {
            answer.users = new ArrayList<>();
        }
        List ids = new ArrayList();
        Iterator iter = answer.users.iterator();
        while (iter.hasNext()) {
            String id = ((UserShort) iter.next()).id;
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
        return new Pair(ids, answer.users);
    }

    @Override
    public Completable removeUser(String topicId, int step, String userId, boolean currentlyMuted) {
        return topicApi.disconnectUsers(topicId, Collections.singletonList(userId))
                .observeOn(Schedulers.io())
                .flatMapCompletable(serverResponse -> applyMuteResult(currentlyMuted, topicId, (BaseAnswer) serverResponse));
    }

    @Override
    public Completable banUser(String topicId, int type, String userId, boolean wasBlacklisted) {
        // Type 4 removes the user from the blacklist; any other type adds them.
        return (type == 4 ? topicApi.removeUserFromTopicBlacklist(topicId, userId) : topicApi.addUserToTopicBlacklist(topicId, userId))
                .observeOn(Schedulers.io())
                .flatMapCompletable(serverResponse -> applyBlacklistResult(type, wasBlacklisted, topicId, (BaseAnswer) serverResponse));
    }

    @Override
    public Completable toggleAdmin(String topicId, int type, String userId, boolean wasAdmin) {
        // The request depends on wasAdmin, and the same flag decides the local delta.
        return (wasAdmin ? topicApi.removeAdminFromTopic(topicId, userId) : topicApi.addAdminToTopic(topicId, userId))
                .observeOn(Schedulers.io())
                .flatMapCompletable(serverResponse -> applyAdminResult(wasAdmin, topicId, (BaseAnswer) serverResponse));
    }

    @Override
    public Single getMembers(String topicId, int type, boolean shouldLoadAll, int count) {
        // shouldLoadAll fetches type 32 with fixed 0 and 200 before the requested page; otherwise
        // only the requested page is fetched. Mapping runs on computation, and firstOrError fails
        // if the stream ends empty.
        return (shouldLoadAll
                ? topicApi.getUsersFromTopic(topicId, 32, 0, 200).observeOn(Schedulers.computation())
                        .flatMap(answer -> loadUsersPage(topicId, type, count, (AnswerRelationUsers) answer))
                : topicApi.getUsersFromTopic(topicId, type, count, 15).observeOn(Schedulers.computation())
                        .map(answer -> collectUserIds((AnswerRelationUsers) answer))).firstOrError();
    }

    @Override
    public Single getMembersInfo(String topicId) {
        return topicDao.observeTopicCount(topicId).subscribeOn(Schedulers.io());
    }
}
