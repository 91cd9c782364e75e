/*
 * Backs the feed, post, comment, group and promo screens with one repository: it turns UI
 * arguments into query or body maps for the REST ApiInterface, maps each response on the
 * computation scheduler through an injected Mapper, and finishes each chain with the inherited
 * applyDefaultSettings (and, for simple actions, transformToBaseAnswer). Comment-bearing responses
 * then go through a muted-user filter built from applyMutedFilter, applyMutedCommentsFilter and
 * the recursive removeMutedComments, which strip comments in place. Per-feed-type "enabled" flags
 * and the reverse-feed flag are cached in fields and backed by DataStore booleans.
 * getFeedTypeState reads the cache first and falls back to DataStore, filling the cache on the
 * way. Many other methods only forward to injected stores.
 */
package app.analytics;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import android.text.TextUtils;
import android.util.Pair;

import app.core.ApiProvider;
import app.sources.ApplicationComponentBase;
import app.sources.AdsSource;
import contracts.ErrorProvider;
import app.sources.AppConfig;
import com.dorriren.preggie.data.AuthDataSource;
import app.sources.AuthTokenRepository;
import app.sources.CacheController;
import app.sources.CategoriesRepository;
import app.sources.CounterStore;
import app.sources.FeedChannelPolicy;
import contracts.FeedPostPolicy;
import app.feed3.AlsaVioSource;
import app.sources.LoadingFlagStore;
import app.feed3.LocationProvider;
import app.feed3.MentionSuggestStore;
import app.sources.MutedUsersStore;
import app.sources.PinnedPostsApi;
import app.sources.PostDraftStore;
import app.sources.PromoSeenStore;
import app.feed3.ScreenManager;
import app.feed3.TokenManager;
import app.sources.ViewTracker;

import app.contract.FragmentComponent;
import app.core.mapper.Mapper;
import callbacks.CreateDeviceUseCase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.BaseRepository;
import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.feed.PregnancyWidgetState;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PromoPost;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.ApiInterface;
import com.dorriren.preggie.data.remote.answer.AnswerFeedPost;
import com.dorriren.preggie.data.remote.answer.AnswerFeedPosts;
import com.dorriren.preggie.data.remote.answer.AnswerGroup;
import com.dorriren.preggie.data.remote.answer.AnswerOnePostComment;
import com.dorriren.preggie.domain.models.MentionSuggest;
import com.dorriren.preggie.domain.models.feed.FeedType;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerFeedPosts;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerOnePost;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerOnePostComment;
import com.dorriren.preggie.domain.models.feed.ProcessedAnswerPostComments;
import com.dorriren.preggie.util.Result;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

import app.helpers.PrefsHelper;
import app.helpers.RxHelper;

import kotlin.Unit;

import app.helpers.FeedPostProcessor;

public class FeedRepository extends BaseRepository implements FragmentComponent {

    /**
     * DataStore boolean keys, one per persisted flag; NEWS uses KEY_FEED_ABOUT_HELPER, FAVORITE
     * and CHANNEL_FEED their own keys, and KEY_USER_FEED_REVERSE backs
     * isReverseFeed/setReverseFeed.
     */
    private static final androidx.datastore.preferences.core.Preferences.Key KEY_FEED_ABOUT_HELPER = androidx.datastore.preferences.core.PreferencesKeys.booleanKey("key_feed_about_helper");
    private static final androidx.datastore.preferences.core.Preferences.Key KEY_FEED_FAVORITE_HELPER = androidx.datastore.preferences.core.PreferencesKeys.booleanKey("PREFS_KEY_FEED_FAVORITE_HELPER");
    private static final androidx.datastore.preferences.core.Preferences.Key KEY_FEED_CHANNELS_HELPER = androidx.datastore.preferences.core.PreferencesKeys.booleanKey("PREFS_KEY_FEED_CHANNELS_HELPER");
    private static final androidx.datastore.preferences.core.Preferences.Key KEY_USER_FEED_REVERSE = androidx.datastore.preferences.core.PreferencesKeys.booleanKey("key_user_feed_reverse");

    /**
     * The same ApiProvider that supplies api, kept so requestAdFoxUrl can fire the promo tracking
     * pixel URLs used by trackPromoPost.
     */
    private final ApiProvider adFoxRequester;
    private final AppConfig userSettings;
    private final androidx.datastore.core.DataStore prefs;
    private final LocationProvider locationSource;
    private final ApplicationComponentBase mediaApi;
    private final ApiInterface api;
    private final ScreenManager widgetController;
    private final Mapper feedMapper;
    private final Mapper searchResultMapper;
    private final Mapper postInfoMapper;
    private final Mapper postMapper;
    private final Mapper commentsMapper;
    private final AlsaVioSource alsaVioApi;
    private final PromoSeenStore promoSeenStore;
    private final AdsSource adsSource;
    private final LoadingFlagStore loadingFlagStore;
    private final PinnedPostsApi pinnedPostsApi;
    private final AuthTokenRepository groupsApi;
    private final CacheController cacheController;
    private final FeedPostPolicy settingsStore;
    private final FeedChannelPolicy hintStore;
    private final PostDraftStore userApi;
    private final MentionSuggestStore mentionsRepository;
    private final CategoriesRepository categoriesRepository;
    private final MutedUsersStore mutedUsersStore;
    private final CounterStore widgetRepository;
    private final ViewTracker viewTracker;
    /**
     * In-memory copies of the per-type feed flags; null means the value has not been read from
     * DataStore or set yet, which makes getFeedTypeState fall through to loadFeedSetting. They are
     * volatile because they are written from DataStore callbacks and read from the main-thread
     * emitter.
     */
    private volatile Boolean newsFeedEnabled;
    private volatile Boolean favoriteFeedEnabled;
    private volatile Boolean channelFeedEnabled;
    /**
     * Lazy cache for the reverse-feed flag; null until the first isReverseFeed call or a
     * setReverseFeed call.
     */
    private Boolean reverseFeed;

