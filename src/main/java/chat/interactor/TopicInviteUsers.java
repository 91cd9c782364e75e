/*
 * Invites users to a topic and mirrors the result locally, and exposes user-list queries for the
 * topic. createChat sends the invite, then caches only those candidates the server reports as
 * invited. It then calls a topic DAO update with the count of invited ids. The list methods
 * forward to the same remote data source with fixed arguments. relationUsers and blacklistUsers
 * differ only in the type code they pass.
 */
package chat.interactor;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import app.contract.ChatRepository3;
import app.data.converter.EntityMapper;
import contracts.ChatDataSource;
import app.radar.dao.ChatTopicDao;
import app.radar.dao.UserShortDao;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.chat.AnswerChatInviteUsers;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopicInviteUsers implements ChatRepository3 {
    private final ChatDataSource topicApi;
    private final ChatTopicDao topicDao;
    private final UserShortDao userMapper;

    public TopicInviteUsers(ChatDataSource topicApi, ChatTopicDao topicDao, UserShortDao userMapper) {
        this.topicApi = topicApi;
        this.topicDao = topicDao;
        this.userMapper = userMapper;
    }

    /**
     * Keeps only candidates whose id appears in the server's invited id list, so users absent from
     * the answer are not cached. A null or empty list completes without any write. Otherwise the
     * matches are inserted, then findSpamByType gets the topic id and the number of invited ids;
     * for example, 3 ids in the answer pass 3, even if only 2 candidates matched.
     */
    private CompletableSource filterInvitedUsers(List candidates, String topicId, AnswerChatInviteUsers inviteResponse) {
        List<String> invitedIds = inviteResponse.userIds;
        if (invitedIds == null || invitedIds.isEmpty()) {
            return Completable.complete();
        }

        // Filter the UserShort entries whose IDs are present in inviteResponse.userIds.
        List<UserShort> matchingUsers = new ArrayList();
        Iterator iterator = candidates.iterator();
        while (iterator.hasNext()) {
            UserShort candidate = (UserShort) iterator.next();
            // List.contains is linear, so the filter costs candidates times invited ids.
            if (invitedIds.contains(candidate.id)) {
                matchingUsers.add(candidate);
            }
        }

        // Convert to entities and save.
        List entities = EntityMapper.userShortsToEntities(matchingUsers);
        // subscribeOn(io) runs both the insert and the following DAO call on the io scheduler, in
        // that order.
        return userMapper.insertUsers(entities)
                .andThen(topicDao.findSpamByType(topicId, invitedIds.size()))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Completable createChat(List candidates, List userIds, final String topicId) {
        // Each invite answer triggers one local write. The returned Completable finishes only when
        // the API stream and every write have completed, and fails on the first error.
        return topicApi.inviteUsers(topicId, userIds)
                .flatMapCompletable(inviteResponse -> filterInvitedUsers(candidates, topicId, (AnswerChatInviteUsers) inviteResponse));
    }

    @Override
    public Single countMembers(String topicId) {
        return topicDao.observeTopicSpam(topicId).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable searchUsersPage(String searchQuery, String topicId) {
        return topicApi.searchRecommendedUsers(searchQuery, topicId, 50);
    }

    @Override
    public Observable userSource(String searchQuery, String topicId) {
        return topicApi.fetchRecommendedUsers(searchQuery, topicId, 50);
    }

    @Override
    public Observable relationUsers(final String topicId, int page) {
        // Fixed type code 16 and 0 are passed with the caller's page; blacklistUsers below differs
        // only by type 4.
        return topicApi.getUsersFromTopic(topicId, 16, 0, page);
    }

    @Override
    public Observable blacklistUsers(final String topicId, int page) {
        return topicApi.getUsersFromTopic(topicId, 4, 0, page);
    }
}
