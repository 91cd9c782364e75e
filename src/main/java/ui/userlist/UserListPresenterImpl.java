/*
 * Loads, one page at a time, the users who reacted to a post or a comment, and keeps them in
 * users. loadUserList only stores what to ask for; attachView starts the first load when nothing
 * is held yet. Refresh, retry and the first load bump generation and fetch page 1, so an answer
 * from an older round is dropped. A load-more fetches page, but only while no load runs. Paging
 * stays on only while full pages arrive.
 */
package ui.userlist;

import android.os.Bundle;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerReactions;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.DimensionUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.UserRepository;
import app.navigation.UnmodifiableList;
import app.reactions.ReactionsFragment;
import io.reactivex.rxjava3.core.Observable;

/**
 * One tab of the reactions screen: the users who liked or thanked a post or a comment, page by page (pages count
 * from 1). The counts that come with each page go to the screen's tabs on the event bus. The row's button follows
 * the user, asks to follow a private one, or takes the follow or the request back.
 */
public class UserListPresenterImpl extends BasePresenter<UserListView> implements UserListPresenter {

    private static final int PER_PAGE = 30;

    private final FamilyUseCase api;
    private final List<UserShort> users = new ArrayList<>();
    private ReactionsFragment.ReactionSource source;
    private ReactionsFragment.ReactionType type;
    private String objectId;
    /**
     * The next page a load-more asks for; set to one past the last page loaded.
     */
    private int page = 1;
    /**
     * Blocks a second load-more while any load runs; a refresh ignores it.
     */
    private boolean loading;
    /**
     * Bumped by each refresh. An answer is used only if no refresh has started since its request
     * was made.
     */
    private int generation;

    public UserListPresenterImpl(FamilyUseCase api, DeeplinkHandler deeplinkHandler, UserRepository userRepository,
                                 DimensionUtils dimensionUtils) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.api = api;
    }

    @Override
    public void loadUserList(ReactionsFragment.ReactionSource source, ReactionsFragment.ReactionType type, String objectId) {
        this.source = source;
        this.type = type;
        this.objectId = objectId;
    }

    @Override
    public void attachView(UserListView view, Bundle savedState) {
        super.attachView(view, savedState);
        view.setItems(users);
        if (users.isEmpty()) load(true);
    }

    @Override
    public void onLoadMore() {
        load(false);
    }

    @Override
    public void onRefresh() {
        load(true);
    }

    @Override
    public void onRetry() {
        load(true);
    }

    private void load(boolean refresh) {
        // Nothing happens without a view, or before loadUserList has set objectId. && binds
        // tighter than ||, so loading stops only a load-more.
        if (getAttachedView() == null || objectId == null || loading && !refresh) return;
        loading = true;
        if (refresh) generation++;
        int current = generation;
        int wanted = refresh ? 1 : page;
        if (refresh) getAttachedView().setSwipeAnimationVisible(true);
        else getAttachedView().setLoading(true);
        addRequest(request(wanted).subscribe(answer -> {
                    // A stale answer is dropped without clearing loading; the newer round's answer
                    // or failure clears it.
                    if (current == generation) onPageLoaded(refresh, wanted, (AnswerReactions) answer);
                },
                error -> {
                    if (current == generation) onLoadFailed((Throwable) error);
                }));
    }

    /** The reactions call for this tab: likes or thanks of a post or of a comment. */
    private Observable request(int page) {
        // Any type other than REACTION_LIKE asks for thanks, and any source other than POST asks
        // for a comment's reactions.
        boolean likes = type == ReactionsFragment.ReactionType.REACTION_LIKE;
        if (source == ReactionsFragment.ReactionSource.POST) {
            return likes ? api.getPostLikes(objectId, page, PER_PAGE) : api.getPostThanks(objectId, page, PER_PAGE);
        }
        return likes ? api.getCommentLikes(objectId, page, PER_PAGE) : api.getCommentThanks(objectId, page, PER_PAGE);
    }

    private void onPageLoaded(boolean refresh, int loadedPage, AnswerReactions answer) {
        loading = false;
        UserListView view = getAttachedView();
        if (view == null) return;
        // A null user list counts as an empty page, which also turns paging off.
        List<UserShort> loaded = answer.users == null ? new ArrayList<>() : answer.users;
        if (refresh) {
            users.clear();
            users.addAll(loaded);
            view.setItems(users);
        } else {
            int from = users.size();
            users.addAll(loaded);
            // Only the new range is announced: with 30 users held and 30 loaded, rows 30 to 59 are
            // reported.
            view.onItemsAdded(from, loaded.size());
        }
        page = loadedPage + 1;
        view.setSwipeAnimationVisible(false);
        view.setLoading(false);
        // Trace for 60 users: pages 1 and 2 bring 30 each and keep paging on; page 3 brings 0 and
        // turns it off.
        view.setEndlessModeEnabled(loaded.size() >= PER_PAGE);
        view.allowStateRestoration();
        if (answer.counters != null) {
            EventBus.getDefault().post(new UnmodifiableList(answer.counters.like, answer.counters.thank));
        }
    }

    private void onLoadFailed(Throwable error) {
        // page is left unchanged, so a later load-more asks for the same page again.
        loading = false;
        if (getAttachedView() == null) return;
        getAttachedView().setSwipeAnimationVisible(false);
        getAttachedView().setLoading(false);
        handleErrorMessage(error);
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside users, such as -1 or an old one after the list shrank, are ignored.
        if (position >= 0 && position < users.size()) openProfile(users.get(position));
    }

    /** The row's user is followed: the follow is taken back. */
    @Override
    public void onRelationOne(UserShort user) {
        changeRelation(user, api.unfollow(user.id), 1, false);
    }

    /** A follow request is waiting: it is taken back. */
    @Override
    public void onRelationAction(UserShort user) {
        changeRelation(user, api.cancelFollowRequest(user.id), 16, false);
    }

    /** Follows the user, or asks to when her account is private. */
    @Override
    public void onRequestAction(UserShort user) {
        if (user.isPrivateUser()) changeRelation(user, api.sendFollowRequest(user.id), 16, true);
        else changeRelation(user, api.follow(user.id), 1, true);
    }

    private void changeRelation(UserShort user, Observable<?> request, Integer relation, boolean add) {
        addRequest(request.subscribe(answer -> {
            // relation is a boxed Integer, so remove takes it as the value to drop rather than an
            // index, if the relations are a list. A follow adds 1, which onRelationOne removes; a
            // request adds 16, which onRelationAction removes.
            if (add) user.getRelations().add(relation);
            else user.getRelations().remove(relation);
            if (getAttachedView() != null) getAttachedView().refreshItem(users.indexOf(user));
        }, error -> handleErrorMessage(error)));
    }

    @Override
    public String getLogCallerName() {
        return "UserListPresenterImpl";
    }
}
