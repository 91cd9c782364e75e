/*
 * Builds the radar screen's list of sections for a RadarView and turns the view's click and event
 * streams into navigation, analytics and follow actions. On attach it either restores a saved row
 * list or seeds a header-only list. loadItems then combines radar items, one location lookup and
 * the current user into a RadarState, and buildRadarList turns that into ordered rows that are
 * shown on the main thread. Each shown list is copied into the items field and pushed through a
 * throttled processor to the saved-state store, while the last known location goes into the
 * instance bundle. Follow and unfollow change the user's stored relations first, send the network
 * request after a short delay, and write the old relations back if the request fails.
 */
package com.dorriren.preggie.ui.radar;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;

import app.channel.feed.GroupIntents;

import android.os.Bundle;
import android.util.Pair;

import app.feed3.AppRouter;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import contract.RadarRepository;
import app.contract.SavedStateStore;
import app.contract.UserRepository;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.data.model.Group;
import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.data.model.radar.RadarBlockType;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerRelation;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.data.remote.answer.feed.dialog.pregnancy.FeedDialogPregnancyArticle;
import com.dorriren.preggie.domain.models.ListButton;
import com.dorriren.preggie.domain.models.radar.RadarBrand;
import com.dorriren.preggie.domain.models.radar.RadarBrands;
import com.dorriren.preggie.domain.models.radar.RadarButtons;
import com.dorriren.preggie.domain.models.radar.RadarChannels;
import com.dorriren.preggie.domain.models.radar.RadarExtensions;
import com.dorriren.preggie.domain.models.radar.RadarHeader;
import com.dorriren.preggie.domain.models.radar.RadarItems;
import com.dorriren.preggie.domain.models.radar.RadarMap;
import com.dorriren.preggie.domain.models.radar.RadarRecabBlock;
import com.dorriren.preggie.domain.models.radar.RadarTitle;
import com.dorriren.preggie.domain.models.radar.RadarTitleButton;
import com.dorriren.preggie.domain.models.radar.RadarTitleType;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.Result;

import app.helpers.FamilyItemTypeMapper;
import app.helpers.ImageUtils;
import app.helpers.RxHelper;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.extension2.ExtensionIntents;


import app.tabs.RadarCategory;
import app.tabs.RadarFilter;
import app.tabs.RadarIntents;
import app.tabs.RadarSubcategory;

import kotlin.Unit;

/**
 * The view and its event streams come in through attachView and the bind methods, and every
 * subscription made here is registered through addRequest.
 */
public class RadarPresenter extends BasePresenter implements RadarPresenter2 {

    private final RadarRepository radarRepository;
    private final FamilyUseCase relationRepository;
    private final AnalyticsTracker analytics;
    private final SavedStateStore savedStateStore;
    private final FirebaseCrashlytics crashlytics;

    /**
     * Rows currently on screen. showItems replaces this list with a copy of new results,
     * restoreState fills it in place, and it is copied again whenever state is saved.
     */
    private ArrayList items = new ArrayList();

    /**
     * Save requests land here. The subscriber set up in attachView writes only the last request
     * after 500 ms with no newer one, so a burst of list updates causes one store write.
     */
    private io.reactivex.rxjava3.processors.PublishProcessor stateSubject = io.reactivex.rxjava3.processors.PublishProcessor.create();

    /**
     * Written by updateLocation on whatever thread the location lookup succeeds on, and read by
     * loadItems and onSaveInstanceState; volatile makes the latest write visible to those readers.
     */
    private volatile LocationCoordinates lastLocation;

    /**
     * Handle to the current combined load, kept so a refresh request can cancel it before
     * loadItems starts another one.
     */
    private io.reactivex.rxjava3.disposables.Disposable loadDisposable;

    /**
     * The save subscriber is set up first so any state saved during restore or loading is
     * captured. With a bundle, the location is read back, the stored list is restored on the main
     * thread, and initItems runs afterwards; a failed restore is logged and swallowed, so
     * initItems still runs with whatever items holds. Without a bundle, initItems runs at once and
     * the screen name is reported, so that event fires only for a fresh screen, not a restored
     * one.
     */
    @Override
    public void attachView(RadarView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        addRequest(stateSubject.throttleWithTimeout(500L, TimeUnit.MILLISECONDS)
                .subscribe(state -> savedStateStore.saveState((SavedState) state), error -> ((Throwable) error).printStackTrace()));
        if (savedInstanceState != null) {
            // Null when nothing was saved under this key, in which case loadItems captures null as
            // its fallback location.
            lastLocation = (LocationCoordinates) savedInstanceState.getSerializable("SAVED_LAST_LOCATION");
            addRequest(savedStateObservable()
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .flatMapCompletable(savedState -> restoreState((SavedState) savedState))
                    .doOnError(error -> showRestoreError(error))
                    .onErrorComplete()
                    .subscribe(() -> initItems(), error -> onRestoreFailed(error)));
        } else {
            initItems();
            sendScreenNameToAnalytics();
        }
    }

