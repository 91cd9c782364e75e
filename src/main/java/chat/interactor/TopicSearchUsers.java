/*
 * Pages through users from the current user's groups for mention suggestions, without repeating
 * anyone across pages. loadMentions reads a cursor (last group id and last item id) and fetches
 * one page on io. It pairs the answer with a snapshot of the already-returned ids, then builds the
 * filtered page on a single-thread scheduler. On the main thread it commits the new cursor and
 * ids. Passing refreshed=true clears that state first. getMentionSuggest maps one user to an
 * entity and inserts it, and subscribeMentions forwards a search to the topic API.
 */
package chat.interactor;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import android.util.Pair;

import app.contract.MentionRepository;
import com.dorriren.preggie.data.remote.ApiInterface;
import app.data.converter.EntityMapper;
import contracts.ChatDataSource;
import app.radar.dao.UserShortDao;

import com.dorriren.preggie.data.model.UsersGroup;
import com.dorriren.preggie.data.model.room.entity.UserShortEntity;
import com.dorriren.preggie.data.model.user.UserBase;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerSearchUsersMyGroups;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class TopicSearchUsers implements MentionRepository {
    /**
     * Cursor for the next request; null on the first load and after a refresh.
     */
    private String lastGroupId;
    private String lastItemId;
    /**
     * Single-thread scheduler, so page building runs one page at a time.
     */
    private final Scheduler scheduler;
    /**
     * Ids already returned to the caller. It grows with each non-empty page and is cleared on
     * refresh, so a user shown once is dropped from later pages.
     */
    private final Set selectedIds;
    private final UserShortDao userDao;
    private final ApiInterface groupCache;
    private final ChatDataSource topicApi;

    public TopicSearchUsers(UserShortDao userDao, ChatDataSource topicApi, ApiInterface groupCache) {
        this.scheduler = Schedulers.single();
        this.selectedIds = new HashSet();
        this.userDao = userDao;
        this.topicApi = topicApi;
        this.groupCache = groupCache;
    }

    /**
     * Emits the mapped entity, or fails with NullPointerException when the mapper returns null, so
     * insertUser is not called with null.
     */
    private static void saveUserEntity(UserShort userShort, SingleEmitter singleEmitter) {
        UserShortEntity entity = EntityMapper.toUserShortEntity(userShort);
        if (entity == null) {
            singleEmitter.onError(new NullPointerException("error while converting user to entity"));
            return;
        }
        singleEmitter.onSuccess(entity);
    }

    /**
     * Copies selectedIds so the page builder reads a snapshot, not the set that filterResults
     * changes on the main thread.
     */
    private Pair pairGroups(AnswerSearchUsersMyGroups answer) {
        return new Pair<>(answer, new HashSet(this.selectedIds));
    }

    private static SearchPage collectGroupPage(Pair pair) {
        // Collects users not selected yet and remembers the last group and item for the next page.
        HashSet<String> selectedIds = (HashSet) pair.second;
        List<UserBase> filteredUsers = new ArrayList();
        List<String> seenIds = new ArrayList();
        String lastGroupId = null;
        String lastItemId = null;
        // Worked example: with groups A[u1,u2], B[] and C[u2,u3], and u1 already selected, the
        // result is users [u2,u3] and cursor C/u3. Groups with null or empty items are skipped and
        // do not move the cursor.
        int i = 0;
        for (i = 0; i < ((AnswerSearchUsersMyGroups) pair.first).groups.size(); i++) {
            UsersGroup currentGroup = ((AnswerSearchUsersMyGroups) pair.first).groups.get(i);
            if (currentGroup.items != null) {
                if (!currentGroup.items.isEmpty()) {
                    lastGroupId = currentGroup.id;
                    lastItemId = currentGroup.items.get(currentGroup.items.size() - 1).id;

                    Iterator iter = currentGroup.items.iterator();
                    while (iter.hasNext()) {
                        UserBase current = (UserShort) iter.next();
                        // selectedIds removes users from earlier pages; seenIds removes repeats
                        // within this page.
                        if (!selectedIds.contains(current.id) && !seenIds.contains(current.id)) {
                            filteredUsers.add(current);
                            seenIds.add(current.id);
                        }
                    }
                }
            }
        }
        // The last-page flag is true only when the server sent no groups at all.
        return new SearchPage(filteredUsers, seenIds, lastGroupId, lastItemId, ((AnswerSearchUsersMyGroups) pair.first).groups.isEmpty());
    }

    /**
     * Commits the cursor and ids only for a page not flagged as last, so the final request keeps
     * the previous cursor. Returns the filtered users paired with the last-page flag.
     */
    private Pair filterResults(SearchPage page) {
        if (!page.isEmpty) {
            this.lastGroupId = page.groupId;
            this.lastItemId = page.lastItemId;
            this.selectedIds.addAll(page.userIds);
        }

        return new Pair<>(page.users, page.isEmpty);
    }

    @Override
    public Completable getMentionSuggest(UserShort user) {
        Single source = Single.create(emitter -> saveUserEntity(user, emitter));
        Scheduler computationScheduler = Schedulers.computation();

        UserShortDao userDao = this.userDao;
        // Fails at call time if the DAO is null, not later at subscription.
        Objects.requireNonNull(userDao);
        return source
                .subscribeOn(computationScheduler)
                .observeOn(Schedulers.io())
                .flatMapCompletable(entity -> userDao.insertUser((UserShortEntity) entity));
    }

    @Override
    public Single loadMentions(boolean refreshed) {
        // A refresh restarts from the first page and forgets every user returned before.
        if (refreshed) {
            this.lastGroupId = null;
            this.lastItemId = null;
            this.selectedIds.clear();
        }

        // The cursor fields are read when loadMentions is called, not when it is subscribed. A
        // second call made before the first page is committed therefore requests the same page.
        // firstOrError keeps one answer.
        return this.groupCache.searchUsersMyGroups(this.lastGroupId, this.lastItemId, 50).subscribeOn(Schedulers.io()).firstOrError()
                .map(result -> pairGroups(result))
                .observeOn(this.scheduler)
                .map(pair -> collectGroupPage(pair))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .map(result -> filterResults(result));
    }

    @Override
    public Single subscribeMentions(String topicId, String userId) {
        return topicApi.searchUsers(topicId, userId).firstOrError();
    }

    /**
     * Result of one page build: users to show, their ids, the cursor to store and the last-page
     * flag.
     */
    private static class SearchPage {
        Collection users;
        List userIds;
        String groupId;
        String lastItemId;
        boolean isEmpty;

        public SearchPage(Collection userList, List idList, String lastGroupId,
                String lastItemId, boolean isLastPage) {
            this.users = userList;
            this.userIds = idList;
            this.groupId = lastGroupId;
            this.lastItemId = lastItemId;
            this.isEmpty = isLastPage;
        }
    }
}