    public FeedRepository(
            ApiProvider apiProvider,
            AppConfig settingsRepository,
            androidx.datastore.core.DataStore userSettingsRepository,
            LocationProvider locationDataSource,
            ApplicationComponentBase mediaApiDataSource,
            AuthDataSource authDataSource,
            CreateDeviceUseCase createDeviceUseCase,
            TokenManager authTokenProvider,
            ScreenManager widgetController,
            Mapper feedMapper,
            Mapper searchResultMapper,
            Mapper postInfoMapper,
            Mapper postMapper,
            Mapper commentsMapper,
            AlsaVioSource alsaVioApi,
            PromoSeenStore promoSeenStore,
            AdsSource adsSource,
            LoadingFlagStore loadingStore,
            ErrorProvider analyticsTracker,
            PinnedPostsApi pinnedPostsApi,
            AuthTokenRepository groupsApi,
            CacheController cacheController,
            FeedPostPolicy alsaVioStore,
            FeedChannelPolicy feedChannelsSettingsStore,
            PostDraftStore userApi,
            MentionSuggestStore mentionsRepository,
            CategoriesRepository categoriesRepository,
            MutedUsersStore mutedUsersStore,
            CounterStore widgetRepository,
            ViewTracker viewTracker
    ) {
        super(authDataSource, createDeviceUseCase, authTokenProvider, analyticsTracker);
        // All REST calls in this class go through this interface, taken once here rather than per
        // request.
        this.api = apiProvider.getApi();
        this.adFoxRequester = apiProvider;
        this.userSettings = settingsRepository;
        this.prefs = userSettingsRepository;
        this.locationSource = locationDataSource;
        this.mediaApi = mediaApiDataSource;
        this.widgetController = widgetController;
        this.feedMapper = feedMapper;
        this.searchResultMapper = searchResultMapper;
        this.postInfoMapper = postInfoMapper;
        this.postMapper = postMapper;
        this.commentsMapper = commentsMapper;
        this.alsaVioApi = alsaVioApi;
        this.promoSeenStore = promoSeenStore;
        this.adsSource = adsSource;
        this.loadingFlagStore = loadingStore;
        this.pinnedPostsApi = pinnedPostsApi;
        this.groupsApi = groupsApi;
        this.cacheController = cacheController;
        this.settingsStore = alsaVioStore;
        this.hintStore = feedChannelsSettingsStore;
        this.userApi = userApi;
        this.mentionsRepository = mentionsRepository;
        this.categoriesRepository = categoriesRepository;
        this.mutedUsersStore = mutedUsersStore;
        this.widgetRepository = widgetRepository;
        this.viewTracker = viewTracker;

        // On every auth event the loading flag is cleared and the widget controller state is
        // reset; errors from the auth stream are swallowed so the subscription does not crash the
        // app.
        authDataSource.observeAuthEvents()
                .subscribe(
                        unit -> finishLoading(loadingFlagStore, widgetController, unit),
                        throwable -> {
                        }
                );

        AppLogger.logMessage("inited");
    }

    /**
     * Overwrites the owner of the created post with the local CurrentUser before mapping, so
     * addPost's result shows the author without a separate user lookup; a response without a post
     * passes through unchanged.
     */
    private static AnswerFeedPost applyCurrentUserOwner(CurrentUser currentUser, AnswerFeedPost answer) {
        if (answer.post != null) {
            answer.post.owner = currentUser;
        }
        return answer;
    }

    /**
     * Used by editComment: strips muted-user comments from the returned list unless the current
     * user's id equals myCommentId, then hands back the same answer object.
     */
    private AnswerOnePostComment processNewComment(String myCommentId, AnswerOnePostComment result) {
        applyMutedFilter(result.comments, myCommentId);

        return result;
    }

    /**
     * Same as applyCurrentUserOwner but with the UserShort passed to editPost; the existing owner
     * is replaced, not merged.
     */
    private static AnswerFeedPost applyUserOwner(UserShort userShort, AnswerFeedPost answerFeedPost) {
        if (answerFeedPost.post != null) {
            answerFeedPost.post.owner = userShort;
        }
        return answerFeedPost;
    }

    /**
     * Used by getFeedActivityPosts; FeedPostProcessor.removeBlockedLastComments only runs when
     * there is at least one post and muting is enabled, so empty or null post lists skip the store
     * lookups.
     */
    private ProcessedAnswerFeedPosts filterMutedFeedPosts(ProcessedAnswerFeedPosts result) {
        if (result.posts != null && !result.posts.isEmpty() && mutedUsersStore.isEnabled()) {
            String myCommentId = authData.getCurrentUserId();

            FeedPostProcessor.removeBlockedLastComments(result.posts, mutedUsersStore.getMutedUserIds(), myCommentId);
        }
        return result;
    }

    /**
     * Used by getFeedPosts; same behaviour as filterMutedFeedPosts with the current user id read
     * inline.
     */
    private ProcessedAnswerFeedPosts filterMutedFeedPostsReordered(ProcessedAnswerFeedPosts result) {
        if (result.posts != null && !result.posts.isEmpty() && mutedUsersStore.isEnabled()) {
            FeedPostProcessor.removeBlockedLastComments(result.posts, mutedUsersStore.getMutedUserIds(), authData.getCurrentUserId());
        }
        return result;
    }

    /**
     * Both comment loaders pass userIdForRemoveMute as myCommentId, so when it equals the current
     * user id nothing is removed.
     */
    private ProcessedAnswerPostComments filterPostComments(
            String myCommentId,
            ProcessedAnswerPostComments result
    ) {
        return applyMutedCommentsFilter(result, myCommentId);
    }

    private ProcessedAnswerPostComments filterSubComments(
            String myCommentId,
            ProcessedAnswerPostComments result
    ) {
        return applyMutedCommentsFilter(result, myCommentId);
    }

    @Override
    public int getCachedFeedCount() {
        return userSettings.getCachedFeedCount();
    }

    /**
     * First stage of getFeedTypeState: wraps the cached flag for the feed type in a Result without
     * touching DataStore, so loadFeedSetting can tell a cached value from a missing one.
     */
    private void emitFeedSetting(FeedType feedType, SingleEmitter emitter) {
        Boolean hint;
        switch (feedType) {
            case NEWS:
                hint = newsFeedEnabled;

                break;
            case FAVORITE:
                hint = favoriteFeedEnabled;

                break;
            case CHANNEL_FEED:
                hint = channelFeedEnabled;

                break;

            // Tag feeds have no stored flag and always report enabled, so they never reach
            // DataStore.
            case TAG:
                hint = Boolean.TRUE;

                break;
            // Any other feed type yields no cached value, which sends loadFeedSetting down the
            // DataStore path with a null key.
            default:
                hint = null;

                break;
        }

        emitter.onSuccess(Result.of(hint));
    }

    /**
     * Writes a value read from DataStore back into the cache; TAG and other types are ignored
     * because they have no field.
     */
    private void storeFeedSetting(FeedType feedType, Boolean hint) {
        switch (feedType) {
            case NEWS:
                newsFeedEnabled = hint;

                break;
            case FAVORITE:
                favoriteFeedEnabled = hint;

                break;
            case CHANNEL_FEED:
                channelFeedEnabled = hint;

                break;
            default:
                break;
        }
    }