    /**
     * Only the location goes into the bundle; the row list is persisted separately through the
     * saved-state store under customTag.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("SAVED_LAST_LOCATION", lastLocation);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void sendScreenNameToAnalytics() {
        analytics.sendScreenNameToAnalytics("RADAR_MAIN");
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.log_radar);
    }

    /**
     * Replaces the contents of items in place with the stored rows when there are any, and
     * otherwise leaves items unchanged. The work is synchronous, so it always returns an already
     * completed Completable.
     */
    private CompletableSource restoreState(SavedState savedState) {
        if (savedState.getDiffItems() != null) {
            items.clear();
            items.addAll(savedState.getDiffItems());
        }
        return io.reactivex.rxjava3.core.Completable.complete();
    }

    /**
     * Seeds a placeholder of the header and, when enabled, the recab block, but only if nothing
     * was restored; it then hands the list to the view and starts loading. For example, with recab
     * disabled and no saved state, the view first gets a one-row list and the swipe animation is
     * switched on until real data arrives.
     */
    private void initItems() {
        if (items.isEmpty()) {
            items = new ArrayList<>();
            items.add(new RadarHeader());
            if (radarRepository.isRecabBlockEnabled()) {
                items.add(RadarRecabBlock.INSTANCE);
            }
        }
        ((RadarView) getAttachedView()).setItems(items);
        ((RadarView) getAttachedView()).allowStateRestoration();
        updateSwipeAnimation();
        loadItems();
    }

    private void updateSwipeAnimation() {
        // After initItems the list holds at least the header, so in practice this fires when the
        // header is the only row. It only ever switches the animation on; showItems and showError
        // switch it off.
        if (items.isEmpty() || items.size() == 1) {
            ((RadarView) getAttachedView()).setSwipeAnimationVisible(true);
        }
    }

    /**
     * combineLatest waits until each of the three sources has emitted once, so nothing is shown
     * before radar items, a location result and a user are all available. After that, each later
     * emission of items or user rebuilds the whole list.
     */
    private void loadItems() {
        // Snapshot taken now. It is the fallback if the location lookup fails, so a failure
        // repeats the previous known position instead of ending the load.
        final LocationCoordinates location = lastLocation;
        // The disposable is also stored in loadDisposable so disposeLoading can cancel this exact
        // load. The list is built before the switch to the main thread, and an error from items or
        // user ends the load and goes to showError.
        addRequest((loadDisposable = Flowable.combineLatest(radarRepository.getRadarItems(),
                radarRepository.getLocation()
                        .doOnSuccess(l -> updateLocation((Result) l))
                        .doOnError(error -> printError((Throwable) error))
                        .onErrorResumeNext(error -> locationFallback(location, (Throwable) error))
                        .toFlowable(),
                userRepository.observeCurrentUser().toFlowable(BackpressureStrategy.BUFFER),
                (r, l, u) -> createState((RadarItems) r, (Result) l, u))
                .doOnSubscribe(subscription -> refresh((org.reactivestreams.Subscription) subscription))
                .map(f -> buildItems((RadarState) f))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(list -> showItems((List) list), error -> showError((Throwable) error))));
    }

    /**
     * customTag comes from the base class and keys both this read and the writes in saveState.
     */
    private Maybe savedStateObservable() {
        return savedStateStore.observeState(customTag);
    }

    /**
     * Copies the list so later changes to items don't alter a queued state. Only the tag, the
     * timestamp and the row copy are filled in the SavedState.
     */
    private void saveState() {
        ArrayList diffItems = items == null ? null : new ArrayList<>(items);
        stateSubject.toSerialized().onNext(new SavedState(customTag, System.currentTimeMillis(), null, diffItems, null, null));
    }

    /**
     * Runs when the combined load is subscribed and tells the repository a fetch is wanted; the
     * subscription argument is not used.
     */
    private void refresh(org.reactivestreams.Subscription subscription) {
        radarRepository.onItemsRequested();
    }

    private List buildItems(RadarState state) {
        return buildRadarList(state.items, state.coordinates, state.user);
    }

    /**
     * RadarItems pass through as they are, while the location and the user are unwrapped from
     * their Result holders.
     */
    private RadarState createState(RadarItems items, Result locationResult, Result userResult) {
        return new RadarState(items, (LocationCoordinates) locationResult.get(), (CurrentUser) userResult.get());
    }

