/*
 * Handles user actions on posts shown in a list: likes, thanks, bookmarks, comment subscriptions,
 * the bottom menu, sharing, links, promo-post analytics, and follow or block relations. Subclasses
 * supply the item list through getItems and redraw it in refreshFeed. The like, thanks and
 * bookmark toggles each work the same way: they change the post in place, redraw its row, send the
 * request, and put the fields back if the request fails. The row is found by an index lookup that
 * loadPostById runs off the main thread. Child screens are opened with showFragment and a request
 * code, and their results come back to handleFragmentResult, which reloads, opens or reports the
 * post. The constructor loads currentUser asynchronously, so it can still be null when the menu is
 * built.
 */
package com.dorriren.preggie.ui.base.post;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import app.bookmark.move.BookmarkMoveFragment;

import app.channel.feed.GroupIntents;

import complain.view.ComplainFragment;

import app.compose.PostComposeFragment;

import app.contract.AnalyticsTracker;
import app.contract.FragmentComponent;
import app.contract.CollectionRepository;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.ImageRepository;
import app.contract.LifecycleCallbacks;
import app.contract.ScreenTracker;
import app.contract.UserRepository;

import app.extension2.ExtensionIntents;

import app.gallery.fullscreen.GalleryFragment;

import app.helpers.ClipboardUtil;
import app.helpers.FeedPostProcessor;
import app.helpers.ImageUtils;
import app.helpers.PostMediaSource;
import app.helpers.RxHelper;

import app.postdetail.PostCommentsFragment;
import app.postdetail.PostCommentsPresenter;
import app.postdetail.PostCommentsView;

import preload.PostPreloadModelProvider;
import preload.PostPreloadSizeProvider;

import app.reactions.ReactionsFragment;