    /**
     * Second stage of getFeedTypeState: a present cached value is returned as-is, otherwise the
     * flag is read once from DataStore with FALSE as default and cached via storeFeedSetting.
     */
    private SingleSource loadFeedSetting(FeedType feedType, Result result) {
        // Cached hits skip DataStore entirely; e.g. after enableFeedType(FAVORITE) sets
        // favoriteFeedEnabled, later FAVORITE queries return TRUE from memory.
        if (result.isPresent()) {
            return Single.just((Boolean) result.get())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        androidx.datastore.preferences.core.Preferences.Key key;
        switch (feedType) {
            case NEWS:
                key = KEY_FEED_ABOUT_HELPER;

                break;
            case FAVORITE:
                key = KEY_FEED_FAVORITE_HELPER;

                break;
            case CHANNEL_FEED:
                key = KEY_FEED_CHANNELS_HELPER;

                break;
            // A null key reaches getValueOrDefaultOnce for unmapped types; any error there is
            // turned into FALSE by getFeedTypeState's onErrorReturnItem.
            default:
                key = null;

                break;
        }

        // doOnSuccess fills the cache so the next call for the same type is answered by
        // emitFeedSetting.
        return app.datastore.PrefsHelperKt.getValueOrDefaultOnce(prefs, key, Boolean.FALSE)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(newValue -> storeFeedSetting(feedType, (Boolean) newValue));
    }

    @Override
    public Observable updateAlsaVio(
            Boolean showPregnantPosts,
            Integer pregnancyWeekMin,
            Integer pregnancyWeekMax,
            Boolean showChildPosts,
            Integer monthCountMin,
            Integer monthCountMax,
            Boolean isInPlan,
            Boolean isMyLocation,
            Boolean noGeoForTopPosts
    ) {
        // Only non-null arguments are sent, so the server changes only those settings; e.g.
        // showPregnantPosts=true and pregnancyWeekMax=20 with the rest null sends
        // {"feed_settings":{"pregnancy":true,"pregnancy_max":20}}.
        HashMap<String, Object> alsaVio = new HashMap<>();
        if (showPregnantPosts != null) {
            alsaVio.put("pregnancy", showPregnantPosts);
        }
        if (pregnancyWeekMin != null) {
            alsaVio.put("pregnancy_min", pregnancyWeekMin);
        }
        if (pregnancyWeekMax != null) {
            alsaVio.put("pregnancy_max", pregnancyWeekMax);
        }
        if (showChildPosts != null) {
            alsaVio.put("mom", showChildPosts);
        }
        if (monthCountMin != null) {
            alsaVio.put("child_month_min", monthCountMin);
        }
        if (monthCountMax != null) {
            alsaVio.put("child_month_max", monthCountMax);
        }
        if (isInPlan != null) {
            alsaVio.put("planning", isInPlan);
        }
        if (isMyLocation != null) {
            alsaVio.put("only_my_country", isMyLocation);
        }
        if (noGeoForTopPosts != null) {
            alsaVio.put("no_geo_for_top_posts", noGeoForTopPosts);
        }

        // The settings map is nested under "feed_settings", the same envelope updateFeedLocation
        // uses with putAlsaVio.
        HashMap<String, Object> data = new HashMap<>();
        data.put("feed_settings", alsaVio);

        return api.putAlsaVio(data)
                .compose(applyDefaultSettings());
    }


    @Override
    public Observable getSearchPosts(
            String searchPhrase,
            String cursor,
            boolean global,
            int count,
            int offset
    ) {
        // The Mapper runs on the computation scheduler so mapping search results stays off the
        // main thread; only the mapped result is delivered on the main thread.
        return groupsApi.getSearchPosts(searchPhrase, cursor, global, count, offset)
                .observeOn(Schedulers.computation())
                .map(searchResultMapper::map)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable getPostInfo(
            String postId,
            String commentIdToOpen,
            boolean isScrollToLastComment,
            boolean ascendingLastCommentFirst,
            boolean includeScrolledToCommentElement
    ) {
        HashMap<String, Object> query = new HashMap<>();
        if (commentIdToOpen != null) {
            query.put("comment_id", commentIdToOpen);
        }
        // comment_id is sent for any non-null id, but direction only for a non-empty one; an empty
        // string id therefore sends comment_id "" with no direction.
        if (!TextUtils.isEmpty(commentIdToOpen)) {
            query.put("direction", isScrollToLastComment ? "older" : "newer");
        }
        // order is 1 when ascendingLastCommentFirst is true and -1 otherwise, and is always
        // present.
        query.put("order", ascendingLastCommentFirst ? 1 : -1);
        if (includeScrolledToCommentElement) {
            query.put("with", "scrolled_comment");
        }
        query.put("with_comments", 1);

        // After mapping, filterMutedPostDetails strips muted users' comments from comments and
        // topComments unless the current user owns the post.
        return api.getPostInfo(postId, query)
                .observeOn(Schedulers.computation())
                .map(postInfoMapper::map)
                .map(result -> filterMutedPostDetails((ProcessedAnswerOnePost) result))
                .compose(applyDefaultSettings());
    }

    @Override
    public void setWidgetVisible(boolean visible) {
        widgetController.setExpanded(visible);
    }

    @Override
    public void addMentionSuggest(MentionSuggest mention) {
        mentionsRepository.add(mention);
    }

    @Override
    public void clearLoadingFlag() {
        loadingFlagStore.setLoading(false);
    }

    @Override
    public Observable getWidgetState() {
        return widgetRepository.getWidgetState();
    }

    @Override
    public void setScrollPosition(int position) {
        viewTracker.setScrollPosition(position);
    }

    @Override
    public Observable updateFeedLocation(
            Integer distanceRadius,
            Double longitude,
            Double latitude
    ) {
        // Same partial-update rule as updateAlsaVio: distance, lon and lat are sent only when
        // non-null, under "feed_settings".
        HashMap<String, Object> alsaVio = new HashMap<>();
        if (distanceRadius != null) {
            alsaVio.put("distance", distanceRadius);
        }
        if (longitude != null) {
            alsaVio.put("lon", longitude);
        }
        if (latitude != null) {
            alsaVio.put("lat", latitude);
        }

        HashMap<String, Object> data = new HashMap<>();
        data.put("feed_settings", alsaVio);

        return api.putAlsaVio(data)
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable editGroup(
            String idOfGroup,
            String group_type,
            String name,
            String description,
            String avatar,
            String cover,
            String category
    ) {
        return mediaApi.editGroup(idOfGroup, group_type, name, description, avatar, cover, category);
    }

    @Override
    public Observable getSubComments(
            String postId,
            String userIdForRemoveMute,
            String parentCommentId,
            String commentIdToOpen,
            boolean isScrollToLastComment,
            boolean ascendingLastCommentFirst,
            boolean includeScrolledToCommentElement,
            int perPage
    ) {
        HashMap<String, Object> query = new HashMap<>();
        if (commentIdToOpen != null) {
            query.put("comment_id", commentIdToOpen);
        }
        // A perPage of 0 leaves per_page out so the server's page size applies; any other value,
        // including negatives, is sent as given.
        if (perPage != 0) {
            query.put("per_page", perPage);
        }
        if (!TextUtils.isEmpty(commentIdToOpen)) {
            query.put("direction", isScrollToLastComment ? "older" : "newer");
        }
        query.put(
                "order", ascendingLastCommentFirst
                        ? 1
                        : -1
        );
        if (includeScrolledToCommentElement) {
            query.put("with", "scrolled_comment");
        }

        // userIdForRemoveMute goes to filterSubComments, which skips muting when it equals the
        // current user id.
        return api.getPostSubComments(postId, parentCommentId, query)
                .observeOn(Schedulers.computation())
                .map(commentsMapper::map)
                .map(result -> filterSubComments(userIdForRemoveMute, (ProcessedAnswerPostComments) result))
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable getPinnedPosts(Integer cursor) {
        return pinnedPostsApi.getPinnedPosts(cursor);
    }

    @Override
    public Single getPromoPosts() {
        return adsSource.getPromoPosts();
    }

    /**
     * The first call blocks on a DataStore read with FALSE as default; later calls, or calls after
     * setReverseFeed, return the cached value.
     */
    @Override
    public boolean isReverseFeed() {
        if (reverseFeed == null) {
            reverseFeed = app.datastore.PrefsHelperKt.getValueBlockingOrDefault(prefs, KEY_USER_FEED_REVERSE, Boolean.FALSE);
        }

        return reverseFeed;
    }

    @Override
    public void setReverseFeed(boolean reverseFeed) {
        // The cache is updated before the asynchronous DataStore write, so isReverseFeed reflects
        // the new value immediately even if the write has not finished.
        this.reverseFeed = reverseFeed;

        RxHelper.subscribeSingle(PrefsHelper.INSTANCE.put(prefs, KEY_USER_FEED_REVERSE, reverseFeed));
    }

    @Override
    public Observable loadCurrentUser() {
        return userApi.getPostDraft()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable getFeedActivityPosts(
            boolean isFeedByCommentActivity,
            String cursor,
            int count
    ) {
        // An empty or null cursor means the first page, sent without a direction; any cursor asks
        // for older items.
        String direction;
        if (TextUtils.isEmpty(cursor)) {
            direction = null;
        } else {
            direction = "older";
        }

        Observable observable;
        // The activity type string selects posts the user commented on ("post_comment") or liked
        // ("post_like").
        if (isFeedByCommentActivity) {
            observable = api.getFeedActivityPosts(cursor, direction, "post_comment", count);
        } else {
            observable = api.getFeedActivityPosts(cursor, direction, "post_like", count);
        }

        return observable.observeOn(Schedulers.computation())
                .map(feedMapper::map)
                .map(result -> filterMutedFeedPosts((ProcessedAnswerFeedPosts) result))
                .compose(applyDefaultSettings());
    }

    @Override
    public boolean isCommentsOpen() {
        // Comments count as open unless the setting is exactly "closed"; a null or any other value
        // yields true.
        return !TextUtils.equals(
                userSettings.isCommentsOpen(),
                "closed"
        );
    }

    @Override
    public void setUserSetting(String innovationModeAccepted) {
        userApi.deleteCommentDraft(innovationModeAccepted);
    }

    @Override
    public Observable editPost(
            String postId,
            String content,
            List list,
            String group_id,
            BasePost.AccessLevel accessLevel,
            boolean majorComments,
            boolean majorPostChildren,
            LocationCoordinates geoPos,
            UserShort userShort
    ) {
        // An empty content is sent as an explicit null so the server clears the text, unlike
        // addPost, which omits the key.
        HashMap<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(content)) {
            data.put("content", content);
        } else {
            data.put("content", null);
        }

        if (!TextUtils.isEmpty(group_id)) {
            data.put("group_id", group_id);
        }

        // A null list leaves images untouched on the server; an empty list sends an empty array
        // and so removes all images.
        if (list != null) {
            data.put("images", list.toArray(new String[list.size()]));
        }

        data.put("deny_comments", majorComments);
        data.put("hidden_comments", majorPostChildren);
        // accessLevel must be non-null here, since getValue() is called on it unconditionally.
        data.put("access_level", accessLevel.getValue());

        if (geoPos != null) {
            HashMap<String, Object> location = new HashMap<>();
            location.put("lat", geoPos.latitude);
            location.put("lon", geoPos.longitude);

            data.put("geo", location);
        }

        // applyUserOwner runs before postMapper so the mapped post already carries the caller's
        // UserShort as owner.
        return api.editPost(postId, data)
                .map(result -> applyUserOwner(userShort, result))
                .map(postMapper::map)
                .compose(applyDefaultSettings());
    }

    @Override
    public Single getCategories() {
        return categoriesRepository.getCategories()
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Turns a response without the created comment into an error stream and reports it to
     * Crashlytics, so processNewCommentResponse can rely on result.comment being non-null.
     */
    private static ObservableSource checkSentComment(AnswerOnePostComment result) {
        if (result.comment == null) {
            NullPointerException exception = new NullPointerException("Sent comment returned NULL from server");

            FirebaseCrashlytics.getInstance().recordException(exception);

            return Observable.error(exception);
        }

        return Observable.just(result);
    }

    @Override
    public Single addComment(
            String postId,
            String postOwnerId,
            String parentCommentId,
            String text,
            List photoList,
            String sticker
    ) {
        HashMap<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(text)) {
            data.put("content", text);
        }

        // photoList must be non-null because isEmpty() is called on it; photos take precedence and
        // a sticker is sent, as a one-element list, only when there are no photos.
        if (!photoList.isEmpty()) {
            data.put("images", photoList);
        } else if (!TextUtils.isEmpty(sticker)) {
            List<String> stickers = new ArrayList<>();
            stickers.add(sticker);

            data.put("stickers", stickers);
        }

        if (!TextUtils.isEmpty(parentCommentId)) {
            data.put("comment_id", parentCommentId);
        }

        // The API Observable is narrowed to its first item with firstOrError, so an empty stream
        // becomes a NoSuchElementException.
        return api.addComment(postId, data)
                .observeOn(Schedulers.computation())
                .flatMap(result -> checkSentComment(result))
                .map(answerOnePostComment -> processNewCommentResponse(postOwnerId, (AnswerOnePostComment) answerOnePostComment))
                .compose(applyDefaultSettings())
                .firstOrError();
    }

    /**
     * myCommentId is the post owner's id as passed by addComment; it decides both hiding by
     * relation 8 and the isPostOwnersComment flag.
     */
    private ProcessedAnswerOnePostComment processNewCommentResponse(
            String myCommentId,
            AnswerOnePostComment result
    ) {
        if (result.users == null) {
            result.users = new ArrayList<>();
        }

        if (result.usedTags == null) {
            result.usedTags = new ArrayList<>();
        }

        // Null users and usedTags are replaced on the answer itself, but a null comment list is
        // replaced only locally, so result.comments may stay null.
        List<PostComment> comments = result.comments == null ? new ArrayList<>() : result.comments;

        // When the surrounding comment list yields no first id, the new comment's id is used as
        // both first and last, so the UI still gets an anchor; e.g. an empty list with comment id
        // "c9" gives ("c9","c9").
        Pair<String, String> lastAdapterPosition = FeedPostProcessor.getFirstAndLastCommentIds(comments);
        String firstCommentId = lastAdapterPosition.first;
        String lastCommentId = lastAdapterPosition.second;
        if (firstCommentId == null) {
            firstCommentId = result.comment.id;
            lastCommentId = firstCommentId;
        }

        // True when the post belongs to the current user; only then are comments from users with
        // relation 8 kept.
        boolean isUserComment = TextUtils.equals(myCommentId, authData.getCurrentUserId());

        // Each comment is matched with its owner in users by id, gets that UserShort as owner, and
        // is removed through the iterator when the relation rule hides it.
        ListIterator<PostComment> listIterator = comments.listIterator();
        while (listIterator.hasNext()) {
            PostComment comment = listIterator.next();
            for (UserShort userShort : result.users) {
                if (!TextUtils.equals(comment.ownerId, userShort.id)) {
                    continue;
                }

                comment.owner = userShort;
                // relation 4 always hides the comment, relation 8 only when the post is not the current user's
                if (userShort.hasRelation(4)
                        || !isUserComment && userShort.hasRelation(8)) {
                    listIterator.remove();
                }

                break;
            }

            // Every comment except the one just sent is marked unread, including ones removed just
            // above, since the flags are set on the object after removal.
            if (!TextUtils.equals(comment.id, result.comment.id)) {
                comment.isNotRead = true;
            }
            // A comment is flagged as the post owner's when its ownerId equals the post owner id
            // passed in.
            comment.isPostOwnersComment = TextUtils.equals(myCommentId, comment.ownerId);
        }

        // Muting runs on result.comments, which is the same list as comments when the server sent
        // one; if it was null, applyMutedFilter receives null and does nothing.
        applyMutedFilter(result.comments, myCommentId);

        return new ProcessedAnswerOnePostComment(
                result.comment,
                comments,
                result.users,
                result.usedTags,
                firstCommentId,
                lastCommentId
        );
    }

    @Override
    public void enableFeedType(FeedType feedType) {
        // Only FAVORITE and CHANNEL_FEED are handled here; NEWS goes through enableNewsFeed. Each
        // sets the cache to TRUE, then persists it asynchronously.
        switch (feedType) {
            case FAVORITE:
                favoriteFeedEnabled = Boolean.TRUE;

                RxHelper.subscribeSingle(PrefsHelper.INSTANCE.put(prefs, KEY_FEED_FAVORITE_HELPER, favoriteFeedEnabled));

                break;

            case CHANNEL_FEED:
                channelFeedEnabled = Boolean.TRUE;

                RxHelper.subscribeSingle(PrefsHelper.INSTANCE.put(prefs, KEY_FEED_CHANNELS_HELPER, channelFeedEnabled));

                break;

            default:
                break;
        }
    }

    @Override
    public void setSearchLimit(int limit) {
        hintStore.setSearchLimit(limit);
    }

    @Override
    public Single getWidgetUpdates() {
        return widgetController.loadState();
    }

    @Override
    public void setSearchQuery(String text) {
        userApi.savePostDraft(text);
    }

    public Observable sendPromoPostSeen(String id) {
        return api.sendPromoPostSeen(id)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public void clearCache() {
        cacheController.clearCache();
    }

    @Override
    public Observable setPostPinned(String postId, boolean isPinned) {
        if (isPinned) {
            return api.pinPost(postId)
                    .compose(applyDefaultSettings())
                    .compose(transformToBaseAnswer());
        } else {
            return api.unpinPost()
                    .compose(applyDefaultSettings())
                    .compose(transformToBaseAnswer());
        }
    }

    @Override
    public Single getUserPosts(String initiatorUserId) {
        return userApi.getCommentDraft(initiatorUserId);
    }

    /**
     * Returns true when the promo's analyticsId was already recorded and does no network work;
     * otherwise it records the id, reports the view and fires tracking pixels, then returns false.
     */
    @Override
    public boolean trackPromoPost(PromoPost promoPost) {
        if (promoSeenStore.getSeenAnalyticsIds().contains(promoPost.analyticsId)) {
            return true;
        }

        // The id is stored before the requests start, so a second call made while they are in
        // flight returns true and does not report twice.
        promoSeenStore.addSeenAnalyticsId(promoPost.analyticsId);

        // Fire-and-forget: errors are completed away and the result is ignored, so a failed report
        // does not resurface or retry.
        sendPromoPostSeen(promoPost.id)
                .onErrorComplete()
                .ignoreElements()
                .subscribe();

        // The view pixel and the tracking URL are requested independently; either may be missing,
        // and a null pixels object skips both.
        if (promoPost.pixels != null && !TextUtils.isEmpty(promoPost.pixels.pixelView)) {
            requestAdFoxUrl(promoPost.pixels.pixelView);
        }
        if (promoPost.pixels != null && !TextUtils.isEmpty(promoPost.pixels.tracking)) {
            requestAdFoxUrl(promoPost.pixels.tracking);
        }

        return false;
    }

    @Override
    public Observable getFeedAreaPostCount(
            int distanceRadius,
            double lon,
            double lat,
            String image
    ) {
        // The API takes latitude before longitude, the reverse of this method's parameter order.
        return api.getFeedAreaPostCount(lat, lon, distanceRadius, image)
                .compose(applyDefaultSettings());
    }

    @Override
    public void enableNewsFeed(FeedType feedType) {
        switch (feedType) {
            case NEWS:
                newsFeedEnabled = Boolean.TRUE;

                RxHelper.subscribeSingle(PrefsHelper.INSTANCE.put(prefs, KEY_FEED_ABOUT_HELPER, newsFeedEnabled));

                break;

            default:
                break;
        }
    }

    @Override
    public void setPregnancyWidgetState(PregnancyWidgetState widgetState) {
        widgetController.saveState(widgetState);
    }

    @Override
    public void updateUserSetting(String nickname, String image) {
        userApi.saveCommentDraft(nickname, image);
    }

    @Override
    public void addCategory(String category) {
        categoriesRepository.addCategory(category);
    }

    @Override
    public int getNotificationCount() {
        return userSettings.getNotificationCount();
    }

    @Override
    public void setPromoViews(String id, int views) {
        promoSeenStore.setPromoViews(id, views);
    }

    @Override
    public void clearSeenPromos() {
        promoSeenStore.clearSeen();
    }

    @Override
    public Observable deletePost(BasePost basePost) {
        return api.deletePost(basePost.id)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable getCommentEnvironment(String postId) {
        // The environment request sends no query parameters, and its answer uses the same mapper
        // and muting filter as getPostInfo.
        HashMap<String, Object> query = new HashMap<>();

        return api.getCommentEnvironment(postId, query)
                .observeOn(Schedulers.computation())
                .map(postInfoMapper::map)
                .map(result -> filterMutedPostDetails((ProcessedAnswerOnePost) result))
                .compose(applyDefaultSettings());
    }

    @Override
    public void clearSearchHistory() {
        userApi.clearAllDrafts();
    }

    @Override
    public Observable deletePostThanks(String id) {
        return api.deleteThanks("post", id)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable setCommentSubscription(String postId, boolean enable) {
        if (enable) {
            return api.unsubscribeForPostComments(postId)
                    .compose(transformToBaseAnswer())
                    .compose(applyDefaultSettings());
        } else {
            return api.subscribeForPostComments(postId)
                    .compose(transformToBaseAnswer())
                    .compose(applyDefaultSettings());
        }
    }

    @Override
    public Observable deleteComment(String postId, String commentId) {
        return api.deleteComment(postId, commentId)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public boolean isBannerDismissed() {
        return hintStore.isBannerDismissed();
    }

    @Override
    public boolean isFirstLaunch() {
        return userSettings.isFirstLaunch();
    }

    @Override
    public Observable editComment(
            String postId,
            String editedCommentId,
            String parentCommentId,
            String text,
            List images
    ) {
        HashMap<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(text)) {
            data.put("content", text);
        } else {
            data.put("content", null);
        }

        if (images != null) {
            data.put("images", images.toArray(new String[images.size()]));
        }

        return api.editComment(postId, parentCommentId, data)
                .map(result -> processNewComment(editedCommentId, result))
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable getAlsaVio() {
        return alsaVioApi.getAlsaVio();
    }

    @Override
    public Single getMentionSuggests() {
        return mentionsRepository.getMentionSuggests()
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable getPublishGroups() {
        return api.getPublishGroups()
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable sayThanksToPost(String postId) {
        return api.sayThanks("post", postId)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable sayThanksToComment(String commentId) {
        return api.sayThanks("comment", commentId)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable likeComment(String commentId) {
        return api.likeComment(commentId)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable likePost(String postId) {
        return api.likePost(postId)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Integer getPromoViews(String id) {
        return promoSeenStore.getPromoViews(id);
    }

    @Override
    public Single getFeedTypeState(FeedType feedType) {
        // The cached value is read on the main thread, and DataStore is consulted only on a miss.
        // Any error along the way becomes FALSE, so callers never see a failure, only a disabled
        // flag.
        return Single.create(emitter -> emitFeedSetting(feedType, emitter))
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(result -> loadFeedSetting(feedType, (Result) result))
                .onErrorReturnItem(Boolean.FALSE);
    }

    @Override
    public Observable addPost(
            String content,
            List photoList,
            String groupId,
            String childSetting,
            BasePost.AccessLevel accessLevel,
            boolean majorComments,
            boolean majorPostChildren,
            LocationCoordinates localPos,
            CurrentUser currentUser
    ) {
        // Unlike editPost, empty fields are omitted rather than sent as null, because a new post
        // has nothing to clear.
        HashMap<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(content)) {
            data.put("content", content);
        }

        if (!TextUtils.isEmpty(groupId)) {
            data.put("group_id", groupId);
        }

        // A single child setting is sent as a one-element list; an empty or null one omits the
        // key.
        if (!TextUtils.isEmpty(childSetting)) {
            List<String> childSettings = new ArrayList<>();
            childSettings.add(childSetting);

            data.put("child_settings", childSettings);
        }

        // Images are sent only for a non-empty list, as a String array.
        if (photoList != null && !photoList.isEmpty()) {
            data.put("images", photoList.toArray(new String[photoList.size()]));
        }

        data.put("deny_comments", majorComments);
        data.put("hidden_comments", majorPostChildren);
        data.put("access_level", accessLevel.getValue());

        if (localPos != null) {
            HashMap<String, Object> location = new HashMap<>();
            location.put("lat", localPos.latitude);
            location.put("lon", localPos.longitude);

            data.put("geo", location);
        }

        // applyCurrentUserOwner sets the local user as owner before mapping, so the created post
        // renders with the author immediately.
        return api.addPost(data)
                .map(result -> applyCurrentUserOwner(currentUser, result))
                .map(postMapper::map)
                .compose(applyDefaultSettings());
    }

    @Override
    public Single addSubComment(
            String postId,
            String postOwnerId,
            String parentCommentId,
            String replyCommentId,
            String text,
            List photoList,
            String sticker
    ) {
        HashMap<String, Object> data = new HashMap<>();
        if (!TextUtils.isEmpty(text)) {
            data.put("content", text);
        }

        // Same rules as addComment: photoList must be non-null, and a sticker is used only when
        // there are no photos.
        if (!photoList.isEmpty()) {
            data.put("images", photoList);
        } else if (!TextUtils.isEmpty(sticker)) {
            List<String> stickers = new ArrayList<>();
            stickers.add(sticker);

            data.put("stickers", stickers);
        }

        // replyCommentId names the comment being answered inside the thread given by
        // parentCommentId; it is omitted when empty.
        if (!TextUtils.isEmpty(replyCommentId)) {
            data.put("comment_id", replyCommentId);
        }

        // Shares the null-comment check, firstOrError narrowing and post-owner handling with
        // addComment, but uses processPostCommentResponse for the result.
        return api.addSubComment(postId, parentCommentId, data)
                .observeOn(Schedulers.computation())
                .flatMap(result -> checkSentSubComment(result))
                .map(result -> processPostCommentResponse(postOwnerId, (AnswerOnePostComment) result))
                .compose(applyDefaultSettings())
                .firstOrError();
    }

    /**
     * Unlike processNewCommentResponse, all three lists are normalised on the answer itself, and
     * owner matching and relation handling are delegated to FeedPostProcessor.processComments.
     */
    private ProcessedAnswerOnePostComment processPostCommentResponse(
            String myCommentId,
            AnswerOnePostComment result
    ) {
        if (result.comments == null) {
            result.comments = new ArrayList<>();
        }

        if (result.users == null) {
            result.users = new ArrayList<>();
        }

        if (result.usedTags == null) {
            result.usedTags = new ArrayList<>();
        }

        // The returned pair fills the same first and last comment id slots that
        // processNewCommentResponse fills by hand.
        Pair<String, String> lastAdapterPosition = FeedPostProcessor.processComments(
                result.comments,
                result.users,
                false
        );

        // Every comment other than the one just sent is marked unread, and ownership is compared
        // against the post owner id passed in.
        for (PostComment comment : result.comments) {
            if (!TextUtils.equals(comment.id, result.comment.id)) {
                comment.isNotRead = true;
            }
            comment.isPostOwnersComment = TextUtils.equals(myCommentId, comment.ownerId);
        }

        applyMutedFilter(result.comments, myCommentId);

        return new ProcessedAnswerOnePostComment(
                result.comment,
                result.comments,
                result.users,
                result.usedTags,
                lastAdapterPosition.first,
                lastAdapterPosition.second
        );
    }

    @Override
    public Observable getFeedPosts(
            String anchor,
            FeedType type,
            int perPage,
            int numPage
    ) {
        // Direction is decided before a null type defaults to NEWS; e.g. anchor "p1" with
        // CHANNEL_FEED gives "desc", anchor "p1" with null type gives "older", and an empty anchor
        // always gives null.
        String direction;
        if (TextUtils.isEmpty(anchor)) {
            direction = null;
        } else if (type == FeedType.CHANNEL_FEED) {
            direction = "desc";
        } else {
            direction = "older";
        }

        if (type == null) {
            type = FeedType.NEWS;
        }

        // A perPage of zero or less sends no page size, leaving the server default.
        Integer pageSize = null;
        if (perPage > 0) {
            pageSize = perPage;
        }

        Observable<AnswerFeedPosts> apiCall;
        // TAG and any other type, including a null type defaulted to NEWS, use the news endpoint.
        switch (type) {
            case FAVORITE:
                apiCall = api.getFeedFavoritePosts(anchor, direction, pageSize, numPage);

                break;
            case CHANNEL_FEED:
                apiCall = api.getFeedChannelsPosts(anchor, direction, pageSize, numPage);

                break;
            default:
                apiCall = api.getFeedNewsPosts(anchor, direction, pageSize, numPage);

                break;
        }

        // Mapping and muted filtering run on the computation scheduler before the inherited
        // default settings are applied.
        return apiCall.observeOn(Schedulers.computation())
                .map(feedMapper::map)
                .map(result -> filterMutedFeedPostsReordered((ProcessedAnswerFeedPosts) result))
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable deleteCommentThanks(String commentId) {
        return api.deleteThanks("comment", commentId)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable getFeedTips() {
        return widgetRepository.getFeedTips();
    }

    @Override
    public void requestAdFoxUrl(String url) {
        adFoxRequester.requestAdFoxUrl(url);
    }

    @Override
    public Observable getPostComments(
            String postId,
            String userIdForRemoveMute,
            String commentIdToOpen,
            int perPage,
            boolean isScrollToLastComment,
            boolean ascendingLastCommentFirst,
            boolean includeScrolledToCommentElement
    ) {
        HashMap<String, Object> query = new HashMap<>();
        if (commentIdToOpen != null) {
            query.put("comment_id", commentIdToOpen);
        }
        if (perPage != 0) {
            query.put("per_page", perPage);
        }
        // As in getPostInfo, an empty commentIdToOpen still sends comment_id but no direction.
        if (!TextUtils.isEmpty(commentIdToOpen)) {
            query.put("direction", isScrollToLastComment ? "older" : "newer");
        }

        query.put(
                "order",
                ascendingLastCommentFirst ? 1 : -1
        );
        if (includeScrolledToCommentElement) {
            query.put("with", "scrolled_comment");
        }

        return api.getPostComments(postId, query)
                .observeOn(Schedulers.computation())
                .map(commentsMapper::map)
                .map(result -> filterPostComments(userIdForRemoveMute, (ProcessedAnswerPostComments) result))
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable sendBrandingPressed(String id) {
        return api.sendBrandingPressed(id)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable sendPromoButtonPressed(String id) {
        return api.sendPromoButtonPressed(id)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable subscribeGroup(String groupId) {
        return groupsApi.subscribeGroup(groupId)
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable getGroup(String groupId) {
        // A failed group request yields a default-constructed AnswerGroup instead of an error, so
        // subscribers get an empty group rather than an error.
        return api.getGroup(groupId)
                .onErrorReturnItem(new AnswerGroup())
                .compose(applyDefaultSettings());
    }

    /**
     * Group posts come in the feed's shape; the channel screen itself hides the channel in their headers.
     */
    @Override
    public Observable loadGroupPosts(String groupId, String postId, boolean isRefreshing, int perPage, int page) {
        // direction is "older" only when paging from a postId; the fourth argument is always null.
        // These posts are mapped but not passed through the muted-user filter.
        return api.getGroupPosts(groupId, postId, TextUtils.isEmpty(postId) ? null : "older", null, perPage, page)
                .observeOn(Schedulers.computation())
                .map(feedMapper::map)
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable unLikeComment(String commentId) {
        return api.unLikeComment(commentId)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable unLikePost(String postId) {
        return api.unLikePost(postId)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable unsubscribeGroup(String groupId) {
        return groupsApi.unsubscribeGroup(groupId)
                .compose(applyDefaultSettings());
    }

    @Override
    public void applyMutedUsers(BasePost post) {
        // Unlike filterMutedFeedPosts, this runs whether or not mutedUsersStore.isEnabled() is
        // true.
        FeedPostProcessor.removeBlockedLastComments(SingleListFactory.listOf(post), mutedUsersStore.getMutedUserIds(), authData.getCurrentUserId());
    }

    @Override
    public boolean isNotificationsEnabled() {
        return hintStore.isNotificationsEnabled();
    }

    @Override
    public void setNotificationCount(int count) {
        hintStore.setNotificationCount(count);
    }

    @Override
    public Single loadFeedTypeSettings() {
        // First reads whether location is enabled, logs, then asks locationSource for a location
        // whatever the flag's value.
        return Single.fromCallable(locationSource::isEnabled)
                .doOnSuccess(result -> logLastLocationRequest(result))
                .flatMap(result -> requestLocation(result));
    }

    @Override
    public Observable changePostsPrivacy(BasePost.AccessLevel accessLevel) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("access_level_to", accessLevel.getValue());

        return api.changePostsPrivacy(data)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    @Override
    public Observable sendPost(String text, String file, String version, String email, String deviceId,
                               String platform, String locale) {
        // text, version, email, device_id, platform and locale are always present, possibly null,
        // while file is included only when non-empty.
        HashMap<String, Object> data = new HashMap<>();
        data.put("text", text);
        if (!TextUtils.isEmpty(file)) {
            data.put("file", file);
        }
        data.put("version", version);
        data.put("email", email);
        data.put("device_id", deviceId);
        data.put("platform", platform);
        data.put("locale", locale);

        return api.sendFeedBack(data)
                .compose(transformToBaseAnswer())
                .compose(applyDefaultSettings());
    }

    /**
     * Auth-event handler from the constructor: resets the loading flag and clears the stored
     * widget state.
     */
    private static void finishLoading(LoadingFlagStore loadingFlagStore, ScreenManager widgetController, Unit unit) {
        loadingFlagStore.setLoading(false);

        widgetController.clearState();
    }

    /**
     * parentId is the id for which muting is skipped: when it equals the current user id, or the
     * list is null, or muting is off, the result is returned untouched.
     */
    private ProcessedAnswerPostComments applyMutedCommentsFilter(ProcessedAnswerPostComments result, String parentId) {
        String currentUser = authData.getCurrentUserId();

        if (!TextUtils.equals(currentUser, parentId)
                && result.comments != null && mutedUsersStore.isEnabled()) {
            removeMutedComments(result.comments, mutedUsersStore.getMutedUserIds(), currentUser, null);
        }

        return result;
    }

    /**
     * Same rule as applyMutedCommentsFilter but for a raw list, which is modified in place.
     */
    private void applyMutedFilter(List comments, String parentId) {
        String currentUser = authData.getCurrentUserId();

        if (!TextUtils.equals(currentUser, parentId)
                && comments != null && mutedUsersStore.isEnabled()) {
            removeMutedComments(comments, mutedUsersStore.getMutedUserIds(), currentUser, null);
        }
    }

    /**
     * Walks the list and removes, in place, each comment whose markup URLs match a muted id,
     * recursing into sub-comments of those that stay. postOwnerId is null at the top level and the
     * parent comment's owner during recursion.
     */
    private void removeMutedComments(List comments, List mutedUserIds, String myCommentId, String postOwnerId) {
        // Empty lists return early, so the recursion ends at leaves without sub-comments.
        if (comments.isEmpty()) {
            return;
        }

        ListIterator listIterator = comments.listIterator();
        while (listIterator.hasNext()) {
            PostComment comment = (PostComment) listIterator.next();
            // The current user's own comments are always kept, and when postOwnerId equals the
            // current user id the whole level is kept; a kept-by-ownership comment is not
            // descended into.
            if (TextUtils.equals(comment.ownerId, myCommentId)
                    || TextUtils.equals(postOwnerId, myCommentId)) {
                continue;
            }

            // A comment without markup URLs is treated as having none, so it is never removed
            // itself, though its sub-comments are still checked.
            List<TextMarkupUrl> textMarkupUrls = comment.textMarkupUrls;
            if (textMarkupUrls == null) {
                textMarkupUrls = new ArrayList<>();
            }
            boolean isMatches = false;
            // Removal happens at the first URL that FeedPostProcessor.matchesAnyPattern matches
            // against mutedUserIds; the break ensures remove() is called once per comment, as
            // ListIterator requires.
            for (TextMarkupUrl markupUrl : textMarkupUrls) {
                if (FeedPostProcessor.matchesAnyPattern(markupUrl.url, mutedUserIds)) {
                    listIterator.remove();

                    isMatches = true;
                }

                if (isMatches) {
                    break;
                }
            }

            // Only surviving comments are recursed into, since a removed comment takes its
            // sub-comments with it.
            if (!isMatches) {
                if (comment.subComments != null) {
                    removeMutedComments(comment.subComments, mutedUserIds, myCommentId, comment.ownerId);
                }
            }
        }
    }

    /**
     * Sub-comment counterpart of checkSentComment, with its own Crashlytics message so the two
     * failures can be told apart.
     */
    private static ObservableSource checkSentSubComment(AnswerOnePostComment result) {
        if (result.comment == null) {
            NullPointerException exception = new NullPointerException("Sent sub comment returned NULL from server");

            FirebaseCrashlytics.getInstance().recordException(exception);

            return Observable.error(exception);
        }

        return Observable.just(result);
    }

    /**
     * result.post must be non-null, since its ownerId is read unconditionally.
     */
    private ProcessedAnswerOnePost filterMutedPostDetails(ProcessedAnswerOnePost result) {
        String currentUser = authData.getCurrentUserId();
        // Post owners see every comment on their own posts; others have muted comments removed
        // from both the main list and topComments.
        if (!TextUtils.equals(currentUser, result.post.ownerId) && result.comments != null
                && mutedUsersStore.isEnabled()) {

            removeMutedComments(result.comments, mutedUsersStore.getMutedUserIds(), currentUser, null);

            if (result.topComments != null) {
                removeMutedComments(result.topComments, mutedUsersStore.getMutedUserIds(),
                        currentUser, null);
            }
        }

        return result;
    }

    private void logLastLocationRequest(Boolean result) {
        AppLogger.logDebug(this, "requestLastLocation requestLocationWithCallback()");
    }

    /**
     * Ignores the enabled flag and returns locationSource's own location request.
     */
    private SingleSource requestLocation(Boolean result) {
        return locationSource.requestLocation();
    }
}