    /**
     * Each click carries a deeplink as first and the application to open it in as second;
     * openPregnancyBook reads them in that order.
     */
    @Override
    public void bindPregnancyBook(Observable pregnancyBookClicks) {
        addRequest(pregnancyBookClicks
                .compose(RxHelper.getTimeoutTransformer())
                .subscribe(deeplinkAndApp -> openPregnancyBook((Pair) deeplinkAndApp), t -> ((Throwable) t).printStackTrace()));
    }

    /**
     * debounce lets only the last permission value after 200 ms of quiet reach the repository, so
     * quick toggles collapse into one update.
     */
    @Override
    public void bindLocationPermission(Observable locationPermissions) {
        addRequest(locationPermissions
                .debounce(200L, TimeUnit.MILLISECONDS)
                .onTerminateDetach()
                .subscribe(granted -> radarRepository.setLocationPermissionGranted((Boolean) granted), t -> ((Throwable) t).printStackTrace()));
    }

    /**
     * Follow clicks are handled on the io scheduler, so toggleFollow and the relation updates it
     * starts run off the main thread.
     */
    @Override
    public void bindFollowClicks(Observable followClicks) {
        addRequest(followClicks
                .observeOn(Schedulers.io())
                .onTerminateDetach()
                .subscribe(userShort -> toggleFollow((UserShort) userShort), t -> ((Throwable) t).printStackTrace()));
    }

    @Override
    public void bindAppClicks(Observable appClicks) {
        addRequest(appClicks
                .compose(RxHelper.getTimeoutTransformer())
                .subscribe(app -> openApp((Application) app), t -> ((Throwable) t).printStackTrace()));
    }

    /**
     * One params map is shared by all clicks. openSeeAll overwrites its resource key on each
     * click, so no value from an earlier click is left behind. The click ids are the ListButton
     * ids set in buildRadarList.
     */
    @Override
    public void bindSeeAllClicks(Observable seeAllButtonClicks) {
        Map params = new HashMap<>();
        addRequest(seeAllButtonClicks
                .onTerminateDetach()
                .subscribe(clickId -> openSeeAll(params, (Integer) clickId), t -> ((Throwable) t).printStackTrace()));
    }

    @Override
    public void bindWeekClicks(Observable pregnancyWeekClicks) {
        addRequest(pregnancyWeekClicks
                .compose(RxHelper.getTimeoutTransformer())
                .subscribe(deeplinkAndApp -> openPregnancyWeek((Pair) deeplinkAndApp), t -> ((Throwable) t).printStackTrace()));
    }

    @Override
    public void bindWeightClicks(Observable weightTrackerClicks) {
        addRequest(weightTrackerClicks
                .compose(RxHelper.getTimeoutTransformer())
                .subscribe(deeplinkAndApp -> openWeightTracker((Pair) deeplinkAndApp), t -> ((Throwable) t).printStackTrace()));
    }

    /**
     * Each emission pairs the section type with a filter value; openSeeAllTitle decides what to
     * open.
     */
    @Override
    public void bindTitleSeeAll(Observable titleSeeAllButtonClicks) {
        addRequest(titleSeeAllButtonClicks
                .onTerminateDetach()
                .subscribe(args -> openSeeAllTitle((Pair) args)));
    }

    /**
     * The emitted item is ignored, so any click opens the full channel list.
     */
    @Override
    public void bindChannelsSeeAll(Observable channelsSeeAllClicks) {
        addRequest(channelsSeeAllClicks
                .compose(RxHelper.getTimeoutTransformer())
                .subscribe(this::openChannelsSeeAll, t -> ((Throwable) t).printStackTrace()));
    }

    /**
     * Waits for a refresh request from the repository. When it arrives, the running load is
     * cancelled, and loadItems starts a new one back on the main thread. The callback receives
     * either the value or an error and retryLoad ignores both, so an error also leads to a reload.
     */
    @Override
    public void loadData() {
        addRequest(radarRepository.observeRefreshRequests()
                .doOnSuccess(this::disposeLoading)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe((item, t) -> retryLoad(item, (Throwable) t)));
    }

    @Override
    public void bindChannelClicks(Observable channelClicks) {
        addRequest(channelClicks
                .compose(RxHelper.getTimeoutTransformer())
                .subscribe(group -> openChannel((Group) group), t -> ((Throwable) t).printStackTrace()));
    }

    /**
     * Article clicks are debounced, then each article is reduced to its deeplink while the
     * application passes through unchanged; a null article gives a null deeplink.
     */
    @Override
    public void bindArticleClicks(Observable articleClicks) {
        addRequest(articleClicks
                .debounce(200L, TimeUnit.MILLISECONDS)
                .map(pair -> mapDeeplink((Pair) pair))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(deeplinkAndApp -> openArticle((Pair) deeplinkAndApp), t -> ((Throwable) t).printStackTrace()));
    }