import app.share.ShareFragment;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import webpage.ErrorDialogs;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.model.EventType;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.Picture;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.MediaPost;
import com.dorriren.preggie.data.model.post.PromoPost;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerRelation;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.domain.models.complain.ComplainPost;
import com.dorriren.preggie.domain.models.complain.ComplainTarget;
import com.dorriren.preggie.domain.models.feed.PostType;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.base.BaseMvpFragment;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.BaseView;
import com.dorriren.preggie.ui.feed.FeedPresenterContract;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.widget.toast.CustomToast;
import com.dorriren.preggie.widget.toast.CustomToastFactory;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BasePostPresenter<V extends BaseView> extends BasePresenter<V> implements PostPresenter
{
    /**
     * Each request code is a string key. Every screen opened through showFragment carries one, and
     * handleFragmentResult picks its branch by comparing the returned code with equals. A code
     * that has no branch there, such as REQUEST_CODE_POST_MOVE, reaches only the superclass
     * handler.
     */
    private static final String REQUEST_CODE_COMMENTS       = "REQUEST_CODE_COMMENTS";
    private static final String REQUEST_CODE_CREATE_POST    = "REQUEST_CODE_CREATE_POST";
    private static final String REQUEST_CODE_EDIT_POST      = "REQUEST_CODE_EDIT_POST";
    private static final String REQUEST_CODE_FULL_VIEW      = "REQUEST_CODE_FULL_VIEW";
    private static final String REQUEST_CODE_PROFILE        = "REQUEST_CODE_PROFILE";
    private static final String REQUEST_CODE_MENU_BOTTOM    = "REQUEST_CODE_MENU_BOTTOM";
    private static final String REQUEST_CODE_COMPLAIN       = "REQUEST_CODE_COMPLAIN";
    private static final String REQUEST_CODE_POST_MOVE      = "REQUEST_CODE_POST_MOVE";

    protected FragmentComponent api;
    protected AnalyticsTracker analytics;
    protected CurrentUser currentUser;
    protected Context context;
    protected ImageRepository userLoader;
    /**
     * Used only by onPromoPostAttachedToWindow, which returns its observeState stream.
     */
    private final LifecycleCallbacks adLoader;
    protected CollectionRepository promoSource;
    /**
     * The bookmark toast that was shown last. It is kept so that a new bookmark toast, removing a
     * bookmark, or a tap on the toast can dismiss it. It stays null until the first bookmark
     * succeeds, so both dismiss checks guard against null.
     */
    private CustomToast toastHandle;
    protected FamilyUseCase postRepository;
    protected ScreenTracker eventTracker;

    /**
     * Shared media state for the list, returned unchanged by getPostListState.
     */
    protected final PostMediaSource mediaState;

    /**
     * The System.currentTimeMillis value of the last accepted share press. Because it starts at 0,
     * the first press gets through: its difference from the current clock is far above the 1000 ms
     * window.
     */
    private long lastShareTimeMillis = 0;

    public BasePostPresenter(FragmentComponent api,
                             DeeplinkHandler deeplinkHandler,
                             UserRepository userRepository,
                             FamilyUseCase postRepository,
                             DimensionUtils dimentionUtils,
                             AnalyticsTracker analytics,
                             Context context,
                             LifecycleCallbacks adLoader,
                             PostMediaSource mediaState,
                             ImageRepository userLoader,
                             CollectionRepository promoSource,
                             ScreenTracker eventTracker)
    {
        // The deeplink handler, user repository and dimension helper go to the superclass. This
        // class later uses deeplinkHandler and userRepository through the inherited fields,
        // together with appResources and currentUserId.
        super(deeplinkHandler, userRepository, dimentionUtils);
        this.api = api;
        this.postRepository = postRepository;
        this.analytics = analytics;
        this.context = context;


        this.adLoader = adLoader;
        this.mediaState = mediaState;
        this.userLoader = userLoader;
        this.promoSource = promoSource;
        this.eventTracker = eventTracker;

        // currentUser is filled in asynchronously. Until this emits, currentUser is null, so
        // buildPostMenuItems leaves out the item that reads currentUser.isBusiness for a post
        // that is not the user's own.
        userRepository.getCurrentUser()
                .onTerminateDetach()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::setCurrentUser, Throwable::printStackTrace);

    }

    /**
     * Runs on the main thread, because the constructor's subscription observes there.
     */
    private void setCurrentUser(CurrentUser currentUser)
    {
        this.currentUser = currentUser;
    }

    /**
     * Called by onPostCreated after the new post has been stored, so a subclass can insert it into
     * its list before refreshFeed redraws.
     */
    protected abstract void updatePostInFeed(BasePost post);

    /**
     * Redraw hook. This class calls it after most state changes, including failed requests, so the
     * list matches the reverted fields.
     */
    protected abstract void refreshFeed();

    /**
     * The raw item list that every index lookup scans. It may hold non-post items, which are
     * skipped but still counted, so a returned index matches a position in this list.
     * findFirstUnpinnedIndex, findLastPost and loadOwnerPostIndices treat a null list as empty.
     */
    protected abstract ArrayList getItems();

    /**
     * Branches are tested in order and at most one of them runs; whichever runs, the superclass
     * handler is still called at the end. The menu branch needs the returned object to be a
     * BasePost. A missing selected item defaults to -1, which matches no case in
     * onPostMenuItemSelected, so nothing happens.
     */
    @Override
    protected void handleFragmentResult(FragmentResultToProcess result)
    {
        if(result.getRequestCode().equals(REQUEST_CODE_MENU_BOTTOM) && result.isSuccess())
        {
            Object object = result.getResult().getSerializable("result_object");
            if(object instanceof BasePost)
            {
                onPostMenuItemSelected((BasePost) object,
                                       result.getResult().getInt("result_selected_item", -1));
            }
        }
        else if(result.getRequestCode().equals(REQUEST_CODE_CREATE_POST)
                && result.isSuccess() && !result.getResult().isEmpty())
        {
            // A created post goes to onPostCreated only when it is present. Separately, when the
            // child screen set result_extra_post_screen, the post is opened in its comments
            // screen.
            BasePost post = (BasePost) result.getResult().getSerializable("result_extra_post");
            if(post != null)
            {
                onPostCreated(post);
            }

            if(result.getResult().getBoolean("result_extra_post_screen", false))
            {
                openPost(post);
            }
        }
        else if(result.getRequestCode().equals(REQUEST_CODE_EDIT_POST)
                && result.isSuccess() && !result.getResult().isEmpty())
        {
            BasePost post = (BasePost) result.getResult().getSerializable("result_extra_post");
            if(post != null)
            {
                reloadPost(post);
            }
        }
        else if(result.getRequestCode().equals(REQUEST_CODE_COMMENTS) && !result.getResult().isEmpty())
        {
            reloadPosts();
            clearPosts();
            BasePost post = (BasePost) result.getResult().getSerializable("result_extra_post");
            boolean deletedPost = result.getResult().getBoolean("KEY_DELETED_POST", false);
            boolean complained = result.getResult().getBoolean("KEY_COMPLAINED_POST", false);
            ArrayList comments = (ArrayList) result.getResult().getSerializable("result_extra_comment");
            if(post != null)
            {
                if(deletedPost || complained)
                {
                    reloadPostById(post.id);
                }
                else
                {
                    if(comments != null)
                    {
                        post.lastComments = comments;
                    }
                    reloadPost(post);
                }
            }
        }
        else if(result.getRequestCode().equals(REQUEST_CODE_FULL_VIEW) && result.isSuccess() && !result.getResult().isEmpty())
        {
            // The gallery returns the post along with the image page the user ended on; the scroll
            // position keeps its old value when arg_position is absent. A reply request opens
            // comments with the keyboard, and it takes precedence over a complaint request when
            // both flags are set.
            Object object = result.getResult().getSerializable("arg_object");
            if(object instanceof BasePost)
            {
                BasePost bp = (BasePost) object;
                boolean hasReply = result.getResult().getBoolean("arg_reply", false);
                boolean hasComplain = result.getResult().getBoolean("arg_complain", false);
                bp.imagesScrollPosition = result.getResult().getInt("arg_position", bp.imagesScrollPosition);
                reloadPost(bp);
                if(hasReply)
                {
                    onPostCommentButtonPressed(bp);
                }
                else if(hasComplain)
                {
                    showFragment(ComplainFragment.newInstance(new ComplainPost(bp)), REQUEST_CODE_COMPLAIN);
                }
            }
        }
        else if(result.getRequestCode().equals(REQUEST_CODE_PROFILE) && result.isSuccess() && !result.getResult().isEmpty())
        {
            // After a profile screen closes, the returned user object becomes the owner of every
            // post in the list by that user, so each such row shows the returned data.
            reloadPosts();
            clearPosts();
            UserShort user = (UserShort) result.getResult().getSerializable("argument_user");
            if(user != null)
            {
                applyOwnerToPosts(user);
            }
        }
        else if(result.getRequestCode().equals(REQUEST_CODE_COMPLAIN) && result.isSuccess() && !result.getResult().isEmpty())
        {
            // The complaint screen reports its target and whether the user was blocked or
            // complained. Both flags default to false and go to submitComplaint together with the
            // target.
            ComplainTarget target = (ComplainTarget) result.getResult().getSerializable("KEY_TARGET");
            boolean blocked = result.getResult().getBoolean("KEY_BLOCKED_USER", false);
            boolean complained = result.getResult().getBoolean("KEY_COMPLAINED", false);
            if(target != null)
            {
                submitComplaint(target, blocked, complained);
            }
        }
        super.handleFragmentResult(result);
    }

    /**
     * The post is changed before the request and its row redrawn; if the request fails, the fields
     * are put back. Example: an unliked post with 5 likes becomes liked with 6, and if likePost
     * fails it returns to unliked with 5. The returned PublishSubject delivers only the events
     * emitted after the caller subscribes.
     */
    protected Observable toggleLike(BasePost post)
    {
        final io.reactivex.rxjava3.subjects.PublishSubject subject = io.reactivex.rxjava3.subjects.PublishSubject.create();
        if(post.isLiked)
        {
            post.isLiked = false;
            post.getCounters().likes--;
            refreshLikeState(post);
            addRequest(api.unLikePost(post.id)
                    .onTerminateDetach()
                    .subscribe(
                            response -> onUnlikeSuccess(subject, post, response),
                            error -> onUnlikeFailure(post, subject, error)));
        }
        else
        {
            post.isLiked = true;
            post.getCounters().likes++;
            refreshLikeState(post);
            addRequest(api.likePost(post.id)
                    .onTerminateDetach()
                    .subscribe(
                            response -> onLikeSuccess(subject, post, response),
                            error -> onLikeFailure(post, subject, error)));
            // Reaction analytics are sent only when liking. They need the current user, who is
            // fetched in a separate request held by addUserRequest, so the event can go out before
            // or after the like request finishes.
            addUserRequest(userRepository.getCurrentUser()
                                   .onTerminateDetach()
                                   .subscribe(
                                           user -> sendLikeReactionAnalytics(post, user),
                                           Throwable::printStackTrace));
        }
        return subject;
    }

    /**
     * Emits a new BaseAnswer instead of the server response and completes the subject, then stores
     * the unliked post and redraws.
     */
    private void onUnlikeSuccess(io.reactivex.rxjava3.subjects.PublishSubject subject, BasePost post, BaseAnswer response)
    {
        subject.onNext(new BaseAnswer());
        subject.onComplete();
        postRepository.savePost(post);
        refreshFeed();
    }

    /**
     * Reverses the unlike: the post is liked again and its count restored. The error is shown
     * through handleErrorMessage before the subject fails.
     */
    private void onUnlikeFailure(BasePost post, io.reactivex.rxjava3.subjects.PublishSubject subject, Throwable error)
    {
        post.isLiked = true;
        post.getCounters().likes++;
        refreshLikeState(post);
        handleErrorMessage(error);
        subject.onError(error);
        refreshFeed();
    }

    private void onLikeSuccess(io.reactivex.rxjava3.subjects.PublishSubject subject, BasePost post, BaseAnswer response)
    {
        subject.onNext(response);
        subject.onComplete();
        postRepository.savePost(post);
        refreshFeed();
    }

    /**
     * Reverses the like: the post is unliked and its count lowered again. The error is shown
     * before the subject fails.
     */
    private void onLikeFailure(BasePost post, io.reactivex.rxjava3.subjects.PublishSubject subject, Throwable error)
    {
        post.isLiked = false;
        post.getCounters().likes--;
        refreshLikeState(post);
        handleErrorMessage(error);
        subject.onError(error);
        refreshFeed();
    }

    /**
     * Reads post.owner.login, so the post must carry an owner.
     */
    private void sendLikeReactionAnalytics(BasePost post, CurrentUser user)
    {
        Map<String, String> params = new HashMap<>();
        params.put("reaction_type", "like");
        params.put("sender_id", user.id);
        params.put("sender_login", user.login);
        params.put("reciever_login", post.owner.login);
        params.put("object_type", "post");
        params.put("post_id", post.id);
        params.put("post_owner_id", post.ownerId);
        analytics.sendUIActionToAnalytics("REACTION_SET", params);
    }

    /**
     * Follows the same pattern as toggleLike, except that the row refresh and addRequest run after
     * the request has been subscribed, in either branch. Example: an unthanked post with 2 thanks
     * becomes thanked with 3; if sayThanksToPost fails, onThanksFailure sets it back to 2. Errors
     * here are only printed, not shown through handleErrorMessage.
     */
    protected Observable toggleThanks(BasePost post)
    {
        final io.reactivex.rxjava3.subjects.PublishSubject subject = io.reactivex.rxjava3.subjects.PublishSubject.create();
        io.reactivex.rxjava3.disposables.Disposable da;
        if(!post.isThanked)
        {
            post.isThanked = true;
            post.getCounters().thanks++;
            da = api.sayThanksToPost(post.id)
                    .onTerminateDetach()
                    .subscribe(
                            response -> onThanksSuccess(post, subject, response),
                            error -> onThanksFailure(post, subject, error));
            addUserRequest(userRepository.getCurrentUser()
                                   .onTerminateDetach()
                                   .subscribe(
                                           user -> sendThanksReactionAnalytics(post, user),
                                           Throwable::printStackTrace));
        }
        else
        {
            post.isThanked = false;
            post.getCounters().thanks--;
            da = api.deletePostThanks(post.id)
                    .onTerminateDetach()
                    .subscribe(
                            response -> onMessageSuccess(subject, response),
                            error -> onUnthankFailure(post, subject, error));
        }
        refreshThanksState(post);
        addRequest(da);
        return subject;
    }

    /**
     * Checks isThanked when the response arrives, so if the user has turned thanks off again in
     * the meantime, the confirmation message is skipped.
     */
    private void onThanksSuccess(BasePost post, io.reactivex.rxjava3.subjects.PublishSubject subject, BaseAnswer response)
    {
        if(post.isThanked)
        {
            deeplinkHandler.showMessage(2131953300);
        }
        subject.onNext(response);
        subject.onComplete();
        postRepository.savePost(post);
        refreshFeed();
    }

    /**
     * Handles success when thanks are removed. Its text is read through the attached view cast to
     * BaseMvpFragment, so the attached view must be such a fragment when the response arrives.
     * This path does not save the post to postRepository.
     */
    private void onMessageSuccess(io.reactivex.rxjava3.subjects.PublishSubject subject, BaseAnswer response)
    {
        String message = ((BaseMvpFragment) getAttachedView()).getString(2131953299);
        deeplinkHandler.showMessageText(message);
        subject.onNext(response);
        subject.onComplete();
        refreshFeed();
    }

    /**
     * Undoes the added thanks by clearing the flag and lowering the count, then fails the subject.
     */
    private void onThanksFailure(BasePost post, io.reactivex.rxjava3.subjects.PublishSubject subject, Throwable error)
    {
        post.isThanked = false;
        post.getCounters().thanks--;
        refreshThanksState(post);
        subject.onError(error);
        error.printStackTrace();
        refreshFeed();
    }

    /**
     * Undoes the removed thanks by setting the flag and raising the count, then fails the subject.
     */
    private void onUnthankFailure(BasePost post, io.reactivex.rxjava3.subjects.PublishSubject subject, Throwable error)
    {
        post.isThanked = true;
        post.getCounters().thanks++;
        refreshThanksState(post);
        subject.onError(error);
        error.printStackTrace();
        refreshFeed();
    }

    /**
     * Sends the same fields as the like event apart from reaction_type, and it also needs
     * post.owner.
     */
    private void sendThanksReactionAnalytics(BasePost post, CurrentUser user)
    {
        Map<String, String> params = new HashMap<>();
        params.put("reaction_type", "thanks");
        params.put("sender_id", user.id);
        params.put("sender_login", user.login);
        params.put("reciever_login", post.owner.login);
        params.put("object_type", "post");
        params.put("post_id", post.id);
        params.put("post_owner_id", post.ownerId);
        analytics.sendUIActionToAnalytics("REACTION_SET", params);
    }

    /**
     * The flag is flipped first, so the request carries the new value: a bookmarked post sends
     * false and becomes unbookmarked.
     */
    protected Observable toggleBookmark(BasePost post)
    {
        post.isBookmarked = !post.isBookmarked;
        refreshBookmarkState(post);
        final io.reactivex.rxjava3.subjects.PublishSubject subject = io.reactivex.rxjava3.subjects.PublishSubject.create();
        addRequest(
                promoSource.setPostBookmarked(post.id, post.isBookmarked)
                        .onTerminateDetach()
                        .subscribe(
                                response -> onBookmarkSuccess(subject, post, response),
                                error -> onBookmarkFailure(subject, post, error)));
        return subject;
    }


    /**
     * On a new bookmark, shows the toast with the post image and sends POST_BOOKMARK analytics. On
     * removal, dismisses a toast that is still visible and shows a plain message. The screen
     * parameter is "post" for a PostCommentsPresenter, "feed" for a FeedPresenterContract, and is
     * left out for any other subclass.
     */
    private void onBookmarkSuccess(io.reactivex.rxjava3.subjects.PublishSubject subject, BasePost post, BaseAnswer response)
    {
        subject.onNext(response);
        subject.onComplete();
        postRepository.savePost(post);
        if(post.isBookmarked)
        {
            showBookmarkToast(post);
        }
        else
        {
            if(toastHandle != null && toastHandle.isShowing())
            {
                toastHandle.dismiss();
            }
            deeplinkHandler.showMessage(2131952128);
        }
        if(post.isBookmarked)
        {
            Map<String, String> param = new HashMap<>();
            param.put("value", post.id);
            if(this instanceof PostCommentsPresenter)
            {
                param.put("screen", "post");
            }
            else if(this instanceof FeedPresenterContract)
            {
                param.put("screen", "feed");
            }
            analytics.sendUIActionToAnalytics("POST_BOOKMARK", param);
        }
        refreshFeed();
    }

    /**
     * The subject fails before the flag is flipped back, so subscribers see the error while the
     * post still holds the attempted value.
     */
    private void onBookmarkFailure(io.reactivex.rxjava3.subjects.PublishSubject subject, BasePost post, Throwable error)
    {
        error.printStackTrace();
        subject.onError(error);
        post.isBookmarked = !post.isBookmarked;
        refreshBookmarkState(post);
        refreshFeed();
    }

    /**
     * Emits, in order, the index of every post owned by the given user. Indices count all items,
     * so they match positions in the list. Example: items [ad, post by u1, post by u2, post by u1]
     * with user u1 emit 1 and 3, then complete. The scan runs on the AsyncTask thread pool and
     * results arrive on the main thread. A null list completes at once.
     */
    public Observable loadOwnerPostIndices(ArrayList items, UserShort user)
    {
        return Observable.create(subscriber -> {
            int index = 0;
            if(items == null)
            {
                subscriber.onComplete();
                return;
            }
            for(Object item : items)
            {
                if(item instanceof BasePost)
                {
                    BasePost post = (BasePost) item;
                    if(TextUtils.equals(post.ownerId, user.id))
                    {
                        subscriber.onNext(index);
                    }
                }
                index++;
            }
            subscriber.onComplete();
        })
                .subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach();
    }

    /**
     * Each emitted index is handled on its own by applyPostOwner; errors are only printed.
     */
    public void applyOwnerToPosts(UserShort user)
    {
        addRequest(loadOwnerPostIndices(getItems(), user)
                           .subscribe(
                                   postIndex -> applyPostOwner(user, (Integer) postIndex),
                                   error -> logErrorTrace((Throwable) error)));
    }

    private static void logErrorTrace(Throwable error)
    {
        error.printStackTrace();
    }

    /**
     * Подставляет нового владельца в пост по индексу.
     */
    private void applyPostOwner(UserShort senderUser, Integer itemToRemovePosition)
    {
        // The index comes from an earlier scan on another thread. If the list has changed since
        // then, the get or the cast can throw; the exception is caught and printed, so one stale
        // index does not end the subscription.
        try
        {
            BasePost post = (BasePost) getItems().get(itemToRemovePosition);
            post.owner = senderUser;
            updateVisiblePost(post, itemToRemovePosition);
            refreshFeed();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Opens comments focused on the post itself, without the keyboard. The result comes back
     * through the comments branch of handleFragmentResult.
     */
    protected void openPostComments(BasePost post)
    {
        openCommentsScreen(post, PostCommentsView.FocusTarget.POST, false);
    }

    /**
     * Chooses the action from the promo's link type. POST opens the comments screen without
     * tracking a promo click. PROFILE needs an owner. OUTER_LINK and NOT_PERSONAL_AD need a
     * non-empty promoUrl and are tracked as CLICK_URL before the link opens. Any other type does
     * nothing.
     */
    protected void handlePromoLinkClick(PromoPost post)
    {
        switch(post.linkType)
        {
            case POST: {

                openPostComments(post);

                break;
            }
            case PROFILE:
            {
                if(post.owner != null)
                {
                    openProfile(post.owner);
                    trackPromoClick(post, EventType.CLICK);
                }
                break;
            }
            case OUTER_LINK:
            {
                if(!TextUtils.isEmpty(post.promoUrl))
                {
                    trackPromoClick(post, EventType.CLICK_URL);
                    openExternalUrl(post.promoUrl, post.id);
                }
                break;
            }
            case NOT_PERSONAL_AD:
            {
                if(!TextUtils.isEmpty(post.promoUrl))
                {
                    trackPromoClick(post, EventType.CLICK_URL);
                    // The first {momlife_id} placeholder is replaced with momlife_id= followed by
                    // the current user id; for example, "a?{momlife_id}" with id 42 becomes
                    // "a?momlife_id=42". The result is written back to promoUrl, so later clicks
                    // find no placeholder. Without a user id, the URL opens unchanged.
                    StringBuilder sb = new StringBuilder(post.promoUrl);
                    int start = sb.indexOf("{momlife_id}");
                    if(start >= 0)
                    {
                        String id = userRepository.getCurrentUserId();
                        if(id != null)
                        {
                            sb.replace(start, start + "{momlife_id}".length(), String.format("momlife_id=%s", id));
                            post.promoUrl = sb.toString();
                        }
                    }

                    openExternalUrl(post.promoUrl, post.id);
                }
                break;
            }
            default:
                // do nothing
        }

    }

    /**
     * Обновление поста в списке.
     */
    public void reloadPost(BasePost post)
    {
        // Stores the post first, then calls api.applyMutedUsers on the computation scheduler and
        // redraws the row on the main thread. If that step fails, the row is still refreshed with
        // the post as it was passed in.
        postRepository.savePost(post);
        addRequest(
                Single.create(emitter -> resolvePost(post, emitter))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())   // передаем наверх на главный поток
                        .onTerminateDetach()
                        .subscribe(
                                updatedPost -> refreshPostState((BasePost) updatedPost),
                                error -> refreshPostOnError(post, error))
        );
    }

    /**
     * Emits the same post object it received, after api.applyMutedUsers has been called on it.
     */
    private void resolvePost(BasePost post, SingleEmitter emitter)
    {
        api.applyMutedUsers(post);

        emitter.onSuccess(post);
    }

    private void refreshPostOnError(BasePost post, Throwable error)
    {
        refreshPostState(post);
    }

    /**
     * Finds the row for the post's id. An index of -1 means the post is not in the list, and
     * nothing is redrawn. Unlike the like and thanks refreshes, this does not check for an
     * attached view.
     */
    protected void refreshPostState(BasePost post)
    {
        addRequest(loadPostById(post.id)
                           .subscribe(
                                   index -> onPostIndexLoaded(post, (Integer) index),
                                   error -> logPostRefreshError((Throwable) error)));
    }

    private void onPostIndexLoaded(BasePost post, Integer postIndex)
    {
        if(postIndex == -1)
        {
            return;
        }
        updateVisiblePost(post, postIndex);
        refreshFeed();
    }

    private static void logPostRefreshError(Throwable error)
    {
        error.printStackTrace();
    }

    /**
     * When the post is found, the index goes with the post to removePostAt.
     */
    public void refreshBookmarkState(BasePost post)
    {
        addRequest(loadPostById(post.id)
                           .subscribe(
                                   index -> onBookmarkIndexLoaded(post, (Integer) index),
                                   error -> logErrorSilently((Throwable) error)));
    }

    private void onBookmarkIndexLoaded(BasePost post, Integer postIndex)
    {
        if(postIndex == -1)
        {
            return;
        }
        removePostAt(post, postIndex);
    }

    private static void logErrorSilently(Throwable error)
    {
        error.printStackTrace();
    }

    /**
     * Redraws only this row, through refreshPost, and only while a view is attached; a missing
     * post (-1) is ignored. It is called right after the change and again in the success and
     * failure handlers.
     */
    public void refreshLikeState(BasePost post)
    {
        addRequest(loadPostById(post.id)
                           .subscribe(
                                   index -> onLikeIndexLoaded(post, (Integer) index),
                                   error -> logLikeRefreshError((Throwable) error)));
    }

    private void onLikeIndexLoaded(BasePost post, Integer postIndex)
    {
        if(postIndex != -1 && getAttachedView() != null)
        {
            refreshPost(post, postIndex);
        }
    }

    private static void logLikeRefreshError(Throwable error)
    {
        error.printStackTrace();
    }

    /**
     * Works like refreshLikeState but redraws through updatePostAt.
     */
    public void refreshThanksState(BasePost post)
    {
        addRequest(loadPostById(post.id)
                           .subscribe(
                                   index -> onThanksIndexLoaded(post, (Integer) index),
                                   error -> logThanksRefreshError((Throwable) error)));
    }

    private void onThanksIndexLoaded(BasePost post, Integer postIndex)
    {
        if(postIndex != -1 && getAttachedView() != null)
        {
            updatePostAt(post, postIndex);
        }
    }

    private static void logThanksRefreshError(Throwable error)
    {
        error.printStackTrace();
    }


    /**
     * Emits exactly one value, the index from findPostIndex or -1, then completes. The scan runs
     * on the AsyncTask thread pool, so getItems is read off the main thread, while the result is
     * delivered on it.
     */
    protected Observable loadPostById(String postId)
    {
        return Observable.create(emitter -> emitItemIndex(postId, emitter))
                .subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach();
    }

    private void emitItemIndex(String postId, ObservableEmitter emitter)
    {
        emitter.onNext(findPostIndex(postId));
        emitter.onComplete();
    }

    /**
     * Returns the position of the first post with this id, or -1 for an empty or null id or when
     * nothing matches. Non-post items are skipped but counted: with [header, post X, post Y], id Y
     * gives 2.
     */
    protected int findPostIndex(String postId)
    {
        ArrayList items = getItems();
        int postIndex = -1;
        if(TextUtils.isEmpty(postId))
        {
            return postIndex;
        }

        for(int index = 0; index < items.size(); index++)
        {
            Object item = items.get(index);
            if(item instanceof BasePost)
            {
                BasePost currentPost = (BasePost) item;

                if(TextUtils.equals(postId, currentPost.id))
                {
                    postIndex = index;
                    break;
                }
            }
        }
        return postIndex;
    }

    /**
     * With more than one image, every image becomes a Picture, and the position is that of the
     * Image that is the same object as the tapped one (compared with ==); an equal but distinct
     * object leaves the position at 0. With zero or one image, the gallery gets only the tapped
     * image, at position 0. The result returns under REQUEST_CODE_FULL_VIEW.
     */
    protected void openPhotoFullView(Image image, BasePost post, boolean isPostImage)
    {
        ArrayList<Picture> images = new ArrayList<>();
        int position = 0;
        if(post.images != null && post.images.size() > 1)
        {
            for(int i = 0; i < post.images.size(); i++)
            {
                Image currentImage = post.images.get(i);
                if(currentImage == image)
                {
                    position = i;
                }
                Picture current = new Picture();
                current.id = null;
                current.image = currentImage;
                current.owner = post.ownerId;
                images.add(current);
            }
        }
        else
        {
            Picture current = new Picture();
            current.id = null;
            current.image = image;
            current.owner = post.ownerId;
            images.add(current);
        }

        showFragment(
                GalleryFragment.newPostGallery(images, position, post, post.denyComments, isPostImage),
                REQUEST_CODE_FULL_VIEW);
    }

    /**
     * Builds the bottom menu; each item's integer id is a case handled in onPostMenuItemSelected.
     * The owner gets copy link (8) unless the post is private, and 6 and 7 unless it is a promo.
     * Other users get the subscription item 15, copy link unless private, 19 for non-promo posts
     * in a group, 14 once currentUser is loaded and not a business account, then 1 and 9 or 10 for
     * non-promo posts.
     */
    protected ArrayList buildPostMenuItems(BasePost post)
    {
        boolean isUserTheOwner = TextUtils.equals(currentUserId, post.ownerId);

        ArrayList menuItems = new ArrayList();
        MenuBottomItem copyLink = MenuBottomItem.horizontalItem(appResources.getString(2131953291), 2131231392, 8);

        if(isUserTheOwner)
        {
            if(post.accessLevel != BasePost.AccessLevel.PRIVATE)
            {
                menuItems.add(copyLink);
            }

            if (post.getPostType() != PostType.PROMO)
            {
                menuItems.add(new MenuBottomItem(appResources.getString(2131953284), 6));
                menuItems.add(new MenuBottomItem(appResources.getString(2131953283), 7));
            }

        }
        else
        {
            boolean isSubscribed = post.isSubsribed;
            int iconRes = isSubscribed ? 2131231400 : 2131231401;
            int labelRes = isSubscribed ? 2131953292 : 2131953293;
            menuItems.add(MenuBottomItem.horizontalItem(appResources.getString(labelRes), iconRes, 15));

            if(post.accessLevel != BasePost.AccessLevel.PRIVATE)
            {
                menuItems.add(copyLink);
            }

            boolean isPromoPost = post instanceof PromoPost;

            if(!isPromoPost && post.group != null)
            {
                menuItems.add(new MenuBottomItem(appResources.getString(2131953239), 19));
            }
            if(currentUser != null && !currentUser.isBusiness)
            {
                // Needs post.owner. The label depends on whether the owner has relation 1 or
                // relation 16, and both labels take the owner's login.
                boolean blocked = post.owner.hasRelation(1) || post.owner.hasRelation(16);
                int right = blocked ? 2131953297 : 2131953285;
                menuItems.add(
                        new MenuBottomItem(
                                appResources.getFormattedString(right, post.owner.login),
                                14));
            }

            if(!isPromoPost)
            {
                // Relation 4 on the owner selects id 10, which removeBlock handles; otherwise id
                // 9, which asks the view to confirm a block.
                boolean ownerIsFollower = post.owner.hasRelation(4);
                menuItems.add(new MenuBottomItem(appResources.getString(2131953281), 1));
                menuItems.add(
                        new MenuBottomItem(
                                ownerIsFollower
                                        ? appResources.getFormattedString(2131951943, post.owner.login)
                                        : appResources.getFormattedString(2131951942, post.owner.login),
                                ownerIsFollower
                                        ? 10
                                        : 9));
            }
        }
        // Example: the owner of a public non-promo post gets four items: copy link, 6, 7, and this
        // share item 18.
        if(post.accessLevel != BasePost.AccessLevel.PRIVATE)
        {
            menuItems.add(MenuBottomItem.horizontalItem(appResources.getString(2131953295), 2131231408, 18));
        }

        if(post.getPostType() == PostType.PROMO && ! TextUtils.isEmpty(post.adClient))
        {
            menuItems.add(MenuBottomItem.adsItem(post.adClient, 8));
        }

        return menuItems;
    }

    @Override
    public void openPost(BasePost post)
    {
        openPostComments(post);
    }

    /**
     * The deeplink parameter is added only for a non-empty url; promo_type comes from promoTypeOf.
     */
    protected void sendPromoAnalytics(PromoPost post, String type, String url)
    {
        Map<String, String> params = new HashMap<>();
        params.put("post_id", post.id);
        params.put("type", type);
        params.put("promo_type", promoTypeOf(post));
        if(!TextUtils.isEmpty(url))
        {
            params.put("deeplink", url);
        }
        analytics.sendAdActionToAnalytics("PROMOPOST_CLICK", params);
    }

    /**
     * Returns the position of the first post that is not pinned, skipping non-post items. If no
     * post is unpinned it returns the list size, and for a null list it returns 0. Example:
     * [pinned, pinned, unpinned] gives 2, and [pinned] gives 1.
     */
    protected int findFirstUnpinnedIndex()
    {
        ArrayList items = getItems();
        if(items == null)
        {
            return 0;
        }
        for(int index = 0; index < items.size(); index++)
        {
            Object object = items.get(index);
            if(object instanceof BasePost)
            {
                if(!((BasePost) object).isPinned)
                {
                    return index;
                }
            }
        }
        return items.size();
    }

    /**
     * Scans from the end and returns the last post, skipping trailing non-post items. Returns null
     * for a null list or one without posts.
     */
    protected BasePost findLastPost()
    {
        ArrayList items = getItems();
        if(items == null)
        {
            return null;
        }
        for(int index = items.size() - 1; index >= 0; index--)
        {
            Object object = items.get(index);
            if(object instanceof BasePost)
            {
                return (BasePost) object;
            }
        }
        return null;
    }

    @Override
    public void onAnalyticsAction(String action, Map parameters)
    {
        analytics.sendUIActionToAnalytics(action, parameters);

    }

    /**
     * Any non-null link type counts as "smb_cabinet"; only a missing one is "general".
     */
    protected String promoTypeOf(PromoPost promoPost)
    {
        return promoPost.getLinkType() == null ? "general" : "smb_cabinet";
    }


    /**
     * Null posts are ignored; otherwise a shown event goes to eventTracker with the subclass's
     * analytics screen.
     */
    @Override
    public void onPostBecomeVisible(BasePost post)
    {
        if(post == null)
        {
            return;
        }
        eventTracker.trackPostShown(post,  getAnalyticsScreen());
    }

    /**
     * Does nothing without an attached view, and the attached view must implement PostView.
     */
    public void showPostMenu(BasePost post)
    {
        if(getAttachedView() != null)
        {
            ((PostView) getAttachedView()).showPostMenu(post, buildPostMenuItems(post));
        }
    }

    /**
     * The error message is shown even when no view is attached; the progress dialog is hidden and
     * the trace printed only when one is.
     */
    private void logError(Throwable throwable)
    {
        deeplinkHandler.showError(2131952131);
        if(getAttachedView() == null)
        {
            return;
        }
        ((PostView) getAttachedView()).hideProgressDialog();
        throwable.printStackTrace();
    }

    @Override
    public PostMediaSource getPostListState()
    {
        return mediaState;
    }

    /**
     * Records the click in eventTracker and hands the promo-button request to RxHelper.execute;
     * its result is not read here.
     */
    protected void trackPromoClick(PromoPost promoPost, EventType eventType)
    {
        eventTracker.trackPostEvent(promoPost, eventType, getAnalyticsScreen());
        RxHelper.execute(api.sendPromoButtonPressed(promoPost.id));
    }

    @Override
    public void onPostPreviewTextPressed(BasePost post)
    {
        openPostComments(post);
        if(post.getPostType() == PostType.PROMO)
        {
            sendPromoAnalytics((PromoPost) post, "anonunce", null);
        }
    }

    /**
     * The ids come from buildPostMenuItems and are returned through the menu result. Ids 12 and 20
     * are not built in this class. Unknown ids, including the -1 default, fall through to default.
     */
    public void onPostMenuItemSelected(BasePost post, int menuItemId)
    {
        switch(menuItemId)
        {
            case 15:
                toggleSubscription(post);
                break;
            case 12:
                toggleThanks(post);
                break;
            case 14:
                handlePostOwnerAction(post, PostMenuLocation.MENU);
                break;
            case 1:
                // The complaint screen's answer returns through the complaint branch of
                // handleFragmentResult.
                showFragment(ComplainFragment.newInstance(new ComplainPost(post)), REQUEST_CODE_COMPLAIN);
                break;
            case 9:
                ((PostView) getAttachedView()).showConfirmBlockDialog(post.owner);
                break;
            case 10:
                removeBlock(post.owner);
                break;
            case 7:
                ((PostView) getAttachedView()).showConfirmDeleteDialog(post);
                break;
            case 6:
                if(post.getPostType() != PostType.PROMO)
                {
                    showFragment(PostComposeFragment.createForEdit(post), REQUEST_CODE_EDIT_POST);
                }
                break;
            case 18:
                onPostSharePressed(post);
                break;
            case 20:
                openPromoteScreen();
                // Opens the same promote screen as onPromoteButtonPressed, but reports the post
                // context menu as the source.
                analytics.sendExtensionStartAction("633e7da69c2dd46046002372", AnalyticsTracker.AnalyticsSource.AD_POST_CONTEXT_MENU);
                break;
            case 8:
                copyPostLink(post);
                break;
            case 19:
                openProfile(post.owner);
                break;
            default:
                break;
        }
    }

    /**
     * The link text comes from ClipboardUtil.postLink. The confirmation is shown only when the
     * clipboard service exists.
     */
    private void copyPostLink(BasePost post)
    {
        ClipData clip = ClipData.newPlainText(null, ClipboardUtil.postLink(post.id, context));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboard != null)
        {
            clipboard.setPrimaryClip(clip);
            deeplinkHandler.showMessage(2131952836);
        }
    }

    /**
     * Builds the toast view from a layout. Its image is the post's default image at feed size,
     * loaded through Glide, or fixed resources when the post has no image. A toast that is still
     * showing is dismissed first. The nav-bar flag comes from MainActivity when the attached view
     * is one, and is true otherwise. The toast has a duration of 3500.
     */
    private void showBookmarkToast(BasePost post)
    {

        LayoutInflater inflater = LayoutInflater.from(((PostView) getAttachedView()).getBaseActivity());
        View customView = inflater.inflate(2131559152, null);
        ImageView imageView = customView.findViewById(2131364407);
        Image image = post.getDefaultImage();
        if(image != null)
        {
            int[] size = ImageUtils.getFeedImageSize(context, image);
            String imageUrl = ImageUtils.buildResizedUrl(image, size[0], size[1], context);
            com.bumptech.glide.Glide.with(context)
                    .load(imageUrl)
                    .apply(ImageUtils.placeholderRequestOptions())
                    .into(imageView);
        }
        else
        {
            imageView.setBackgroundResource(2131232179);
            imageView.setImageResource(2131231141);
        }

        if(toastHandle != null && toastHandle.isShowing())
        {
            toastHandle.dismiss();
        }

        boolean hidden;
        if(getAttachedView() instanceof MainActivity)
        {
            hidden = ((MainActivity) getAttachedView()).isNavBarHidden();
        }
        else
        {
            hidden = true;
        }
        toastHandle = CustomToastFactory
                .make(((PostView) getAttachedView()).getBaseActivity(), customView)
                .setDuration(3500)
                .setPosition(1)
                .setNavBarHidden(hidden);

        toastHandle.show();

        // The listener is set after the toast has been assigned, so openMovePostDialog can dismiss
        // toastHandle.
        customView.setOnClickListener(view -> openMovePostDialog(post, view));
    }

    /**
     * Passes a one-element id list and true to BookmarkMoveFragment, then dismisses the toast.
     */
    private void openMovePostDialog(BasePost post, View view)
    {
        ArrayList<String> posts = new ArrayList<>();
        posts.add(post.id);
        showFragment(BookmarkMoveFragment.newInstance(posts, true), REQUEST_CODE_POST_MOVE);
        toastHandle.dismiss();
    }

    /**
     * Posts by other users are ignored. The current user's post is stored as created, inserted by
     * the subclass, then drawn.
     */
    public void onPostCreated(BasePost post)
    {
        if(!TextUtils.equals(post.ownerId, currentUserId))
        {
            return;
        }
        postRepository.addCreatedPost(post);
        updatePostInFeed(post);
        refreshFeed();
    }

    /**
     * Применяет связи пользователя из ответа на блокировку.
     */
    private void applyRelationAnswer(UserShort senderUser, AnswerRelation response)
    {
        // Uses the relations the server returns for the person when they are present; otherwise
        // only relation 4 is added locally. Posts are reloaded even without a view, while hiding
        // the progress dialog and redrawing need one.
        if(response.relation != null && response.relation.person != null)
        {
            senderUser.setRelations(response.relation.person.getRelations());
        }
        else
        {
            senderUser.addRelation(4);
        }
        reloadPosts();
        if(getAttachedView() == null)
        {
            return;
        }
        ((PostView) getAttachedView()).hideProgressDialog();
        refreshFeed();
    }

    /**
     * Слушатель нажатия на кнопку "добавить комменатрий".
     */
    @Override
    public void onPostCommentButtonPressed(BasePost post)
    {
        // Same as opening the comments, but with the keyboard raised for typing.
        openCommentsScreen(post, PostCommentsView.FocusTarget.POST, true);
    }

    /**
     * Tag links are tracked as URL clicks and plain URLs as post CLICK_URL events; other types are
     * not tracked. The deeplink handler decides the route, which is then reported with the post
     * id. Promo posts also send "link_in_text" promo analytics.
     */
    @Override
    public void openUrlInPost(TextMarkupUrl mark, BasePost post)
    {
        if (TextMarkupUrl.Type.TAG.equals(mark.type))
        {
            eventTracker.trackUrlEvent(mark, EventType.CLICK, getAnalyticsScreen());
        }
        else if(TextMarkupUrl.Type.URL.equals(mark.type))
        {
            eventTracker.trackPostEvent(post, EventType.CLICK_URL, getAnalyticsScreen());
        }

        boolean promo = post.getPostType() == PostType.PROMO;

        DeeplinkHandler.DeeplinkRoute type = deeplinkHandler.openDeeplink(mark.url);

        if(promo)
        {
            sendPromoAnalytics((PromoPost) post, "link_in_text", mark.url);
        }

        analytics.sendUrlOpenedActionToYandexMetrica(mark.url, AnalyticsTracker.LinkSourceType.POST, post.id, type);
    }

    /**
     * The screen is fixed to "ONE_POST", and the post id is not used.
     */
    @Override
    public void onTextUrlShown(TextMarkupUrl url, String postId)
    {
        eventTracker.trackUrlShown(url, "ONE_POST");
    }

    @Override
    public void onPostMenuPressed(BasePost post)
    {
        showPostMenu(post);
    }

    @Override
    public Observable onPostBookmarkPressed(BasePost post)
    {
        return toggleBookmark(post);
    }


    /**
     * Checks the owner's relations in order: 16 leads to unblockUser, 1 to unfollowUser, a private
     * user gets a follow request, and anyone else is followed, with the menu location sent to
     * analytics. Each path changes the relation locally before its request and reverts it on
     * failure.
     */
    public void handlePostOwnerAction(BasePost post, PostMenuLocation postMenuLocation)
    {
        UserShort owner = post.owner;
        if(owner.hasRelation(16))
        {
            unblockUser(owner);
        }
        else if(owner.hasRelation(1))
        {
            unfollowUser(owner);
        }
        else if(owner.isPrivateUser())
        {
            sendFollowRequest(owner);
        }
        else
        {
            followUser(owner, postMenuLocation);
        }
    }

    /**
     * A URL whose scheme equals the app's own scheme string is routed as an internal deeplink;
     * anything else opens through openUrl and is reported as a browser route. A missing activity
     * shows an error and is recorded to Crashlytics. Any other exception is recorded as a
     * NullPointerException carrying the same "can't open" text.
     */
    protected void openExternalUrl(String url, String postId)
    {
        try
        {
            if(TextUtils.equals(Uri.parse(url).getScheme(), appResources.getString(2131951689)))
            {
                DeeplinkHandler.DeeplinkRoute type = deeplinkHandler.openDeeplink(url);
                analytics.sendUrlOpenedActionToYandexMetrica(url, AnalyticsTracker.LinkSourceType.POST, postId, type);
            }
            else
            {
                deeplinkHandler.openUrl(url);
                analytics.sendUrlOpenedActionToYandexMetrica(url, AnalyticsTracker.LinkSourceType.POST, postId, DeeplinkHandler.DeeplinkRoute.BROWSER);
            }
        }
        catch(ActivityNotFoundException e)
        {
            deeplinkHandler.showError(2131952410);
            FirebaseCrashlytics.getInstance().recordException(new ActivityNotFoundException("can't open " + url));
        }
        catch(Exception e)
        {
            deeplinkHandler.showError(2131952410);
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("can't open " + url));
        }
    }

    /**
     * Creates a new size provider on each call, built from the context.
     */
    @Override
    public com.bumptech.glide.ListPreloader.PreloadSizeProvider getGlideOptions()
    {
        return new PostPreloadSizeProvider(context);
    }

    /**
     * The model provider gets the list as getItems returns it at the time of this call.
     */
    @Override
    public com.bumptech.glide.ListPreloader.PreloadModelProvider getGlideListener()
    {
        return new PostPreloadModelProvider(context, getItems());
    }

    /**
     * Looks up the post's current index. When it is found, it goes to showPostAt and the list is
     * redrawn; a missing post changes nothing.
     */
    public void reloadPostById(String id)
    {
        addRequest(loadPostById(id)
                           .subscribe(
                                   index -> onPostUpdated((Integer) index),
                                   error -> printStackTraceOnly((Throwable) error)));
    }

    private static void printStackTraceOnly(Throwable error)
    {
        error.printStackTrace();
    }

    /**
     * Runs after an unblock succeeds in removeBlock. Relation 4 is removed from the user even
     * without a view; hiding the dialog and redrawing need an attached view.
     */
    private void onFollowerRemoved(UserShort user, BaseAnswer response)
    {
        user.removeRelation(4);
        if(getAttachedView() == null)
        {
            return;
        }
        ((PostView) getAttachedView()).hideProgressDialog();
        refreshFeed();
    }

    /**
     * Tracks a CLICK on the post before opening the screen. It opens under REQUEST_CODE_COMMENTS,
     * so the comments branch of handleFragmentResult receives the result.
     */
    protected void openCommentsScreen(BasePost post, PostCommentsView.FocusTarget focusTarget, boolean openKeyboard)
    {
        PostCommentsFragment fragment = PostCommentsFragment.newPostInstance(post, focusTarget, openKeyboard);
        eventTracker.trackPostEvent(post, EventType.CLICK, getAnalyticsScreen());
        super.showFragment(fragment, REQUEST_CODE_COMMENTS);
    }

    /**
     * The deeplink opens in every case. The URL-opened event needs a link source, and tag links
     * also get a click event under the fixed "ONE_POST" screen.
     */
    public void handleUrlClick(TextMarkupUrl url, AnalyticsTracker.LinkSourceType linkSource, String postId)
    {
        DeeplinkHandler.DeeplinkRoute deeplinkRoute = deeplinkHandler.openDeeplink(url.url);
        if(linkSource != null)
        {
            analytics.sendUrlOpenedActionToYandexMetrica(url.url, linkSource, postId, deeplinkRoute);
        }
        if (TextMarkupUrl.Type.TAG.equals(url.type))
        {
            eventTracker.trackUrlEvent(url, EventType.CLICK, "ONE_POST");
        }
    }

    /**
     * Unlike handleUrlClick, the source here is always POST, and tag clicks use the subclass's
     * analytics screen.
     */
    @Override
    public void openFooterUrl(TextMarkupUrl mark, String postId)
    {
        DeeplinkHandler.DeeplinkRoute deeplinkRoute = deeplinkHandler.openDeeplink(mark.url);
        analytics.sendUrlOpenedActionToYandexMetrica(mark.url, AnalyticsTracker.LinkSourceType.POST, postId, deeplinkRoute);
        if (TextMarkupUrl.Type.TAG.equals(mark.type))
        {
            eventTracker.trackUrlEvent(mark, EventType.CLICK, getAnalyticsScreen());
        }
    }

    @Override
    public Observable onPostLikePressed(BasePost post)
    {
        return toggleLike(post);
    }

    /**
     * Promo posts open their comments and send "readmore" promo analytics; other posts only log
     * POST_READ_MORE and redraw.
     */
    @Override
    public void onReadMorePressed(BasePost post)
    {

        if(post.getPostType() == PostType.PROMO)
        {
            openPostComments(post);
            sendPromoAnalytics((PromoPost) post, "readmore", null);
        }
        else
        {
            analytics.sendUIActionToAnalytics("POST_READ_MORE", post.id);
            refreshFeed();
        }
    }

    /**
     * Comments open focused on the last comment; promo posts also report "comments".
     */
    @Override
    public void onPostCommentsContainerPressed(BasePost post)
    {
        openCommentsScreen(post, PostCommentsView.FocusTarget.COMMENT_LAST, false);

        if(post.getPostType() == PostType.PROMO)
        {
            sendPromoAnalytics((PromoPost) post, "comments", null);
        }

    }

    @Override
    public void onPostGroupPressed(Group group)
    {
        navigateToFragment(GroupIntents.newInstance(group));
    }

    @Override
    public void onPostMoreCommentsPressed(BasePost post)
    {
        openCommentsScreen(post, PostCommentsView.FocusTarget.COMMENT_LAST, false);
        if(post.getPostType() == PostType.PROMO)
        {
            sendPromoAnalytics((PromoPost) post, "comments", null);
        }
    }

    /**
     * Opens the reactions screen with the post's current like and thanks counts.
     */
    @Override
    public void onPostMoreLikersPressed(BasePost post)
    {
        navigateToFragment(ReactionsFragment.newPostInstance(post.id, post.getLikesCount(), post.getThanksCount()));
    }

    @Override
    public Observable onPostThanksPressed(BasePost post)
    {
        return toggleThanks(post);
    }

    /**
     * A promo photo acts as the promo link; other photos open the gallery marked as post images.
     */
    @Override
    public void onPostPhotoPressed(Image image, BasePost post)
    {
        if(post instanceof PromoPost)
        {
            onPromoPhotoPressed((PromoPost) post);
        }
        else
        {
            openPhotoFullView(image, post, true);
        }
    }

    /**
     * The link is followed first, then "photo" promo analytics are sent with the promo link from
     * FeedPostProcessor.
     */
    protected void onPromoPhotoPressed(PromoPost post)
    {
        handlePromoLinkClick(post);

        sendPromoAnalytics(post, "photo", FeedPostProcessor.getPromoLink(post));
    }

    /**
     * lastPromoVideoAnalyticsThresholdSent holds the highest milestone already reported: -2
     * loading, -1 started, 1 three seconds, 2 to 5 for 25, 50, 75 and 95 percent, 6 ended. A level
     * stored in api for this analyticsId overrides the field, so milestones are not repeated. The
     * checks are independent, so one call can fire several: at level -1, time 5000 with progress
     * 0.6 reports three seconds, 25 and 50, leaving level 3.
     */
    @Override
    public void onPromoVideoProgress(final PromoPost post, long time, float progress)
    {
        Integer firedProgressLevel = api.getPromoViews(post.analyticsId);
        if(firedProgressLevel != null)
        {
            post.lastPromoVideoAnalyticsThresholdSent = firedProgressLevel;
        }

        if(time > 3000 && post.lastPromoVideoAnalyticsThresholdSent < 1)
        {
            // 3 sec
            Map<String, String> params = new HashMap<>();
            params.put("post_id", post.id);
            params.put("event", "3sec");
            analytics.sendUIActionToAnalytics("PROMO_VIDEO", params);
            post.lastPromoVideoAnalyticsThresholdSent = 1;
            eventTracker.trackObjectEvent(post.getObjectId(), "SCREEN_FEED_MAIN",  EventType.VIEW_VIDEO_3S);
            if(post.pixels != null && !TextUtils.isEmpty(post.pixels.pixelView3))
            {
                api.requestAdFoxUrl(post.pixels.pixelView3);
            }
        }
        if(progress > 0.25f && post.lastPromoVideoAnalyticsThresholdSent < 2)
        {
            // 25%
            Map<String, String> params = new HashMap<>();
            params.put("post_id", post.id);
            params.put("event", "25");
            analytics.sendUIActionToAnalytics("PROMO_VIDEO", params);
            post.lastPromoVideoAnalyticsThresholdSent = 2;
            eventTracker.trackObjectEvent(post.getObjectId(), "SCREEN_FEED_MAIN",  EventType.VIEW_VIDEO_25P);
            if (post.pixels != null && !TextUtils.isEmpty(post.pixels.pixelView25))
            {
                api.requestAdFoxUrl(post.pixels.pixelView25);
            }
        }
        if(progress > 0.5f && post.lastPromoVideoAnalyticsThresholdSent < 3)
        {
            // 50%
            Map<String, String> params = new HashMap<>();
            params.put("post_id", post.id);
            params.put("event", "50");
            analytics.sendUIActionToAnalytics("PROMO_VIDEO", params);
            post.lastPromoVideoAnalyticsThresholdSent = 3;
            eventTracker.trackObjectEvent(post.getObjectId(), "SCREEN_FEED_MAIN",  EventType.VIEW_VIDEO_50P);
            if (post.pixels != null && !TextUtils.isEmpty(post.pixels.pixelView50))
            {
                api.requestAdFoxUrl(post.pixels.pixelView50);
            }
        }
        if(progress > 0.75f && post.lastPromoVideoAnalyticsThresholdSent < 4)
        {
            // 75%
            Map<String, String> params = new HashMap<>();
            params.put("post_id", post.id);
            params.put("event", "75");
            analytics.sendUIActionToAnalytics("PROMO_VIDEO", params);
            post.lastPromoVideoAnalyticsThresholdSent = 4;
            eventTracker.trackObjectEvent(post.getObjectId(), "SCREEN_FEED_MAIN",  EventType.VIEW_VIDEO_75P);
            if (post.pixels != null && !TextUtils.isEmpty(post.pixels.pixelView75))
            {
                api.requestAdFoxUrl(post.pixels.pixelView75);
            }
        }
        // The 95 percent milestone sends no pixel request; the pixelView100 request goes out from
        // onVideoPositionDiscontinuity.
        if(progress > 0.95f && post.lastPromoVideoAnalyticsThresholdSent < 5)
        {
            // 95%
            Map<String, String> params = new HashMap<>();
            params.put("post_id", post.id);
            params.put("event", "95");
            analytics.sendUIActionToAnalytics("PROMO_VIDEO", params);
            eventTracker.trackObjectEvent(post.getObjectId(), "SCREEN_FEED_MAIN",  EventType.VIEW_VIDEO_95P);
            post.lastPromoVideoAnalyticsThresholdSent = 5;
        }
        // The level reached is stored back under analyticsId, so the next call reads it first.
        api.setPromoViews(post.analyticsId, post.lastPromoVideoAnalyticsThresholdSent);
    }

    /**
     * Presses within 1000 ms of the last accepted one are dropped. If a press is accepted at t, a
     * press at t+400 is ignored, and one at t+1200 gets through and resets the clock. The current
     * user is then fetched to choose how to share.
     */
    @Override
    public void onPostSharePressed(BasePost post)
    {
        if(System.currentTimeMillis() - lastShareTimeMillis < 1000)
        {
            return;
        }
        lastShareTimeMillis = System.currentTimeMillis();

        addRequest(userRepository.getCurrentUser()
                           .onTerminateDetach()
                           .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                           .subscribe(
                                   user -> sharePost(post, user),
                                   Throwable::printStackTrace));
    }

    /**
     * Business accounts get the system chooser with the post link and SHARE_OUT analytics, which
     * needs an attached view; every other account gets the in-app ShareFragment.
     */
    private void sharePost(BasePost post, CurrentUser user)
    {
        if(user.isBusiness)
        {
            if(getAttachedView() == null)
            {
                return;
            }
            sendSharePostAnalytics(post);
            ((PostView) getAttachedView()).startChooser(ClipboardUtil.createShareIntent(ClipboardUtil.postLink(post.id,
                                                                                                                     appResources.getContext())),
                                                        appResources.getString(2131952493));
        }
        else
        {
            navigateToFragment(ShareFragment.newPostInstance(post));
        }
    }

    private void sendSharePostAnalytics(BasePost post)
    {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("type", "post");
        parameters.put("object_id", post.id);
        analytics.sendUIActionToAnalytics("SHARE_OUT", parameters);
    }

    /**
     * Resetting the level to -2 and storing it makes every milestone eligible again for this
     * video.
     */
    @Override
    public void onVideoLoading(PromoPost post)
    {

        Map<String, String> params = new HashMap<>();
        post.lastPromoVideoAnalyticsThresholdSent = -2; // caching, init
        api.setPromoViews(post.analyticsId, -2);
        params.put("post_id", post.id);
        params.put("event", "init");
        analytics.sendUIActionToAnalytics("PROMO_VIDEO", params);
    }

    /**
     * Level 6 is above every milestone check, so no further progress events fire until the video
     * loads or starts again.
     */
    @Override
    public void onVideoPositionDiscontinuity(PromoPost post)
    {
        Map<String, String> params = new HashMap<>();
        post.lastPromoVideoAnalyticsThresholdSent = 6; // caching, end
        api.setPromoViews(post.analyticsId, 6);

        // 100% finished
        params.put("post_id", post.id);
        params.put("event", "end");
        analytics.sendUIActionToAnalytics("PROMO_VIDEO", params);

        if (post.pixels != null && !TextUtils.isEmpty(post.pixels.pixelView100))
        {
            api.requestAdFoxUrl(post.pixels.pixelView100);
        }
    }

    /**
     * -1 is below every milestone, so progress reporting starts again from the first check.
     */
    @Override
    public void onVideoStart(PromoPost post)
    {
        Map<String, String> params = new HashMap<>();
        post.lastPromoVideoAnalyticsThresholdSent = -1; // caching, start
        api.setPromoViews(post.analyticsId, -1);
        params.put("post_id", post.id);
        params.put("event", "start");
        analytics.sendUIActionToAnalytics("PROMO_VIDEO", params);
    }

    public void openPromoteScreen()
    {
        navigateToFragment(ExtensionIntents.newInstanceWithIds("633e7da69c2dd46046002372", null));
    }

    @Override
    public void onPromoteButtonPressed(BasePost post)
    {
        navigateToFragment(ExtensionIntents.newInstanceWithIds("633e7da69c2dd46046002372", null));
        analytics.sendExtensionStartAction("633e7da69c2dd46046002372", AnalyticsTracker.AnalyticsSource.AD_POST_BUTTON);
    }

    /**
     * A null post is ignored; otherwise the link is followed and "button_feed" promo analytics are
     * sent with the promo link.
     */
    @Override
    public void onPromoButtonClicked(PromoPost post)
    {
        if(post == null)
        {
            return;
        }
        handlePromoLinkClick(post);
        sendPromoAnalytics(post, "button_feed", FeedPostProcessor.getPromoLink(post));
    }

    @Override
    public void onPromoHelperPressed()
    {
        navigateToFragment(ErrorDialogs.newInstance(2131953306, "https://app-help.example/ru/ad_promo"));
    }

    /**
     * The boolean comes straight from api.trackPromoPost.
     */
    @Override
    public boolean onPromoPostShown(PromoPost post)
    {
        return api.trackPromoPost(post);
    }

    @Override
    public Observable onPromoPostAttachedToWindow()
    {
        return adLoader.observeState();
    }

    @Override
    public void onReadMoreMediaPressed(MediaPost post)
    {
        DeeplinkHandler.DeeplinkRoute type = deeplinkHandler.openDeeplink(post.mediaUrl);
        analytics.sendUrlOpenedActionToYandexMetrica(post.mediaUrl, AnalyticsTracker.LinkSourceType.POST, post.id, type);
    }

    /**
     * Opens the owner's profile when both the post and its owner are present; the list is not
     * changed here.
     */
    @Override
    public void hidePost(BasePost post)
    {
        if(post != null && post.owner != null)
        {
            openProfile(post.owner);
        }
    }

    /**
     * Nothing happens without an attached view. Otherwise it shows a progress dialog and sends the
     * block request: success applies the returned relations through applyRelationAnswer, and
     * failure goes to logError.
     */
    @Override
    public void blockUser(UserShort user)
    {
        if(getAttachedView() == null)
        {
            return;
        }
        ((PostView) getAttachedView()).showProgressDialog(2131952153);
        addRequest(postRepository.block(user.id)
                           .onTerminateDetach()
                           .subscribe(
                                   response -> applyRelationAnswer(user, response),
                                   error -> logError(error)));

    }

    /**
     * Requires an attached view. The progress dialog stays up until onPostRemoved or
     * onRefreshError hides it.
     */
    @Override
    public void deletePost(BasePost post)
    {
        if(getAttachedView() == null)
        {
            return;
        }
        ((PostView) getAttachedView()).showProgressDialog(2131952153);


        // After the delete succeeds, the post is removed from storage, and its current index is
        // looked up and passed to onPostRemoved.
        io.reactivex.rxjava3.disposables.Disposable disposable =
                api.deletePost(post)
                        .flatMap(
                                response -> refreshPostAfterMove(post, (BaseAnswer) response))
                        .subscribe(
                                index -> onPostRemoved((Integer) index),
                                error -> onRefreshError((Throwable) error));

        addRequest(disposable);
    }

    /**
     * Deletes the post from local storage before looking up its index, so the lookup sees the list
     * as it stands when the response arrives. It yields -1 if the post is already gone.
     */
    private ObservableSource refreshPostAfterMove(BasePost post, BaseAnswer response)
    {
        postRepository.deletePostById(post.id);
        return loadPostById(post.id);
    }

    /**
     * Hides the progress dialog whatever the index, then shows the position found and redraws.
     */
    private void onPostRemoved(Integer index)
    {

        ((PostView) getAttachedView()).hideProgressDialog();
        if(index != -1)
        {
            showPostAt(index);
            refreshFeed();
        }
    }

    private void onPostUpdated(Integer index)
    {
        if(index != -1)
        {
            showPostAt(index);
            refreshFeed();
        }
    }

    /**
     * Hides the progress dialog and prints the error; the user sees no message.
     */
    private void onRefreshError(Throwable error)
    {
        ((PostView) getAttachedView()).hideProgressDialog();
        error.printStackTrace();

    }

    /**
     * Sends the unblock request. Success removes relation 4 through onFollowerRemoved; failure
     * shows an error through onRemoveFollowerError.
     */
    private void removeBlock(UserShort user)
    {
        if(getAttachedView() == null)
        {
            return;
        }
        ((PostView) getAttachedView()).showProgressDialog(2131952153);
        addRequest(postRepository.unblock(user.id)
                           .onTerminateDetach()
                           .subscribe(
                                   response -> onFollowerRemoved(user, response),
                                   error -> onRemoveFollowerError(error)));
    }

    private void onRemoveFollowerError(Throwable error)
    {
        deeplinkHandler.showError(2131952131);
        if(getAttachedView() == null)
        {
            return;
        }
        ((PostView) getAttachedView()).hideProgressDialog();
        error.printStackTrace();
    }

    /**
     * Relation 16 is removed before the request and restored on failure, along with a formatted
     * error naming the user's login.
     */
    private void unblockUser(UserShort user)
    {
        user.removeRelation(16);
        postRepository.cancelFollowRequest(user.id)
                .onTerminateDetach()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        response -> onUnblockSuccess(response),
                        error -> onUnblockFailure(user, error));
    }

    private void onUnblockFailure(UserShort user, Throwable error)
    {
        user.addRelation(16);
        error.printStackTrace();
        deeplinkHandler.showErrorText(appResources.getFormattedString(2131952408, user.getLogin()));
    }

    private void onUnblockSuccess(BaseAnswer response)
    {
        deeplinkHandler.showMessage(2131952128);
    }

    /**
     * Relation 16 is added before the request; on failure it is removed again and the formatted
     * error is shown.
     */
    private void sendFollowRequest(UserShort user)
    {
        user.addRelation(16);
        postRepository.sendFollowRequest(user.id)
                .onTerminateDetach()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        response -> showRelationToast(response),
                        error -> onBlockError(user, error));
    }

    private void showRelationToast(AnswerRelation response)
    {
        deeplinkHandler.showMessage(2131952128);
    }

    private void onBlockError(UserShort user, Throwable error)
    {
        user.removeRelation(16);
        error.printStackTrace();
        deeplinkHandler.showErrorText(appResources.getFormattedString(2131952408, user.getLogin()));
    }

    /**
     * The request takes the old state as its unsubscribe flag. Example: an unsubscribed post sends
     * false, becomes subscribed, and logs POST_SUBSCRIBE; if the request fails, the flag flips
     * back. The success message appears only when the post ends up subscribed.
     */
    private void toggleSubscription(BasePost post)
    {
        String id = post.id;
        if(!post.isSubsribed)
        {
            analytics.sendUIActionToAnalytics("POST_SUBSCRIBE", id);
        }
        boolean unSubscribe = post.isSubsribed;
        post.isSubsribed = !unSubscribe;
        io.reactivex.rxjava3.disposables.Disposable disposable =
                api.setCommentSubscription(id, unSubscribe)
                        .onTerminateDetach()
                        .subscribe(
                                response -> onSubscribeSuccess(post, response),
                                error -> onSubscribeFailure(post, error));
        addRequest(disposable);
    }

    private void onSubscribeFailure(BasePost post, Throwable error)
    {
        post.isSubsribed = !post.isSubsribed;
        error.printStackTrace();
        refreshFeed();
    }

    private void onSubscribeSuccess(BasePost post, BaseAnswer response)
    {
        if(post.isSubsribed)
        {
            deeplinkHandler.showMessage(2131953310);
        }
        refreshFeed();
    }


    /**
     * Relation 1 is removed before the request and restored on failure; success shows a message
     * and calls clearPosts.
     */
    private void unfollowUser(UserShort user)
    {
        user.removeRelation(1);
        postRepository.unfollow(user.id)
                .onTerminateDetach()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        response -> onUnfollowSuccess(response),
                        error -> onUnfollowFailure(user, error));
    }

    private void onUnfollowFailure(UserShort user, Throwable error)
    {
        user.addRelation(1);
        error.printStackTrace();
        deeplinkHandler.showErrorText(appResources.getFormattedString(2131952405, user.getLogin()));
    }

    private void onUnfollowSuccess(BaseAnswer response)
    {
        deeplinkHandler.showMessage(2131952128);
        clearPosts();
    }

    /**
     * Relation 1 is added before the request and removed on failure; success sends USER_FOLLOW
     * with the screen tag from the menu location.
     */
    private void followUser(UserShort user, PostMenuLocation postMenuLocation)
    {
        user.addRelation(1);
        postRepository.follow(user.id)
                .onTerminateDetach()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        response -> sendFollowAnalytics(user, postMenuLocation, response),
                        error -> onFollowFailure(user, error));
    }

    private void onFollowFailure(UserShort user, Throwable error)
    {
        user.removeRelation(1);
        error.printStackTrace();
        deeplinkHandler.showErrorText(appResources.getFormattedString(2131952357, user.getLogin()));
    }

    private void sendFollowAnalytics(UserShort user, PostMenuLocation postMenuLocation, AnswerRelation response)
    {
        Map<String, String> params = new HashMap<>();
        params.put("friend_id", user.id);
        params.put("screen", postMenuLocation.screenTag);
        analytics.sendUIActionToAnalytics("USER_FOLLOW", params);
        deeplinkHandler.showMessage(2131952128);
    }

}
