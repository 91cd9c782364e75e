/*
 * Presenter for a post search screen: it resolves search parameters, pages post results from
 * SearchRepository, enriches them, and keeps them in a mixed item list shown by a SearchView2.
 * initSearch must run before attachView, because attachView reads the source, root flag and filter
 * flag that only initSearch sets. Parameters are published once through an AsyncSubject, and
 * searches started before they arrive wait on it. Each result or error writes the items and paging
 * state to SavedStateStore under the screen tag, and attachView reads them back when it receives a
 * saved Bundle. Query history is cached in lastRequests and shown as suggestion rows.
 */
package app.search;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;

import app.contract.AnalyticsTracker;
import app.contract.CollectionRepository;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.FragmentComponent;
import app.contract.ImageRepository;
import app.contract.LifecycleCallbacks;
import app.contract.SavedStateStore;
import app.contract.ScreenTracker;
import app.contract.SearchRepository;
import app.contract.UserRepository;


import app.helpers.FamilyItemTypeMapper;
import app.helpers.PostMediaSource;

import app.postdetail.PostCommentsFragment;
import app.postdetail.PostCommentsView;

import app.search.event.PositionEvent;
import app.search.event.SearchPostQueryEvent;
import app.search.filter2.SearchFilterFragment;

import app.ui.location.LocationPickerFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.City;
import com.dorriren.preggie.data.model.Country;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.Image;
import com.dorriren.preggie.data.model.LastComment;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.Region;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.BookmarkCollection;
import com.dorriren.preggie.data.model.post.PostComplain;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.model.user.UserBase;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerSearchPosts;
import com.dorriren.preggie.domain.models.ListEmptyItem;
import com.dorriren.preggie.domain.models.complain.ComplainTarget;
import com.dorriren.preggie.domain.models.search.PeriodFilter;
import com.dorriren.preggie.domain.models.search.SearchGeoFilter;
import com.dorriren.preggie.domain.models.search.SearchParamsPost;
import com.dorriren.preggie.domain.models.search.SearchPostArea;
import com.dorriren.preggie.domain.models.search.SearchPostSortType;
import com.dorriren.preggie.domain.models.search.SearchPostUserRequest;
import com.dorriren.preggie.domain.models.search.SearchResultCounter;
import com.dorriren.preggie.domain.models.search.SearchSource;
import com.dorriren.preggie.domain.models.search.SearchSuggestItem;
import com.dorriren.preggie.domain.models.search.SearchSuggestNewItem;
import com.dorriren.preggie.domain.models.search.SearchSuggestsHeader;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.ui.base.post.BasePostPresenter;
import com.dorriren.preggie.util.AppBarOffsetListener;
import com.dorriren.preggie.util.DimensionUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchPostsPresenter
	extends BasePostPresenter<SearchView2>
	implements SearchPresenter
{
	/**
	 * Mixed list behind the view: BasePost results, a SearchResultCounter row at index 0 for
	 * non-root searches, or a single ListEmptyItem. Position arguments of updatePostAt, showPostAt
	 * and similar methods index into this list.
	 */
	private ArrayList items;

	private String channelId;
	private String userId;
	private String query;
	private String userName;
	private String subtitle;
	private Image image;
	private SearchSource source;
	/**
	 * Cursor returned by the last answer and sent with the next page request.
	 */
	private String scrollId;
	/**
	 * 0 before the first result, set to 1 after it, then raised by one for each non-empty page
	 * that follows.
	 */
	private int page;
	/**
	 * Query history for the current channel or user, newest first; storeRequests fills it from the
	 * repository, and saveRequest and onSuggestHeaderClick edit it locally.
	 */
	private ArrayList lastRequests;
	private SearchParamsPost searchParams;
	private CurrentUser currentUser;

	/**
	 * Completes with the first resolved parameters from emitParams, or errors through
	 * onParamsSourceError. As an AsyncSubject it also hands that final value to subscribers that
	 * attach after completion, so waiting searches and filter titles still receive it.
	 */
	private final io.reactivex.rxjava3.subjects.AsyncSubject paramsSubject = io.reactivex.rxjava3.subjects.AsyncSubject.create();


	private String lastInput;
	/**
	 * Whether the search toolbar is shown; root searches force it false, and setInputVisible does
	 * not change it for them.
	 */
	private volatile boolean inputVisible = true;
	private boolean isRootSearch;
	private boolean filtersEnabled;
	private boolean allPostsDisplayed;
	private boolean appBarExpanded = true;

	private final SearchRepository searchRepository;
	private final SavedStateStore savedStateStore;

	/**
	 * Time the location picker was last opened, used by onClearFilters to ignore taps within one
	 * second.
	 */
	private long lastRequestTime = 0;

	/**
	 * Total reported by the server, clamped at zero by setResultsCount and lowered by one in
	 * showPostAt.
	 */
	private int resultsCount = 0;

	public SearchPostsPresenter(
		final FragmentComponent component,
		final DeeplinkHandler deeplinkHandler,
		final UserRepository userRepository,
		final DimensionUtils dimensionUtils,
		final FamilyUseCase familyUseCase,
		final SearchRepository searchRepository,
		final AnalyticsTracker analyticsTracker,
		final Context context,
		final LifecycleCallbacks lifecycleCallbacks,
		final PostMediaSource mediaSource,
		final ImageRepository imageRepository,
		final CollectionRepository bookmarkRepository,
		final ScreenTracker screenTracker,
		final SavedStateStore savedStateStore
	)
	{
		super(
			component,
			deeplinkHandler,
			userRepository,
			familyUseCase,
			dimensionUtils,
			analyticsTracker,
			context,
			lifecycleCallbacks,
			mediaSource,
			imageRepository,
			bookmarkRepository,
			screenTracker
		);

		this.items = new ArrayList();
		this.searchRepository = searchRepository;
		this.savedStateStore = savedStateStore;
	}

	@Override
	protected void refreshFeed()
	{
		// Snapshot list, so later adds and removes on items do not reach the stored list.
		final ArrayList saved = items == null
								? new ArrayList()
								: new ArrayList(items);

		// The cursor, page, count and history are stored beside the items so restoreState can
		// resume load-more from the same point.
		final Bundle bundle = new Bundle();
		bundle.putString("search_post_saved_scroll_id", scrollId);
		bundle.putInt("search_post_saved_page", page);
		bundle.putInt("search_post_saved_results_count", resultsCount);
		bundle.putParcelableArrayList("search_post_saved_last_requests", lastRequests);

		// Stored under customTag with the current time; restoreStateSingle reads the entry back by
		// the same tag.
		savedStateStore.saveState(new SavedState(
			customTag,
			System.currentTimeMillis(),
			saved,
			null,
			null,
			bundle
		));
	}

	/**
	 * Order matters: header, filter title and toolbar are set first, and loadInitialPosts runs
	 * only after any stored state has been applied to items.
	 */
	@Override
	public void attachView(final SearchView2 view, final Bundle state)
	{
		super.attachView(view, state);

		// The current user fills the location filter menu and is cached in currentUser; the quick
		// geo filter handlers return early until it arrives.
		addDisposable(
			userRepository.getCurrentUser()
						  .onTerminateDetach()
						  .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
						  .subscribe(
							  user -> showUserLocation(user),
							  error -> error.printStackTrace()
						  )
		);

		// Only text and flags come from the Bundle; the paging position and results count come
		// back later from the stored SavedState through restoreState.
		if (state != null)
		{
			lastInput = state.getString("SAVED_LAST_INPUT");
			query = state.getString("SAVED_QUERY");
			channelId = state.getString("SAVED_CHANNEL_ID");
			userId = state.getString("SAVED_USER_ID");
			searchParams = (SearchParamsPost) state.getParcelable("search_post_saved_settings");
			inputVisible = state.getBoolean("search_post_saved_input_visibility", true);
			allPostsDisplayed = state.getBoolean("search_post_saved_post_last_requests_all_displayed", false);
			appBarExpanded = state.getBoolean("SAVED_SETTINGS_EXPANDED_STATE", true);
		}

		// Root searches hide the toolbar and reset the count. Other sources show a header built
		// from the name, image and subtitle given to initSearch, with an "@" prefix for a profile
		// feed.
		if (isRootSearch)
		{
			inputVisible = false;
			resultsCount = 0;

			getView().hideToolbar();
		}
		else
		{
			final boolean profileSearch = source == SearchSource.SEARCH_SOURCE_USER_FEED;
			final String title = profileSearch ? "@" + userName : userName;
			getView().setHeaderInfo(
				title,
				profileSearch,
				image,
				subtitle,
				context.getString(
					source == SearchSource.SEARCH_SOURCE_USER_FEED
					? 2131953753
					: 2131951978
				)
			);
			getView().setQueryText(query);
		}

		// With filters enabled but parameters still pending, the filter button is titled when
		// paramsSubject completes, and on error it falls back to defaults. Otherwise existing
		// parameters are used, or defaults are created right away.
		if (filtersEnabled && searchParams == null)
		{
			addDisposable(
				paramsSubject.subscribe(
					params -> showFilterTitle((SearchParamsPost) params),
					error -> onSearchParamsError((Throwable) error)
				)
			);
		}
		else
		{
			if (searchParams == null)
				searchParams = new SearchParamsPost();

			showFilterTitle(searchParams);
		}

		if (!isRootSearch && !TextUtils.isEmpty(lastInput))
			getView().applyInput(lastInput, false);

		getView().setToolbarVisible(inputVisible);

		sendScreenNameToAnalytics();

		// With a saved Bundle, loading waits for the stored SavedState. A restore error is logged
		// to Crashlytics by doOnError and then swallowed by onErrorComplete, so loadInitialPosts
		// still runs.
		if (state != null)
		{
			addDisposable(
				restoreStateSingle()
					.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
					.flatMapCompletable(savedState -> restoreState((SavedState) savedState))
					.doOnError(error -> onRestoreSearchPostsError(error))
					.onErrorComplete()
					.subscribe(
						this::loadInitialPosts,
						error -> onRestoreSearchPostsFailure(error)
					)
			);
		}
		else
		{
			loadInitialPosts();
		}
	}

	/**
	 * Restored items are shown as they are. A query whose parameters are pending waits for
	 * paramsSubject. Any other non-empty query searches at once. With no items and no query
	 * nothing is fetched. Suggestions load only outside root search, and pending fragment results
	 * are handled last.
	 */
	private void loadInitialPosts()
	{
		AppLogger.logDebugWithTag("SEARCH", "attachView position POSTS; query = " + query + "; items size = " + (items == null ? null : items.size()));

		if (items != null && !items.isEmpty())
		{
			getView().showItems(items);
		}
		else if (!TextUtils.isEmpty(query) && filtersEnabled && searchParams == null)
		{
			addDisposable(
				paramsSubject.subscribe(
					params -> retrySearch((SearchParamsPost) params),
					error -> onDefaultParamsError((Throwable) error)
				)
			);
		}
		else if (!TextUtils.isEmpty(query))
			doOnSearchPressed(query);

		getView().allowStateRestoration();

		if (!isRootSearch)
			loadSuggestions();

		loadFragmentResults();
	}

	/**
	 * A name is passed only when its code or id is set; for example, regionId 0 gives a null
	 * region name.
	 */
	private void showUserLocation(final CurrentUser user)
	{
		currentUser = user;

		final String countryName = !TextUtils.isEmpty(user.countryCode) ? user.getCountryName() : null;
		final String regionName = user.regionId > 0 ? user.getRegionName() : null;
		final String cityName = user.cityId > 0 ? user.getCityName() : null;

		getView().showFilterMenu(countryName, regionName, cityName);
	}

	/**
	 * Stores the screen inputs, derives the root and filter flags from the source, and resolves
	 * parameters that emitParams publishes once. Filtered sources zip the parameters fetched for
	 * channelId, the stored defaults and the current user on a computation thread. Other sources
	 * use fixed values: the passed settings for a post deep link, all-time date-sorted posts-only
	 * for a profile feed, and plain defaults otherwise.
	 */
	@Override
	public void initSearch(
		final String query,
		final String channelId,
		final String userId,
		final String userName,
		final Image image,
		final String subtitle,
		final SearchParamsPost settings,
		final SearchSource source
	)
	{
		this.query = query;
		this.channelId = channelId;
		this.userId = userId;
		this.userName = userName;
		this.image = image;
		this.subtitle = subtitle;
		this.source = source;

		// Root, radar and user deep-link sources are root searches with filters; a post deep link
		// is root without filters; a channel has filters and a header; bookmark and profile feed
		// sources have neither.
		switch (source)
		{
			case SEARCH_SOURCE_ROOT:
			case SEARCH_SOURCE_RADAR_USERS:
			case SEARCH_SOURCE_DEEPLINK_USER:
				isRootSearch = true;
				filtersEnabled = true;
				break;

			case SEARCH_SOURCE_USER_FEED:
				isRootSearch = false;
				filtersEnabled = false;
				// A profile feed search starts with its query already in the input.
				lastInput = query;
				break;

			case SEARCH_SOURCE_CHANNEL:
				isRootSearch = false;
				filtersEnabled = true;
				break;

			case SEARCH_SOURCE_DEEPLINK_POST:
				isRootSearch = true;
				filtersEnabled = false;
				break;

			case SEARCH_SOURCE_BOOKMARK:
				isRootSearch = false;
				filtersEnabled = false;
				break;
		}

		final io.reactivex.rxjava3.core.Single single;
		if (filtersEnabled)
		{
			single = io.reactivex.rxjava3.core.Single.zip(
				searchRepository.getChannel(channelId),
				searchRepository.observeDefaultParams()
							   .first(new SearchParamsPost()),
				userRepository.getCurrentUser(),
				(requestParams, defaultParams, user) -> mergeSearchParams(
					(SearchParamsPost) requestParams,
					(SearchParamsPost) defaultParams,
					user
				)
			).subscribeOn(Schedulers.computation());
		}
		else
		{
			switch (this.source)
			{
				case SEARCH_SOURCE_DEEPLINK_POST:
					single = io.reactivex.rxjava3.core.Single.just(settings == null ? new SearchParamsPost() : settings);
					break;
				case SEARCH_SOURCE_USER_FEED:
					final SearchParamsPost profile = new SearchParamsPost();
					profile.periodFilter = PeriodFilter.ALL_TIME;
					profile.sortBy = SearchPostSortType.DATE;
					profile.searchArea = SearchPostArea.ONLY_POST;
					single = io.reactivex.rxjava3.core.Single.just(profile);
					break;
				case SEARCH_SOURCE_ROOT:
				case SEARCH_SOURCE_DEEPLINK_USER:
				case SEARCH_SOURCE_RADAR_USERS:
				case SEARCH_SOURCE_CHANNEL:
				case SEARCH_SOURCE_BOOKMARK:
				default:
					single = io.reactivex.rxjava3.core.Single.just(new SearchParamsPost());
					break;
			}
		}

		addDisposable(
			single.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
				  .onTerminateDetach()
				  .subscribe(
					  params -> emitParams((SearchParamsPost) params),
					  error -> onParamsSourceError((Throwable) error)
				  )
		);
	}

	/**
	 * Runs inside the zip on the computation thread and also caches the user. Field by field, the
	 * request value wins and the default fills gaps; for example, a null request sortBy with
	 * default DATE gives DATE. A geo filter missing on both sides becomes a new SearchGeoFilter,
	 * so the merged result always carries one.
	 */
	private SearchParamsPost mergeSearchParams(
		final SearchParamsPost requestParams,
		final SearchParamsPost defaultParams,
		final CurrentUser user
	)
	{
		currentUser = user;

		final SearchParamsPost params = new SearchParamsPost();

		params.sortBy = requestParams.sortBy == null ? defaultParams.sortBy : requestParams.sortBy;
		params.searchArea = requestParams.searchArea == null ? defaultParams.searchArea : requestParams.searchArea;
		params.periodFilter = requestParams.periodFilter == null ? defaultParams.periodFilter : requestParams.periodFilter;
		params.geoFilter = requestParams.geoFilter == null ? defaultParams.geoFilter : requestParams.geoFilter;

		if (params.geoFilter == null)
			params.geoFilter = new SearchGeoFilter();

		return params;
	}

	/**
	 * The four comment openers all mark the post to show its channel in the header and open
	 * PostCommentsFragment under REQUEST_CODE_COMMENTS, whose result handleFragmentResult drops.
	 * They differ only in focus target and the final flag.
	 */
	@Override
	public void openPost(final BasePost post)
	{
		post.needShowChannelInHeader = true;
		showFragment(PostCommentsFragment.newPostInstance(post, PostCommentsView.FocusTarget.POST, false), "REQUEST_CODE_COMMENTS");
	}

	@Override
	public void onPostCommentButtonPressed(final BasePost post)
	{
		post.needShowChannelInHeader = true;
		showFragment(PostCommentsFragment.newPostInstance(post, PostCommentsView.FocusTarget.POST, true), "REQUEST_CODE_COMMENTS");
	}

	@Override
	public void onPostCommentsContainerPressed(final BasePost post)
	{
		post.needShowChannelInHeader = true;
		showFragment(PostCommentsFragment.newPostInstance(post, PostCommentsView.FocusTarget.COMMENT_LAST, false), "REQUEST_CODE_COMMENTS");
	}

	@Override
	public void onPostMoreCommentsPressed(final BasePost post)
	{
		post.needShowChannelInHeader = true;
		showFragment(PostCommentsFragment.newPostInstance(post, PostCommentsView.FocusTarget.COMMENT_LAST, false), "REQUEST_CODE_COMMENTS");
	}

	@Override
	public void onAvatarSelected()
	{
		if (TextUtils.isEmpty(query))
		{
			getView().finish();
		}
		else
		{
			setInputVisible(false);
		}
	}

	/**
	 * Reopening the input also redraws the cached history as suggestions and resets
	 * allPostsDisplayed.
	 */
	@Override
	public void onCloseClick()
	{
		allPostsDisplayed = false;
		refreshSuggestions();
		setInputVisible(true);
	}

	@Override
	public void onSearchCloseClick()
	{
		getView().setSearchInput("", false);
		onCloseClick();
	}

	@Override
	public void onSearchInputChanged(final String input)
	{
		lastInput = input;
	}

	/**
	 * page and resultsCount are written here, but attachView takes them back from the stored
	 * SavedState instead.
	 */
	@Override
	public void onSaveInstanceState(final Bundle bundle)
	{
		bundle.putString("SAVED_LAST_INPUT", lastInput);
		bundle.putString("SAVED_QUERY", query);
		bundle.putString("SAVED_CHANNEL_ID", channelId);
		bundle.putString("SAVED_USER_ID", userId);
		bundle.putInt("search_post_saved_page", page);
		bundle.putInt("search_post_saved_results_count", resultsCount);
		bundle.putParcelable("search_post_saved_settings", searchParams);
		bundle.putBoolean("search_post_saved_input_visibility", inputVisible);
		bundle.putBoolean("search_post_saved_post_last_requests_all_displayed", allPostsDisplayed);
		bundle.putBoolean("SAVED_SETTINGS_EXPANDED_STATE", appBarExpanded);
		super.onSaveInstanceState(bundle);
	}

	/**
	 * Repeating the current query acts as a refresh: items stay on screen while reloading, and no
	 * search event is tracked. A new query replaces this.query and clears the list first. Either
	 * way the query goes into history, and a repeat moves to the top.
	 */
	@Override
	public void doOnSearchPressed(final String query)
	{
		if (getView() != null)
			getView().setAppBarExpanded(true);

		setInputVisible(false);

		allPostsDisplayed = false;

		// needRefresh is passed as the saved flag of fetchPosts, so a repeated query does not
		// clear items before the answer arrives.
		final boolean needRefresh = TextUtils.equals(query, this.query);

		if (!isRootSearch && getView() != null)
		{
			getView().setQueryText(query);
		}
		if (!needRefresh)
		{
			this.query = query;
		}

		fetchPosts(true, needRefresh);
		saveRequest(searchRepository.createRequest(getSearchInputId(), query));

		if (!needRefresh)
			trackSearch(true, query);
	}

	/**
	 * Applies a region-level filter on the user's own region with city 0, unless it is already
	 * active. If active, the search reruns without clearing and nothing is saved. Otherwise the
	 * title updates, the list reloads from empty and, for filter-enabled sources, the parameters
	 * are stored for the channel. Needs currentUser and an already set searchParams.
	 */
	@Override
	public void onLikesFilterSelected()
	{
		if (currentUser == null)
			return;

		final SearchGeoFilter filter = searchParams.geoFilter;
		final boolean isCurrentFilter = filter != null && filter.getCityId() == 0
										&& searchParams.geoFilter.getRegionId() == currentUser.regionId;

		if (!isCurrentFilter)
		{
			this.searchParams.geoFilter = new SearchGeoFilter(
				0,
				null,
				currentUser.regionId,
				currentUser.getRegionName(),
				currentUser.countryCode,
				currentUser.getCountryName()
			);

			showFilterTitle(searchParams);
		}

		fetchPosts(true, isCurrentFilter);

		if (!isCurrentFilter && filtersEnabled)
			searchRepository.saveSearchParams(searchParams, channelId);

		trackSearch(false, query);
	}

	/**
	 * Same flow as onLikesFilterSelected at city level; the filter counts as active when its city
	 * id equals the user's, which includes both being 0.
	 */
	@Override
	public void onUserFilterSelected()
	{
		if (currentUser == null)
			return;

		final SearchGeoFilter filter = searchParams.geoFilter;
		final boolean isCurrentFilter = filter != null && filter.getCityId() == currentUser.cityId;

		if (!isCurrentFilter)
		{
			this.searchParams.geoFilter = new SearchGeoFilter(
				currentUser.cityId,
				currentUser.getCityName(),
				currentUser.regionId,
				currentUser.getRegionName(),
				currentUser.countryCode,
				currentUser.getCountryName()
			);

			showFilterTitle(searchParams);
		}

		fetchPosts(true, isCurrentFilter);

		if (!isCurrentFilter && filtersEnabled)
			searchRepository.saveSearchParams(searchParams, channelId);

		trackSearch(false, query);
	}

	/**
	 * Opens the filter screen only once parameters exist; its result comes back through
	 * handleFragmentResult to applyFilters.
	 */
	@Override
	public void onFooterAction()
	{
		if (searchParams != null)
			showFragment(SearchFilterFragment.newInstance(searchParams), "REQUEST_CODE_SEARCH_POST_FILTERS");
	}

	/**
	 * Outside a profile feed, any caller state is dropped; the returned Bundle always carries the
	 * current parameters under search_post_result_settings.
	 */
	@Override
	public boolean canFinish(final boolean canUseState, final Bundle state)
	{
		final Bundle bundle = state == null ? new Bundle() : state;

		if (source != SearchSource.SEARCH_SOURCE_USER_FEED)
			bundle.clear();
		bundle.putParcelable("search_post_result_settings", searchParams);

		return super.canFinish(canUseState, bundle);
	}

	/**
	 * Pull to refresh reloads the first page while keeping current items until the answer arrives;
	 * load more appends the next page.
	 */
	@Override
	public void onRefresh()
	{
		fetchPosts(true, true);
	}

	@Override
	public void onLoadMore()
	{
		fetchPosts(false, false);
	}

	@Override
	public void onAppBarOffsetChanged(final AppBarOffsetListener.AppBarOffset offset)
	{
		this.appBarExpanded = offset != AppBarOffsetListener.AppBarOffset.COLLAPSED;
	}

	/**
	 * Errors the subject, so anything waiting on it gets onError; loadInitialPosts, for example,
	 * then searches with default parameters.
	 */
	private void onParamsSourceError(final Throwable t)
	{
		t.printStackTrace();
		paramsSubject.onError(t);
	}

	/**
	 * Does nothing for root searches or without a view, leaving inputVisible unchanged.
	 */
	private void setInputVisible(final boolean visible)
	{
		if (isRootSearch)
			return;

		if (getView() == null)
			return;

		inputVisible = visible;
		getView().setToolbarVisible(visible);
	}

	public void refreshSuggestions()
	{
		final List suggestionItems = buildSuggestionItems(lastRequests);
		showSuggestions(suggestionItems);
	}

	/**
	 * Stores a new SearchParamsPost built from the result, titles the button from the incoming
	 * object, and reloads from an empty list. A null result is ignored.
	 */
	public void applyFilters(final SearchParamsPost params)
	{
		if (params != null)
		{
			this.searchParams = new SearchParamsPost(params);

			showFilterTitle(params);

			fetchPosts(true, false);

			if (filtersEnabled)
				searchRepository.saveSearchParams(params, channelId);
		}
	}

	/**
	 * All three arguments null means no place restriction and gives a null filter; a missing part
	 * becomes 0, null, or "" for the country code. A filter equal to the current one on city,
	 * region, country code and everywhere flag, or both filters null, only sends analytics.
	 * Otherwise the filter is replaced, the title updated, the list reloaded and, for
	 * filter-enabled sources, the parameters saved.
	 */
	public void applyGeoFilter(
		final Country country,
		final Region region,
		final City city
	)
	{
		final SearchGeoFilter geoFilter = (country == null && region == null && city == null)
										  ? null
										  : new SearchGeoFilter(
											  city == null ? 0 : city.cityId,
											  city == null ? null : city.name,
											  region == null ? 0 : region.regionId,
											  region == null ? null : region.name,
											  country == null ? "" : country.code,
											  country == null ? null : country.name
										  );


		if (geoFilter == null)
		{
			if (searchParams.geoFilter == null)
			{
				trackSearch(false, query);
				return;
			}
		}
		else if (searchParams.geoFilter != null
				 && searchParams.geoFilter.getCityId() == geoFilter.getCityId()
				 && searchParams.geoFilter.getRegionId() == geoFilter.getRegionId()
				 && TextUtils.equals(searchParams.geoFilter.getCountryCode(), geoFilter.getCountryCode())
				 && searchParams.geoFilter.isEverywhere() == geoFilter.isEverywhere())
		{
			trackSearch(false, query);
			return;
		}

		searchParams.geoFilter = geoFilter == null
								 ? null
								 : new SearchGeoFilter(
									 geoFilter.getCityId(),
									 geoFilter.getCityName(),
									 geoFilter.getRegionId(),
									 geoFilter.getRegionName(),
									 geoFilter.getCountryCode(),
									 geoFilter.getCountryName()
								 );

		showFilterTitle(searchParams);
		fetchPosts(true, false);

		if (filtersEnabled)
			searchRepository.saveSearchParams(searchParams, channelId);

		trackSearch(false, query);
	}

	/**
	 * Geo picker and filter screen results are applied only on success. Comment and post-edit
	 * results stop here without reaching the base class, and every other request code goes to
	 * super.
	 */
	@Override
	protected void handleFragmentResult(final FragmentResultToProcess result)
	{
		if (result.getRequestCode().equals("REQUEST_CODE_SEARCH_GEO_FILTER") && result.isSuccess())
		{
			applyGeoFilter(
				(Country) result.getBundle().getSerializable("result_country"),
				(Region) result.getBundle().getSerializable("result_region"),
				(City) result.getBundle().getSerializable("result_city")
			);
		}
		else if (result.getRequestCode().equals("REQUEST_CODE_SEARCH_POST_FILTERS") && result.isSuccess())
		{
			applyFilters((SearchParamsPost) result.getBundle().getParcelable("RESULT_SETTINGS"));
		}
		else if (!result.getRequestCode().equals("REQUEST_CODE_COMMENTS") && !result.getRequestCode().equals("REQUEST_CODE_EDIT_POST"))
		{
			super.handleFragmentResult(result);
		}
	}

	/**
	 * Reads back the entry refreshFeed wrote under the same customTag.
	 */
	private Maybe restoreStateSingle()
	{
		return savedStateStore.observeState(customTag);
	}

	/**
	 * Applied only when the entry has a state Bundle; items, cursor, page, count and history then
	 * replace the current fields. The returned Completable is already complete, so this acts as a
	 * synchronous step in the attachView chain.
	 */
	private io.reactivex.rxjava3.core.CompletableSource restoreState(final SavedState state)
	{
		if (state.getState() != null)
		{
			items = state.getItems() == null ? new ArrayList() : new ArrayList(state.getItems());
			scrollId = state.getState().getString("search_post_saved_scroll_id");
			page = state.getState().getInt("search_post_saved_page");
			resultsCount = state.getState().getInt("search_post_saved_results_count");
			lastRequests = state.getState().getParcelableArrayList("search_post_saved_last_requests");
		}

		return io.reactivex.rxjava3.core.Completable.complete();
	}

	/**
	 * Suggestions are drawn first from the cached history and again each time the repository
	 * delivers a list; every emission is turned into rows and shown on the main thread.
	 */
	private void loadSuggestions()
	{
		addDisposable(
			observeRequests()
				.map(requests -> buildSuggestions((List) requests))
				.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(
					suggestions -> showSuggestions((List) suggestions)
					, error -> ((Throwable) error).printStackTrace()
				)
		);
	}

	private List buildSuggestions(final List requests)
	{
		return buildSuggestionItems(requests);
	}

	/**
	 * Each query becomes a row under one header, using position-specific factories. For example,
	 * queries a, b, c give header, first(a), plain(b), last(c); a single query gives header and
	 * single; no queries give an empty list with no header.
	 */
	private List buildSuggestionItems(final List requests)
	{
		final List requestList = requests == null ? new ArrayList<>() : requests;

		final ArrayList newItems = new ArrayList<>();
		for (SearchPostUserRequest request : (List<SearchPostUserRequest>) requestList)
		{
			newItems.add(new SearchSuggestNewItem(request.query, true));
		}

		final ArrayList suggestions = new ArrayList<>();
		if (!newItems.isEmpty())
		{
			suggestions.add(new SearchSuggestsHeader(context.getString(2131953793)));

			for (int i = 0; i < newItems.size(); i++)
			{
				final SearchSuggestNewItem item = (SearchSuggestNewItem) newItems.get(i);

				if (newItems.size() == 1)
					suggestions.add(SearchSuggestItem.createSingleItem(new SpannableString(item.text)));
				else if (i == 0)
					suggestions.add(SearchSuggestItem.createFirstItem(new SpannableString(item.text)));
				else if (i == newItems.size() - 1)
					suggestions.add(SearchSuggestItem.createLastItem(new SpannableString(item.text)));
				else
					suggestions.add(new SearchSuggestItem(new SpannableString(item.text)));
			}
		}

		return suggestions;
	}

	/**
	 * A null list is shown as empty; without an attached view the rows are dropped.
	 */
	private void showSuggestions(final List suggestions)
	{
		final List suggestBaseItems = suggestions == null
									  ? new ArrayList<>()
									  : suggestions;
		if (getView() != null)
			getView().setSuggests(suggestBaseItems);
	}

	/**
	 * emitParams sets searchParams before paramsSubject emits, so the rerun search uses the
	 * resolved parameters directly.
	 */
	private void retrySearch(final SearchParamsPost params)
	{
		doOnSearchPressed(query);
	}

	/**
	 * Falls back to default parameters so the pending query still runs.
	 */
	private void onDefaultParamsError(final Throwable t)
	{
		t.printStackTrace();
		searchParams = new SearchParamsPost();
		doOnSearchPressed(query);
	}

	private void onSearchParamsError(final Throwable t)
	{
		t.printStackTrace();
		searchParams = new SearchParamsPost();
		showFilterTitle(searchParams);
	}

	private void showFilterTitle(final SearchParamsPost params)
	{
		if (getView() == null)
			return;

		final String title = filterTitle(params);
		getView().setFilterButtonState(title, countActiveFilters(params));
	}

	/**
	 * Picks the most specific place that is set: the city name when the city id is nonzero;
	 * otherwise the region name when the region id and name are set; otherwise the country name
	 * when a country code is set. An everywhere or null filter keeps the fixed default string.
	 */
	private String filterTitle(final SearchParamsPost params)
	{
		String title = context.getString(2131953774);
		final SearchGeoFilter geoFilter = params.geoFilter;

		if (geoFilter != null && !geoFilter.isEverywhere())
		{
			if (params.geoFilter.getCityId() != 0)
				title = params.geoFilter.getCityName();
			else if (params.geoFilter.getRegionId() != 0 && !TextUtils.isEmpty(params.geoFilter.getRegionName()))
				title = params.geoFilter.getRegionName();
			else if (!TextUtils.isEmpty(params.geoFilter.getCountryCode()))
				title = params.geoFilter.getCountryName();
		}

		return title;
	}

	/**
	 * Counts settings that differ from the baseline of posts-only area, relevance sort and month
	 * period, with null treated as baseline. For example, DATE sort, ALL_TIME period and ONLY_POST
	 * area give 2.
	 */
	private int countActiveFilters(final SearchParamsPost filters)
	{
		int result = 0;

		if (filters.searchArea != null && filters.searchArea != SearchPostArea.ONLY_POST)
			result++;
		if (filters.sortBy != null && filters.sortBy != SearchPostSortType.RELEVANCE)
			result++;
		if (filters.periodFilter != null && filters.periodFilter != PeriodFilter.MONTH)
			result++;

		return result;
	}

	/**
	 * needClear restarts from the first page, and saved keeps the current items on screen during
	 * that reload. With no query, the loading indicators are switched off and nothing is
	 * requested. Otherwise one page of 20 is requested, enriched on a computation thread and
	 * applied on the main thread.
	 */
	private void fetchPosts(final boolean needClear, boolean saved)
	{
		if (getView() == null)
			return;

		if (items == null)
			items = new ArrayList();

		if (needClear)
		{
			if (!saved)
			{
				items.clear();
				getView().showItems(items);

				// The emptied list is stored right away, replacing the previous snapshot.
				refreshFeed();
			}

			getView().setRefreshing(true);
			getView().onLoadingFinished();
		}
		else
		{
			getView().setLoadingState(true);
		}

		if (TextUtils.isEmpty(query))
		{
			getView().setLoadingState(false);
			getView().setEndless(false);
			getView().setRefreshing(false);

			return;
		}

		// Reset before the request below is built, so a first-page request uses page 0 and no
		// cursor.
		if (needClear)
		{
			page = 0;
			scrollId = null;
		}

		// without resolved search params the request waits for them
		final Observable search = filtersEnabled && searchParams == null
						   ? paramsSubject.flatMap(params -> loadPostsPage(needClear, (SearchParamsPost) params))
						   : searchRepository.searchPosts(query, channelId, userId, scrollId, true, searchParams, 20, page);

		addDisposable(
			search
				.observeOn(Schedulers.computation())
				.map(answer -> enrichPosts((AnswerSearchPosts) answer))
				.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(
					answer -> applySearchResults(needClear, (AnswerSearchPosts) answer),
					error -> onSearchError(needClear, (Throwable) error)
				)
		);
	}

	/**
	 * Runs once parameters arrive; a first-page load sends no cursor and page 0 whatever the
	 * fields hold by then.
	 */
	private io.reactivex.rxjava3.core.ObservableSource loadPostsPage(final boolean clear, final SearchParamsPost params)
	{
		return searchRepository.searchPosts(
			query,
			channelId,
			userId,
			clear ? null : scrollId,
			true,
			params,
			20,
			clear ? 0 : page
		);
	}

	/**
	 * Runs off the main thread. Indexes users by id, then for each post fills a missing owner and
	 * drops posts whose owner passes FamilyItemTypeMapper.isConnected, lowering total by one each.
	 * It also links group and collection by id, sets the thanks and promotion flags from the
	 * repository, and builds highlighted comment previews. For example, total 10 with two dropped
	 * posts reports 8.
	 */
	private AnswerSearchPosts enrichPosts(final AnswerSearchPosts answer)
	{
		if (answer.posts == null)
			answer.posts = new ArrayList<>();

		final HashMap usersById = new HashMap<>();
		final Iterator<UserShort> userIterator = answer.users.iterator();
		while (userIterator.hasNext())
		{
			final UserBase user = userIterator.next();
			if (user != null)
				usersById.put(user.id, user);
		}

		final Iterator<BasePost> postIterator = answer.posts.iterator();
		while (postIterator.hasNext())
		{
			final BasePost post = postIterator.next();

			// An id with no matching user, also when the answer carries no users, gets the default user.
			if (post.owner == null && !TextUtils.isEmpty(post.ownerId))
			{
				UserShort owner = (UserShort) usersById.get(post.ownerId);
				if (owner == null)
					owner = UserShort.getDefault();
				post.owner = owner;
			}

			// Removal goes through the iterator, so the loop continues over the remaining posts.
			if (post.owner != null && FamilyItemTypeMapper.isConnected(post.owner))
			{
				postIterator.remove();
				answer.total--;
				continue;
			}

			if (!TextUtils.isEmpty(post.groupId) && post.group == null)
			{
				final List<Group> groups = answer.groups;
				if (groups != null)
				{
					for (final Group group : groups)
					{
						if (TextUtils.equals(post.groupId, group.id))
						{
							post.group = group;
							// The header shows the channel for every source except a channel
							// search.
							post.needShowChannelInHeader = source != SearchSource.SEARCH_SOURCE_CHANNEL;
							break;
						}
					}
				}
			}

			post.needThanks = searchRepository.isThanksNeeded(post);
			post.needHeaderPromotionHelper = searchRepository.isPromotionHelperNeeded(post);

			if (!TextUtils.isEmpty(post.collectionId) && post.collection == null)
			{
				final List<BookmarkCollection> collections = answer.collections;
				if (collections != null)
				{
					for (final BookmarkCollection collection : collections)
					{
						if (TextUtils.equals(collection.id, post.collectionId))
						{
							post.collection = collection;
							break;
						}
					}
				}
			}

			final ArrayList<PostComment> highlightedComments = post.highlightedComments;
			if (highlightedComments != null && !highlightedComments.isEmpty())
			{
				// at most three highlighted comments (including replies) per post
				final ArrayList<LastComment> lastComments = new ArrayList<>();
				// A top comment whose owner is connected is skipped along with all its replies.
				// One without highlighted text is not added, but its highlighted replies still
				// are; for example, unhighlighted A with highlighted replies B and C yields B and
				// C.
				for (final PostComment comment : post.highlightedComments)
				{
					if (lastComments.size() == 3)
						break;

					if (comment.owner == null)
					{
						UserShort owner = (UserShort) usersById.get(comment.ownerId);
						if (owner == null)
							owner = UserShort.getDefault();
						comment.owner = owner;
					}

					if (FamilyItemTypeMapper.isConnected(comment.owner))
						continue;

					if (!TextUtils.isEmpty(comment.highlightedText))
					{
						lastComments.add(LastComment.fromHighlightedPostComment(comment));
						if (lastComments.size() == 3)
							break;
					}

					final ArrayList<PostComment> subComments = comment.subComments;
					if (subComments != null && !subComments.isEmpty())
					{
						for (final PostComment subComment : comment.subComments)
						{
							if (TextUtils.isEmpty(subComment.highlightedText))
								continue;

							if (subComment.owner == null)
							{
								UserShort owner = (UserShort) usersById.get(subComment.ownerId);
								if (owner == null)
									owner = UserShort.getDefault();
								subComment.owner = owner;
							}

							if (!FamilyItemTypeMapper.isConnected(subComment.owner))
							{
								lastComments.add(LastComment.fromHighlightedPostComment(subComment));
								if (lastComments.size() == 3)
									break;
							}
						}
					}
				}
				// Set only when the post has highlighted comments; otherwise the field is left as
				// the post had it.
				post.highlightedLastComments = lastComments;
			}
		}

		return answer;
	}

	/**
	 * On a first page, page becomes 1, the count is published, and the list is replaced by results
	 * or the empty state, with a counter row at index 0 for non-root searches. Later pages append
	 * and raise page, and an empty page ends endless loading. For example, page is 1 after the
	 * first answer and 2 after the next non-empty page.
	 */
	private void applySearchResults(
		final boolean needClear,
		final AnswerSearchPosts answer
	)
	{
		scrollId = answer.scrollId;
		// enrichPosts replaces a null posts list with an empty one, so posts is non-null here.
		final List posts = answer.posts;

		if (needClear)
		{
			page = 1;

			setResultsCount(answer.total);

			if (posts.isEmpty())
			{
				showEmptyState();
			}
			else
			{
				items = new ArrayList(posts);
				if (!isRootSearch)
					items.add(
						0,
						new SearchResultCounter(
							2131820579,
							answer.total
						)
					);
				getView().showItems(items);
			}

			// Endless loading stays on after any non-empty first page, and the next empty page
			// turns it off.
			getView().setEndless(!posts.isEmpty());

			if (!posts.isEmpty())
				getView().scrollToPosition(0);
		}
		else
		{
			if (posts.isEmpty())
			{
				getView().setEndless(false);
			}
			else
			{
				page++;
				final int start = items.size();
				items.addAll(posts);
				// start is the old size, so the new rows occupy start through start + posts.size()
				// - 1.
				getView().notifyItemsInserted(start, posts.size());
			}
		}

		getView().setLoadingState(false);
		getView().setRefreshing(false);

		// State is persisted after every result and every error, so it can be restored from
		// the screen's tag.
		refreshFeed();
	}

	/**
	 * Only a failed first page resets the count and shows the empty state; a failed load-more
	 * keeps the list but stops further paging.
	 */
	private void onSearchError(
		final boolean needClear,
		final Throwable error
	)
	{
		error.printStackTrace();

		if (needClear)
		{
			setResultsCount(0);
			showEmptyState();
		}

		getView().hideKeyboard();
		getView().setLoadingState(false);
		getView().setEndless(false);
		getView().setRefreshing(false);

		refreshFeed();
	}

	/**
	 * Never completes: it emits the cached history at once, then each list that loadRequests
	 * receives from the repository.
	 */
	private Observable observeRequests()
	{
		return Observable.create(emitter -> loadRequests(emitter));
	}

	/**
	 * Ignores an empty body. Removes an earlier request with the same body and puts the new one at
	 * index 0, then redraws suggestions; for example, [a, b, c] with b saved gives [b, a, c].
	 */
	private void saveRequest(final SearchPostUserRequest req)
	{
		if (TextUtils.isEmpty(req.getBody()))
			return;

		if (lastRequests != null)
		{
			for (int i = lastRequests.size() - 1; i >= 0; i--)
			{
				final SearchPostUserRequest item = (SearchPostUserRequest) lastRequests.get(i);

				if (TextUtils.equals(req.getBody(), item.getBody()))
				{
					lastRequests.remove(i);
					break;
				}
			}
		}
		else
		{
			lastRequests = new ArrayList();
		}

		lastRequests.add(0, req);

		refreshSuggestions();
	}

	/**
	 * Creates lastRequests if absent so storeRequests can fill it; the repository subscription is
	 * tied to the presenter's disposables, not to the emitter.
	 */
	private void loadRequests(final ObservableEmitter emitter)
	{
		if (lastRequests == null)
			lastRequests = new ArrayList();

		emitter.onNext(lastRequests);

		addDisposable(
			searchRepository.getRequests(getSearchInputId())
							.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
							.onTerminateDetach()
							.subscribe(
								requests -> storeRequests(emitter, (List) requests),
								error -> ((Throwable) error).printStackTrace()
							)
		);
	}

	/**
	 * Cчитаем что в любом случае может прийти больше одного значения.
	 */
	private void storeRequests(
		final ObservableEmitter emitter,
		final List<SearchPostUserRequest> requests
	)
	{
		// Fills the cached history in place, keeping the same list object that the first emission
		// delivered.
		lastRequests.clear();
		lastRequests.addAll(requests);
		emitter.onNext(requests);
	}

	/**
	 * Replaces everything, including the counter row, with a single empty item.
	 */
	private void showEmptyState()
	{
		items.clear();

		final ListEmptyItem emptyState = new ListEmptyItem(
			context.getString(2131953751),
			context.getString(2131953758)
		);
		items.add(emptyState);

		getView().showItems(items);
	}

	/**
	 * Reached from doOnError in the restore chain; the error is then swallowed so loading
	 * continues.
	 */
	private void onRestoreSearchPostsError(final Throwable t)
	{
		logState("restoration search posts state ERROR: " + t);
		FirebaseCrashlytics.getInstance().recordException(t);
	}

	private void onRestoreSearchPostsFailure(final Throwable t)
	{
		logState("restoration search posts state ERROR: " + t);
		FirebaseCrashlytics.getInstance().recordException(t);
	}

	@Override
	public boolean shouldPublishInfo()
	{
		return isRootSearch;
	}

	/**
	 * Only the first result is taken. If searchParams is already set, for example restored from
	 * the Bundle, the value is dropped and paramsSubject is left untouched.
	 */
	private void emitParams(final SearchParamsPost params)
	{
		if (searchParams == null)
		{
			searchParams = params;
			paramsSubject.onNext(params);
			paramsSubject.onComplete();
		}
	}

	/**
	 * Period is sent as week, month or year; any other value, or missing parameters, reports all.
	 * isStart separates a new query from a filter change.
	 */
	private void trackSearch(final boolean isStart, final String phrase)
	{
		final HashMap<String, String> dict = new HashMap<>();

		dict.put("type", "posts");
		dict.put("action", isStart ? "initial" : "filter");
		dict.put("phrase", phrase);

		String period = "all";

		if (searchParams != null && searchParams.periodFilter != null)
		{
			switch (searchParams.periodFilter)
			{
				case WEEK:
					period = "week";
					break;
				case MONTH:
					period = "month";
					break;
				case YEAR:
					period = "year";
					break;
			}
		}

		dict.put("period", period);
		analytics.sendUIActionToAnalytics("SEARCH", dict);
	}

	/**
	 * loadPostById resolves the list index of the target post, which onComplainDone uses.
	 */
	@Override
	public void submitComplaint(
		final ComplainTarget target,
		final boolean markAsComplain,
		final boolean onDone
	)
	{
		addDisposable(
			loadPostById(target.id)
				.subscribe(
					postId -> onComplainDone(onDone, (Integer) postId),
					error -> ((Throwable) error).printStackTrace()
				)
		);
	}

	/**
	 * With onDone, the row at that index becomes a complaint placeholder; then reloadPosts and
	 * clearPosts prune the list.
	 */
	private void onComplainDone(final boolean onDone, final Integer postIdx)
	{
		if (onDone)
			markComplain(postIdx);

		reloadPosts();
		clearPosts();
	}

	/**
	 * -1 means the post was not found in items. Otherwise the row is replaced by a PostComplain
	 * holding the post and its owner, and that row is redrawn.
	 */
	private void markComplain(final int postIdx)
	{
		if (postIdx == -1)
		{
			return;
		}

		final BasePost post = (BasePost) items.get(postIdx);

		final PostComplain complainPost = new PostComplain();
		complainPost.post = post;
		complainPost.user = post.owner;

		items.set(postIdx, complainPost);
		getView().updatePostView(postIdx);
	}

	/**
	 * Ignores taps within 1000 ms of the previous one. Opens the city picker preset with the
	 * current country, region and city, or empty values when no geo filter is set; the result
	 * returns to applyGeoFilter.
	 */
	@Override
	public void onClearFilters()
	{
		if (System.currentTimeMillis() - lastRequestTime < 1000L)
			return;

		lastRequestTime = System.currentTimeMillis();

		final String countryCode = searchParams.geoFilter == null ? null : searchParams.geoFilter.getCountryCode();
		final int regionId = searchParams.geoFilter == null ? 0 : searchParams.geoFilter.getRegionId();
		final String regionName = searchParams.geoFilter == null ? null : searchParams.geoFilter.getRegionName();
		final int cityId = searchParams.geoFilter == null ? 0 : searchParams.geoFilter.getCityId();

		final LocationPickerFragment fragment = LocationPickerFragment.newCitiesInstance(
			countryCode,
			regionId,
			regionName,
			cityId,
			false
		);
		showFragment(fragment, "REQUEST_CODE_SEARCH_GEO_FILTER");
	}

	/**
	 * Non-post rows, such as the counter or the empty item, never match.
	 */
	private static boolean isPostOfOwner(final Set ownersIds, final Object o)
	{
		return o instanceof BasePost && ownersIds.contains(((BasePost) o).ownerId);
	}

	/**
	 * In a profile feed whose user is now in the session id set, the screen closes and returns
	 * that user id under RESULT_USER_BLOCKED; otherwise posts by users in the set are removed.
	 */
	@Override
	public void reloadPosts()
	{
		final Set blockedUserIds = postRepository.getSessionItemIds();

		if (source == SearchSource.SEARCH_SOURCE_USER_FEED
			&& userId != null
			&& blockedUserIds.contains(userId))
		{
			getView().setEndless(false);
			Bundle bundle = new Bundle();
			bundle.putSerializable("RESULT_USER_BLOCKED", userId);
			getView().finish(true, bundle);
			return;
		}

		removeBlockedPosts(blockedUserIds);
	}

	/**
	 * The view is updated only when something was removed. Removing the last post shows the empty
	 * state, but a remaining counter row keeps the list non-empty.
	 */
	private void removeBlockedPosts(final Set blockedUserIds)
	{
		boolean hasChanges = items.removeIf(it -> isPostOfOwner(blockedUserIds, it));
		if (getView() != null && hasChanges)
		{
			if (items.isEmpty())
			{
				showEmptyState();
			}
			else
			{
				getView().showItems(items);
			}
		}
	}

	/**
	 * For posts whose owner is in the local id set, non-public posts are removed, while public
	 * ones stay and get removeRelation(1) on their owner. The list is redrawn only after a
	 * removal.
	 */
	@Override
	public void clearPosts()
	{
		Set blockedOwners = postRepository.getLocalUserIds();
		boolean hasChanges = false;
		Iterator items = this.items.iterator();
		while (items.hasNext())
		{
			Object o = items.next();
			if (!(o instanceof BasePost))
				continue;

			BasePost post = (BasePost) o;
			if (!blockedOwners.contains(post.ownerId))
				continue;
			if (post.accessLevel != BasePost.AccessLevel.PUBLIC)
			{
				items.remove();
				hasChanges = true;
			}
			else if (post.owner != null)
			{
				post.owner.removeRelation(1);
			}
		}

		if (hasChanges && getView() != null)
		{
			getView().showItems(this.items);
		}
	}

	public void onPostSelected(final BasePost post)
	{

	}

	public void onPostDeselected(final BasePost post)
	{

	}

	/**
	 * The popup opens only after parameters are resolved.
	 */
	@Override
	public void onHeaderClick()
	{
		if (searchParams != null && getView() != null)
			getView().showPopupAtAnchor();
	}

	/**
	 * Country-level filter for the user's country, active when city and region are 0 and the
	 * country code matches. It follows the same flow as onLikesFilterSelected and needs
	 * currentUser.
	 */
	@Override
	public void onGeoFilterSelected()
	{
		if (currentUser == null)
			return;

		final SearchGeoFilter filter = searchParams.geoFilter;
		final boolean isCurrentFilter = filter != null
										&& filter.getCityId() == 0
										&& searchParams.geoFilter.getRegionId() == 0
										&& TextUtils.equals(searchParams.geoFilter.getCountryCode(), currentUser.countryCode);

		if (!isCurrentFilter)
		{
			this.searchParams.geoFilter = new SearchGeoFilter(
				0,
				null,
				0,
				null,
				currentUser.countryCode,
				currentUser.getCountryName()
			);

			showFilterTitle(searchParams);
		}

		fetchPosts(true, isCurrentFilter);

		if (!isCurrentFilter && filtersEnabled)
			searchRepository.saveSearchParams(searchParams, channelId);

		trackSearch(false, query);
	}

	/**
	 * Clears the place restriction with a default SearchGeoFilter; a null or everywhere filter
	 * counts as already active. Unlike the other quick filters, it works without currentUser.
	 */
	@Override
	public void onPostFilterSelected()
	{
		final SearchGeoFilter filter = searchParams.geoFilter;
		final boolean isCurrentFilter = filter == null || filter.isEverywhere();

		if (!isCurrentFilter)
		{
			this.searchParams.geoFilter = new SearchGeoFilter();

			showFilterTitle(searchParams);
		}

		fetchPosts(true, isCurrentFilter);

		if (!isCurrentFilter && filtersEnabled)
			searchRepository.saveSearchParams(searchParams, channelId);

		trackSearch(false, query);
	}

	/**
	 * Negative totals, for example -2 after enrichPosts lowered total, become 0. Root searches
	 * publish the count on the default EventBus as a PositionEvent.
	 */
	private void setResultsCount(final int resultsCount)
	{
		this.resultsCount = Math.max(0, resultsCount);

		if (isRootSearch)
		{
			final PositionEvent event = new PositionEvent(this.resultsCount);
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * A query posted on the EventBus starts a search unless it equals the current query.
	 */
	@Subscribe
	public void onEvent(final SearchPostQueryEvent event)
	{
		if (TextUtils.equals(query, event.query))
			return;

		doOnSearchPressed(event.query);
	}

	/**
	 * Returns the live list, so callers see later edits.
	 */
	@Override
	public ArrayList getItems()
	{
		return items;
	}

	/**
	 * A post the user has just written is no search result, so the list stays as it is.
	 */
	@Override
	protected void updatePostInFeed(final BasePost post)
	{
	}

	/**
	 * Keeps the old row's search highlighting, so the updated post still shows the matched text.
	 */
	@Override
	public void updateVisiblePost(BasePost newPost, int logPosition)
	{
		Object oldItem = items.get(logPosition);
		if (oldItem instanceof BasePost)
			newPost.highlightedContent = ((BasePost) oldItem).highlightedContent;
		items.set(logPosition, newPost);

		getView().updatePostView(logPosition);
	}

	/**
	 * This and the next two methods replace the row at position and refresh only one part of it:
	 * thanks, bookmark or likes.
	 */
	@Override
	public void updatePostAt(final BasePost post, final int position)
	{
		items.set(position, post);
		getView().updateThanksInPost(position);
	}

	@Override
	public void removePostAt(final BasePost post, final int position)
	{
		items.set(position, post);
		getView().updateBookmarkInPost(position);
	}

	@Override
	public void refreshPost(final BasePost post, final int position)
	{
		items.set(position, post);
		getView().updateLikesInPost(position);
	}

	/**
	 * Out-of-range positions are ignored. Otherwise the count drops by one and the row at position
	 * is removed; for example, count 5 becomes 4 and the counter row at index 0 is rewritten to 4.
	 * When the count reaches 0, the whole list becomes the empty state.
	 */
	@Override
	public void showPostAt(final int position)
	{
		if (items == null || items.size() <= position)
			return;

		resultsCount--;

		if (resultsCount > 0)
		{
			items.remove(position);
			getView().onPostRemoved(position);

			final Object header = items.get(0);
			if (header instanceof SearchResultCounter)
			{
				items.set(0, new SearchResultCounter(2131820579, resultsCount));
				getView().updatePostView(0);
			}
		}
		else
		{
			showEmptyState();
		}
	}

	@Override
	public void onSuggestItemClick(String text)
	{
		getView().applyInput(text, true);
	}

	/**
	 * Deletes the query from stored history and the first equal entry of the cached list, then
	 * redraws the suggestions.
	 */
	@Override
	public void onSuggestHeaderClick(String item)
	{
		searchRepository.deleteRequest(getSearchInputId(), item);

		for (int i = 0; i < lastRequests.size(); i++)
		{
			String savedRequest = ((SearchPostUserRequest) lastRequests.get(i)).query;
			if (TextUtils.equals(savedRequest, item))
			{
				lastRequests.remove(i);
				break;
			}
		}

		refreshSuggestions();
	}

	/**
	 * Only channel and profile feed searches report a screen name; other sources send nothing.
	 */
	@Override
	public void sendScreenNameToAnalytics()
	{
		String screenName = null;

		switch (source)
		{
			case SEARCH_SOURCE_CHANNEL:
				screenName = "channel";
				break;

			case SEARCH_SOURCE_USER_FEED:
				screenName = "profile";
				break;
		}

		if (!TextUtils.isEmpty(screenName))
		{
			final Map<String, String> params = new HashMap<>();
			params.put("screen", screenName);

			analytics.sendScreenNameToAnalytics("SEARCH", params);
		}
	}

	@Override
	public void openTextUrl(final TextMarkupUrl url, final String prefix)
	{
		openFooterUrl(url, prefix);
	}

	@Override
	public String getAnalyticsScreen()
	{
		return "SCREEN_SEARCH";
	}

	@Override
	public String getLogCallerName()
	{
		return context.getString(2131953408);
	}

	/**
	 * History is kept per channel when a channel id is set, else per user.
	 */
	private String getSearchInputId()
	{
		return !TextUtils.isEmpty(channelId) ? channelId : userId;
	}

	/**
	 * Writes the message both to the debug log and to the Crashlytics log.
	 */
	protected void logState(String message)
	{
		AppLogger.logDebugWithTag("STATE", message);
		FirebaseCrashlytics.getInstance().log("STATE: " + message);
	}
}