    /**
     * After 100 ms of quiet, the thumb avatar URL is computed and stored on the same UserShort
     * object before openUser runs with it on the main thread.
     */
    @Override
    public void bindThumbAvatar(Observable userShortClicks) {
        addRequest(userShortClicks
                .debounce(100L, TimeUnit.MILLISECONDS)
                .doOnNext(user -> loadThumbAvatar((UserShort) user))
                .onTerminateDetach()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(user -> openUser((UserShort) user), t -> ((Throwable) t).printStackTrace()));
    }

    @Override
    public void bindSettings(Observable settingsButtonClicks) {
        addRequest(settingsButtonClicks
                .onTerminateDetach()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(unit -> openRadarSettings((Unit) unit), t -> ((Throwable) t).printStackTrace()));
    }

    /**
     * false values are dropped by the filter, and firstElement takes the first true value and
     * completes, so later triggers of either value do nothing.
     */
    @Override
    public void bindItemsIf(Observable triggers) {
        addRequest(triggers
                .filter(value -> isTrue((Boolean) value))
                .firstElement()
                .onTerminateDetach()
                .subscribe(value -> reloadLocation((Boolean) value), t -> ((Throwable) t).printStackTrace()));
    }

    @Override
    public void bindBrandClicks(Observable brandClicks) {
        addRequest(brandClicks
                .compose(RxHelper.getTimeoutTransformer())
                .subscribe(radarBrand -> openBrand((RadarBrand) radarBrand), t -> ((Throwable) t).printStackTrace()));
    }

    /**
     * The repository stores the position plus one; for example, page index 0 is saved as 1.
     */
    @Override
    public void bindWeekChanged(Observable weekChangedEvents) {
        addRequest(weekChangedEvents
                .onTerminateDetach()
                .subscribe(position -> updateLastPosition((Integer) position), t -> ((Throwable) t).printStackTrace()));
    }

    /**
     * A non-fatal is recorded to Crashlytics, with the block order, when channels, moms around,
     * top moms and extensions are all null or empty; brands and the pregnancy widget are not part
     * of that check. The result always starts with the header and the optional recab block, then
     * adds one group of rows per entry of orderedBlocks, in that order. A block with no data adds
     * nothing, except moms around, which always adds its title and filter buttons.
     */
    private List buildRadarList(RadarItems items, LocationCoordinates coordinates, CurrentUser currentUser) {
        if ((items.channels == null || items.channels.isEmpty())
                && (items.momsAround == null || items.momsAround.isEmpty())
                && (items.momsTop == null || items.momsTop.isEmpty())
                && (items.extensions == null || items.extensions.isEmpty())) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.log("radar getItems() orderedBlocks = " + items.orderedBlocks);
            crashlytics.recordException(new NullPointerException("radar getItems() radar items is empty"));
        }
        List list = new ArrayList();
        list.add(new RadarHeader());
        if (radarRepository.isRecabBlockEnabled()) {
            list.add(RadarRecabBlock.INSTANCE);
        }
        for (RadarBlockType orderedBlock : items.orderedBlocks) {
            switch (orderedBlock) {
                case MOMS_TOP:
                    if (items.momsTop != null && !items.momsTop.isEmpty()) {
                        // The title is added before its fields are set; the list holds the same
                        // object, so it sees the final values.
                        RadarTitle title = new RadarTitle();
                        list.add(title);
                        title.title = AppResources.getString(R.string.radar_section_top_moms);
                        title.type = RadarTitleType.MOMS_TOP;
                        // With more than five top moms, the first five are shown plus a see-all
                        // button with id 1; with exactly five, all five are shown and there is no
                        // button.
                        boolean needSeeAllButton = items.momsTop.size() > 5;
                        list.addAll(new ArrayList<>(needSeeAllButton ? items.momsTop.subList(0, 5) : items.momsTop));
                        if (needSeeAllButton) {
                            list.add(new ListButton(AppResources.getString(R.string.button_see_all), false, 1));
                        }
                    }
                    break;

                case MOMS_AROUND:
                    RadarTitle title = new RadarTitle();
                    list.add(title);
                    title.title = AppResources.getString(R.string.radar_section_moms_around);
                    title.type = RadarTitleType.MOMS_AROUND;
                    // The filter row always starts with All, selected, and Top, followed by the
                    // suggestions the mapper returns for the current user.
                    RadarButtons radarButtons = new RadarButtons(title.type);
                    list.add(radarButtons);
                    radarButtons.buttons.addAll(Arrays.asList(
                            new RadarTitleButton(AppResources.getString(R.string.radar_moms_around_section_filter_all), true, RadarFilter.MOMS_AROUND_ALL),
                            new RadarTitleButton(AppResources.getString(R.string.radar_moms_around_section_filter_top), false, RadarFilter.MOMS_TOP)
                    ));
                    if (currentUser != null) {
                        List<RadarFilter> filters = FamilyItemTypeMapper.getMomsAroundSuggestions(currentUser, 2);
                        for (RadarFilter radarFilter : filters) {
                            radarButtons.buttons.add(new RadarTitleButton(AppResources.getString(radarFilter.getTitleRes()), false, radarFilter));
                        }
                        // The map row needs both the current user, for the avatar, and
                        // coordinates; without coordinates no map row is added.
                        if (coordinates != null) {
                            list.add(new RadarMap(coordinates, currentUser.avatar));
                        }
                    } else {
                        // A missing user is reported as a non-fatal, but the section still renders
                        // with only the two fixed filters.
                        FirebaseCrashlytics.getInstance().recordException(new NullPointerException("radar getItems() currentUser == null"));
                    }
                    if (items.momsAround != null && !items.momsAround.isEmpty()) {
                        // Here the cut-off is five or more: exactly five moms around still get the
                        // see-all button with id 0 after the five rows.
                        boolean needSeeAllButton = items.momsAround.size() >= 5;
                        list.addAll(new ArrayList<>(needSeeAllButton ? items.momsAround.subList(0, 5) : items.momsAround));
                        if (needSeeAllButton) {
                            list.add(new ListButton(AppResources.getString(R.string.radar_moms_around_see_all), false, 0));
                        }
                    }
                    break;

                case BRANDS:
                    if (items.brands != null && !items.brands.isEmpty()) {
                        RadarTitle title1 = new RadarTitle();
                        list.add(title1);
                        title1.title = AppResources.getString(R.string.radar_section_free_stuff);
                        title1.type = RadarTitleType.BRANDS;
                        // The brands are copied into a new list, so the row does not share the
                        // list held by RadarItems.
                        list.add(new RadarBrands(new ArrayList(items.brands)));
                    }
                    break;

                case EXTENSIONS:
                    if (items.extensions != null && !items.extensions.isEmpty()) {
                        RadarTitle title1 = new RadarTitle();
                        list.add(title1);
                        title1.title = AppResources.getString(R.string.radar_section_services);
                        title1.type = RadarTitleType.SERVICES;
                        list.add(new RadarExtensions(new ArrayList<>(items.extensions)));
                    }
                    break;

                case CHANNELS:
                    if (items.channels != null && !items.channels.isEmpty()) {
                        RadarTitle title1 = new RadarTitle();
                        list.add(title1);
                        title1.title = AppResources.getString(R.string.radar_section_top_channels);
                        title1.type = RadarTitleType.CHANNELS;
                        // With more than six channels, the first six are passed and the flag tells
                        // RadarChannels to show its see-all control; for example, seven channels
                        // give six entries and a true flag.
                        boolean channelsSeeAllButton = items.channels.size() > 6;
                        list.add(new RadarChannels(new ArrayList<>(channelsSeeAllButton ? items.channels.subList(0, 6) : items.channels), channelsSeeAllButton));
                    }
                    break;

                case PREGNANCY_CALENDAR:
                    if (items.pregnancyWidgetInfo != null) {
                        // The widget info object itself becomes a row, with no title before it.
                        list.add(items.pregnancyWidgetInfo);
                    }
                    break;

                default:
                    break;
            }
        }
        return list;
    }

    /**
     * Opens the profile first, then reports the click with resource user and the user id as value.
     */
    private void openUser(UserShort user) {
        openProfile(user);
        Map args = new HashMap<>();
        args.put("resource", "user");
        args.put("value", user.id);
        analytics.sendUIActionToAnalytics("RADAR_CLICK", args);
    }

    private void openChannel(Group group) {
        navigateToFragment(GroupIntents.newInstance(group));
        Map args = new HashMap<>();
        args.put("resource", "channel");
        args.put("value", group.id);
        analytics.sendUIActionToAnalytics("RADAR_CLICK", args);
    }

    /**
     * Besides the click event, an extension start is reported with the radar as its source.
     */
    private void openApp(Application application) {
        navigateToFragment(ExtensionIntents.newInstance(application));
        Map args = new HashMap<>();
        args.put("resource", "app");
        args.put("value", application.id);
        analytics.sendUIActionToAnalytics("RADAR_CLICK", args);
        analytics.sendExtensionStartAction(application.id, AnalyticsTracker.AnalyticsSource.RADAR);
    }

    /**
     * Shared by the pregnancy week, weight tracker, pregnancy book and article clicks. The
     * extension opens at the deeplink, the start is reported with the deeplink source, and each of
     * these four clicks is also counted as a pregnancy widget click.
     */
    private void openExtension(AppRouter.ExtensionRecord extensionRecord, Application application, String deeplink) {
        navigateToFragment(ExtensionIntents.newInstanceFull(application, null, deeplink));
        analytics.sendExtensionStartAction(application.id, AnalyticsTracker.AnalyticsSource.DEEPLINK);
        trackPregnancyWidgetClick();
    }

    private void openPregnancyWeek(Pair deeplinkAndApp) {
        openExtension(AppRouter.ExtensionRecord.PREGNANCY_WEEK, (Application) deeplinkAndApp.second, (String) deeplinkAndApp.first);
    }

    private void openWeightTracker(Pair deeplinkAndApp) {
        openExtension(AppRouter.ExtensionRecord.WEIGHT_TRACKER, (Application) deeplinkAndApp.second, (String) deeplinkAndApp.first);
    }

    private void openPregnancyBook(Pair deeplinkAndApp) {
        openExtension(AppRouter.ExtensionRecord.PREGNANCY_BOOK, (Application) deeplinkAndApp.second, (String) deeplinkAndApp.first);
    }

    private void openArticle(Pair deeplinkAndApp) {
        openExtension(AppRouter.ExtensionRecord.ARTICLE, (Application) deeplinkAndApp.second, (String) deeplinkAndApp.first);
    }

    /**
     * For the two moms sections, the second value is a RadarFilter. Only the MOMS_TOP filter opens
     * the top subcategory; any other filter, including the suggestions, opens moms around with
     * that filter applied. Other section types do nothing here.
     */
    private void openSeeAllTitle(Pair<RadarTitleType, Object> args) {
        final RadarTitleType radarTitleType = args.first;
        switch (radarTitleType) {
            case MOMS_AROUND:
            case MOMS_TOP:
                RadarCategory category = RadarCategory.MOMS;
                RadarFilter filter = (RadarFilter) args.second;
                RadarSubcategory subcategory = filter == RadarFilter.MOMS_TOP ? RadarSubcategory.MOMS_TOP : RadarSubcategory.MOMS_AROUND;
                navigateToFragment(RadarIntents.newInstanceWithFilter(category, subcategory, filter));
                break;

            default:
                break;
        }
    }

    private void updateLastPosition(Integer position) {
        this.radarRepository.saveLastPosition(position.intValue() + 1);
    }

    /**
     * Reports the click with resource channels_see_all and no value entry.
     */
    private void openChannelsSeeAll(Object item) {
        RadarCategory category = RadarCategory.CHANNELS;
        RadarSubcategory subcategory = RadarSubcategory.CHANNELS_ALL;
        navigateToFragment(RadarIntents.newInstance(category, subcategory));
        HashMap params = new HashMap<>();
        params.put("resource", "channels_see_all");
        analytics.sendUIActionToAnalytics("RADAR_CLICK", params);
    }

    /**
     * Opens the extension screen with a null path; the Unit argument is only the click signal.
     */
    private void openRadarSettings(Unit unit) {
        navigateToFragment(ExtensionIntents.newInstanceForPath(null));
    }

    // Follows or unfollows depending on the current relation
    private void toggleFollow(UserShort user) {
        // Code 16 is what followUser sets for a request to a private user and 1 is what it sets
        // for a direct follow. Having either one means the tap unfollows. Only a new follow is
        // reported to analytics.
        if (!user.hasRelation(1) && !user.hasRelation(16)) {
            followUser(user);
            Map args = new HashMap<>();
            args.put("screen", "momradar");
            args.put("friend_id", user.id);
            analytics.sendUIActionToAnalytics("USER_FOLLOW", args);
        } else {
            unfollowUser(user);
        }
    }

    /**
     * The stored relations are updated first, then after 300 ms the network request is subscribed
     * on the io scheduler. On failure, onFollowError writes back the user's unchanged relations
     * and showFollowError shows a message.
     */
    private void followUser(UserShort user) {
        Observable request;
        int relation;
        if (user.isPrivateUser()) {
            request = relationRepository.sendFollowRequest(user.id);
            relation = 16;
        } else {
            request = relationRepository.follow(user.id);
            relation = 1;
        }
        // Copied so the UserShort's own list stays untouched and can be used to undo the change.
        // The code is added only when absent, so it is never stored twice.
        List relations = new ArrayList<>(user.getRelations());
        if (!user.hasRelation(relation)) {
            relations.add(Integer.valueOf(relation));
        }
        Observable followRequest = request;
        // toSingleDefault turns the completed local update into one value, so flatMapObservable
        // can chain the network request after it and the delay.
        addRequest(radarRepository
                .updateUserRelations(user.id, relations)
                .delay(300L, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .toSingleDefault(new Object())
                .flatMapObservable(item -> followCompletable(followRequest, item))
                .doOnError(error -> onFollowError(user, (Throwable) error))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(answer -> onRelationUpdated((AnswerRelation) answer), error -> showFollowError(user, (Throwable) error)));
    }

    /**
     * Mirrors followUser. It drops the relation code, updates the stored relations, waits 300 ms,
     * then either cancels the follow request, for users private to the current user, or unfollows.
     * On failure, the old relations are written back.
     */
    private void unfollowUser(UserShort user) {
        List relations = new ArrayList<>(user.getRelations());
        Integer relation = user.isPrivateForMe() ? 16 : 1;
        for (int i = 0; i < relations.size(); i++) {
            // current is an Integer, so remove uses the Object overload and drops that value, not
            // the element at index current.
            Integer current = (Integer) relations.get(i);
            if (Objects.equals(current, relation)) {
                relations.remove(current);
            }
        }
        // Chosen by isPrivateForMe, the same test that picked the relation code removed above.
        Observable unfollowRequest = user.isPrivateForMe() ? relationRepository.cancelFollowRequest(user.id) : relationRepository.unfollow(user.id);
        addRequest(radarRepository
                .updateUserRelations(user.id, relations)
                .delay(300L, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .toSingleDefault(new Object())
                .flatMapObservable(item -> unfollowCompletable(unfollowRequest, item))
                .doOnError(error -> retryRelationUpdate(user, (Throwable) error))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(answer -> onAnswerReceived((BaseAnswer) answer), error -> showUnfollowError(user, (Throwable) error)));
    }

    // Restores the original relations after a failed follow
    private void onFollowError(UserShort user, Throwable t) {
        // Any error from this rollback is discarded.
        addRequest(radarRepository
                .updateUserRelations(user.id, user.getRelations())
                .subscribe(RadarPresenter::doNothing, error -> ignoreError(error)));
    }

    // Restores the original relations after a failed unfollow
    private void retryRelationUpdate(UserShort user, Throwable t) {
        // Any error from this rollback is discarded as well.
        addRequest(radarRepository
                .updateUserRelations(user.id, user.getRelations())
                .subscribe(RadarPresenter::onComplete, error -> logIgnoredError(error)));
    }

    private void loadThumbAvatar(UserShort user) {
        // Derived from the full avatar URL with the app context; the result is written onto the
        // same object that openUser later receives.
        user.thumbAvatar = ImageUtils.getSquareThumbUrl(user.avatar, AppResources.getContext());
    }

    /**
     * An empty result keeps the previous location, so the fallback in loadItems still has the last
     * known position.
     */
    private void updateLocation(Result locationResult) {
        if (locationResult.isPresent()) {
            lastLocation = (LocationCoordinates) locationResult.get();
        }
    }

    private void trackPregnancyWidgetClick() {
        Map args = new HashMap<>();
        args.put("resource", "pregnancy_widget");
        analytics.sendUIActionToAnalytics("RADAR_CLICK", args);
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
        // The repository is released after the base class has handled the destroyed view.
        radarRepository.release();
    }

    /**
     * The flag itself is not used; the first true trigger just asks the repository to fetch the
     * location again.
     */
    private void reloadLocation(Boolean fromPermission) {
        radarRepository.refreshLocation();
    }

    /**
     * Ids 0 and 1 come from the ListButtons in buildRadarList, and 2 opens all apps; any other id
     * opens nothing and sends no event.
     */
    private void openSeeAll(Map args, Integer clickId) {
        switch (clickId) {
            case 0:
                RadarCategory category = RadarCategory.MOMS;
                RadarSubcategory subcategory = RadarSubcategory.MOMS_AROUND;
                navigateToFragment(RadarIntents.newInstance(category, subcategory));
                args.put("resource", "user_see_all");
                analytics.sendUIActionToAnalytics("RADAR_CLICK", args);
                break;

            case 1:
                category = RadarCategory.MOMS;
                subcategory = RadarSubcategory.MOMS_TOP;
                navigateToFragment(RadarIntents.newInstance(category, subcategory));
                args.put("resource", "user_see_all");
                analytics.sendUIActionToAnalytics("RADAR_CLICK", args);
                break;

            case 2:
                category = RadarCategory.EXTENSIONS;
                subcategory = RadarSubcategory.APPS_ALL;
                navigateToFragment(RadarIntents.newInstance(category, subcategory));
                args.put("resource", "apps_see_all");
                analytics.sendUIActionToAnalytics("RADAR_CLICK", args);
                break;

            default:
                break;
        }
    }

    private void openBrand(RadarBrand radarBrand) {
        navigator.openDeeplink(radarBrand.deeplink);
    }

    /**
     * Skipped when no view is attached. Otherwise the list is copied into items and shown, the
     * swipe animation is hidden, and a state save is queued.
     */
    private void showItems(List list) {
        if (getAttachedView() != null) {
            items = new ArrayList(list);
            ((RadarView) getAttachedView()).setItems(list);
            ((RadarView) getAttachedView()).setSwipeAnimationVisible(false);
            saveState();
        }
    }

    /**
     * Logs and records the error; the restore stream then completes, so initItems still runs.
     */
    private void showRestoreError(Throwable t) {
        logState("restoration radar state ERROR: " + t);
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    private void onRestoreFailed(Throwable t) {
        ((RadarView) getAttachedView()).hideProgressDialog();
        logState("restoration radar state ERROR: " + t);
        FirebaseCrashlytics.getInstance().recordException(t);
    }

    /**
     * The combined load has ended at this point. If nothing was ever shown, the header placeholder
     * is set and saved; existing rows are kept as they are. In both cases the swipe animation is
     * hidden and an error toast is shown.
     */
    private void showError(Throwable t) {
        t.printStackTrace();
        if (getAttachedView() != null) {
            if (items.isEmpty()) {
                items = new ArrayList();
                items.add(new RadarHeader());
                if (this.radarRepository.isRecabBlockEnabled()) {
                    items.add(RadarRecabBlock.INSTANCE);
                }
                ((RadarView) getAttachedView()).setItems(new ArrayList(items));
                saveState();
            }
            ((RadarView) getAttachedView()).setSwipeAnimationVisible(false);
            navigator.showToast(R.string.action_error);
        }
    }

    /**
     * Reads the field once into a local before checking it.
     */
    private void disposeLoading(Object item) {
        io.reactivex.rxjava3.disposables.Disposable disposable = this.loadDisposable;
        if (disposable != null && !disposable.isDisposed()) {
            this.loadDisposable.dispose();
        }
    }

    private void retryLoad(Object item, Throwable t) {
        loadItems();
    }

    private static void printError(Throwable t) {
        t.printStackTrace();
    }

    private static void ignoreError(Throwable t) {
    }

    private static void doNothing() {
    }

    private static void onComplete() {
    }

    private static void logIgnoredError(Throwable t) {
    }

    /**
     * Wraps the location captured when loadItems started, which is null if no location had been
     * recorded by then.
     */
    private static SingleSource locationFallback(LocationCoordinates locationCoordinates, Throwable t) {
        return Single.just(Result.of(locationCoordinates));
    }

    /**
     * The value from the local update is ignored; returning the prepared request means it is
     * subscribed only after the update and the delay.
     */
    private static ObservableSource followCompletable(Observable updateFollow, Object item) {
        return updateFollow;
    }

    private static ObservableSource unfollowCompletable(Observable updateFollow, Object item) {
        return updateFollow;
    }

    private static void onAnswerReceived(BaseAnswer baseAnswer) {
    }

    private static void onRelationUpdated(AnswerRelation answerRelation) {
    }

    /**
     * Unboxes the value for the filter in bindItemsIf.
     */
    private static boolean isTrue(Boolean is) {
        return is;
    }

    /**
     * Keeps the pair shape, so openArticle reads the deeplink as first and the application as
     * second.
     */
    private static Pair mapDeeplink(Pair pair) {
        return new Pair<>(pair.first == null ? null : ((FeedDialogPregnancyArticle) pair.first).deeplink, (Application) pair.second);
    }

    /**
     * Logs the error, passes it to the base class's handler, then shows a message that includes
     * the user's login.
     */
    private void showFollowError(UserShort user, Throwable throwable) {
        throwable.printStackTrace();
        handleErrorMessage(throwable);
        navigator.showError(AppResources.getFormattedString(R.string.format_infoscreen_follow_error, user.getLogin()));
    }

    private void showUnfollowError(UserShort user, Throwable throwable) {
        throwable.printStackTrace();
        handleErrorMessage(throwable);
        navigator.showError(AppResources.getFormattedString(R.string.format_infoscreen_unfollow_error, user.getLogin()));
    }

    /**
     * Snapshot of one combineLatest emission, holding the latest items, location and user together
     * for buildItems.
     */
    private static class RadarState {
        public final RadarItems items;
        public final LocationCoordinates coordinates;
        public final CurrentUser user;

        RadarState(RadarItems items, LocationCoordinates coordinates, CurrentUser user) {
            this.items = items;
            this.coordinates = coordinates;
            this.user = user;
        }

        @Override
        public String toString() {
            return "RadarState{radarItems=" + this.items + ", locationCoordinates=" + this.coordinates + ", currentUser=" + this.user + "}";
        }
    }

    /**
     * Hands the shared dependencies to the base class and keeps the radar-specific ones; the
     * Crashlytics instance is fetched once here.
     */
    protected RadarPresenter(DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimens, RadarRepository radarRepository, FamilyUseCase relationRepository, AnalyticsTracker analytics, SavedStateStore savedStateStore) {
        super(deeplinkHandler, userRepository, dimens);
        this.radarRepository = radarRepository;
        this.relationRepository = relationRepository;
        this.analytics = analytics;
        this.savedStateStore = savedStateStore;
        crashlytics = FirebaseCrashlytics.getInstance();
    }
}
