/*
 * Keeps a local database cache of the radar screen's blocks (moms top, moms around, channels,
 * extensions, brands) for the signed-in user and refreshes it on a three-hour cycle. The
 * constructor restores the persisted cache state and then listens for user changes. Each new user
 * is paired with the previous one, the first non-null user triggers a load of the radar layout
 * config, and onCurrentUserAnswer either schedules updates or clears everything. An update selects
 * the config block for the user's type, fetches each enabled block's remote data in parallel,
 * writes non-empty results through the DAOs, prunes old rows, then saves the update time to
 * DataStore and publishes SUCCESS. observeRadarDatabaseItems waits until the cache state, user,
 * block order and user-type block are all available, then returns database-backed Flowables for
 * each block in the layout.
 */
package com.dorriren.preggie.data.providers;

import app.data.converter.EntityMapper;
import app.radar.dao.RadarBrandsDao;
import app.radar.dao.RadarChannelsDao;
import app.radar.dao.RadarExtensionsDao;
import app.radar.dao.RadarMomsAroundDao;
import app.radar.dao.RadarMomsAroundQueries;
import app.radar.dao.UserShortDao;
import app.feed3.AppConfig;
import com.dorriren.preggie.data.AuthDataSource;
import datasource.AuthTokenRepository;
import datasource.CurrentUserProvider;
import datasource.NavigationHelper;
import app.helpers.FamilyItemTypeMapper;
import app.datastore.PrefsHelperKt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.error.CurrentUserIsNullException;
import com.dorriren.preggie.data.model.MomStatus;
import com.dorriren.preggie.data.model.radar.ConfigRadarBlock;
import com.dorriren.preggie.data.model.radar.ConfigRadarPregnancyCalendarBlock;
import com.dorriren.preggie.data.model.radar.ConfigRadarStructure;
import com.dorriren.preggie.data.model.radar.ConfigRadarUserTypeBlock;
import com.dorriren.preggie.data.model.radar.RadarAllItemsGroup;
import com.dorriren.preggie.data.model.radar.RadarBlockType;
import com.dorriren.preggie.data.model.radar.RadarDatabaseItems;
import com.dorriren.preggie.data.model.room.entity.radar.LastTimeOpenChannelEntity;
import com.dorriren.preggie.data.model.room.relation.RadarMomsAroundCache;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerMomsAround;
import com.dorriren.preggie.data.remote.answer.AnswerRadarAllItems;
import com.dorriren.preggie.data.remote.answer.AnswerRadarAllItemsNew;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogUserDistance;
import com.dorriren.preggie.util.Result;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import org.parceler.Parcel;

public class RadarDataProviderImpl implements NavigationHelper, app.feed3.AuthTokenRepository {

    /**
     * Seven days in milliseconds (604,800,000). buildCacheUpdates subtracts it from the update
     * time to get the cutoff for pruning rows. Reads use a separate three-hour cutoff, so rows
     * between three hours and seven days old are kept but not shown.
     */
    private static final long CACHE_LIFETIME = TimeUnit.DAYS.toMillis(7L);
    /**
     * Holds the Gson JSON of a RadarLastCache. saveRadarLastCache writes it after each successful
     * update, and scheduleCacheUpdate reads it to work out the first delay.
     */
    private static final androidx.datastore.preferences.core.Preferences.Key lastCacheKey = androidx.datastore.preferences.core.PreferencesKeys.stringKey("KEY_LAST_CACHE");
    /**
     * Holds the name of the last CacheState. The constructor reads it back with
     * CacheState.valueOf, so the stored text must match a constant name exactly.
     */
    private static final androidx.datastore.preferences.core.Preferences.Key lastCacheStateKey = androidx.datastore.preferences.core.PreferencesKeys.stringKey("KEY_LAST_CACHE_STATE");

    /**
     * The interval subscription that fires cache updates. cancelScheduledCacheUpdate disposes it
     * before every reschedule and in clearBlocks, so at most one schedule is held here at a time.
     */
    private io.reactivex.rxjava3.disposables.Disposable scheduledUpdate;
    /**
     * The update started by a schedule tick. scheduleCacheUpdateTask starts a new update only when
     * this is null or disposed, so ticks that arrive while an update runs are dropped. A finished
     * Single subscription reports itself disposed, which lets the next tick run.
     */
    private io.reactivex.rxjava3.disposables.Disposable updateCacheDisposable;

    /**
     * Config block chosen for the current user by configRadarStructure. buildRemoteSources and
     * buildCacheUpdates read the per-block URLs from it, and clearBlocks sets it back to null.
     */
    private ConfigRadarUserTypeBlock userTypeBlock;
    /**
     * Maps screen position to block type. configRadarStructure rebuilds it on each config load,
     * and the same map is published through orderedBlocksSubject.
     */
    private TreeMap<Integer, RadarBlockType> orderedBlocks;

    /**
     * True until handleInitialUser sees the first non-null user and loads the config for it. Later
     * users skip that step.
     */
    private volatile boolean isInitialUser = true;
    private volatile boolean isFirstUserUpdate = true;

    /**
     * A single-thread scheduler that orders the user, config and subject work one task at a time.
     */
    private final io.reactivex.rxjava3.core.Scheduler scheduler = Schedulers.single();
    /**
     * Starts as an empty Result. That lets onCurrentUserChanged pair the very first user with an
     * "old" value, and lets observeRadarDatabaseItems skip leading empty values until a real user
     * arrives.
     */
    private final BehaviorSubject currentUserSubject = BehaviorSubject.createDefault(Result.empty());
    /**
     * Has no initial value. getUpdateCacheSingle and the delayed schedule therefore wait until
     * configRadarStructure or clearBlocks emits.
     */
    private final BehaviorSubject userTypeBlockSubject = BehaviorSubject.create();
    /**
     * Publishes the position map built by configRadarStructure, or an empty Result after
     * clearBlocks. observeRadarDatabaseItems skips leading empty values.
     */
    private final BehaviorSubject orderedBlocksSubject = BehaviorSubject.create();

    private final Context context;
    private final AppConfig api;
    private final androidx.datastore.core.DataStore storage;

    /**
     * URLs read from string resources in the constructor. getDefaultRadarStructure uses them when
     * the remote config fails or has no block for the user.
     */
    private final String defaultMomsTopUrl;
    private final String defaultMomsAroundUrl;
    private final String defaultChannelsUrl;
    private final String defaultExtensionsUrl;

    private final RadarChannelsDao channelsRepository;
    private final RadarExtensionsDao extensionsRepository;
    private final RadarMomsAroundDao momsAroundRepository;
    private final RadarMomsAroundQueries momsTopRepository;
    private final UserShortDao userShortRepository;
    private final RadarBrandsDao brandsRepository;

    /**
     * Fetches the content of each block from the URL given in the config block.
     */
    private final AuthTokenRepository radarApi;

    /**
     * Current cache state. The constructor's subscription persists every value, including the
     * initial one, so it can be restored after a restart.
     */
    private final BehaviorSubject cacheStateSubject;

    /**
     * Must be constructed with a working DataStore. The constructor reads the last cache state
     * from it with a blocking call before any subscription is set up.
     */
    protected RadarDataProviderImpl(Context context,
                                    AppConfig api,
                                    AuthDataSource authDataSource,
                                    RadarChannelsDao channelsRepository,
                                    RadarExtensionsDao extensionsRepository,
                                    RadarMomsAroundDao momsAroundRepository,
                                    RadarMomsAroundQueries momsTopRepository,
                                    UserShortDao userShortRepository,
                                    RadarBrandsDao brandsRepository,
                                    AuthTokenRepository radarApi,
                                    androidx.datastore.core.DataStore storage,
                                    CurrentUserProvider currentUserProvider) {

        this.context = context;
        this.api = api;
        this.storage = storage;
        this.defaultMomsTopUrl = context.getString(2131953642);
        this.defaultMomsAroundUrl = context.getString(2131953634);
        this.defaultChannelsUrl = context.getString(2131953603);
        this.defaultExtensionsUrl = context.getString(2131953608);

        this.channelsRepository = channelsRepository;
        this.extensionsRepository = extensionsRepository;
        this.momsAroundRepository = momsAroundRepository;
        this.momsTopRepository = momsTopRepository;
        this.userShortRepository = userShortRepository;
        this.brandsRepository = brandsRepository;

        this.radarApi = radarApi;

        // LOADING is the default when nothing is stored, so a fresh install also starts in ERROR
        // after the check below. An unknown stored name makes valueOf throw
        // IllegalArgumentException.
        String lastCache = PrefsHelperKt.getValueBlockingOrDefault(storage, lastCacheStateKey, CacheState.LOADING.name());
        CacheState lastCacheState = CacheState.valueOf(lastCache);
        logDebug("last cache state = " + lastCacheState);
        // A loading state left over from a previous run means that update never finished
        if (lastCacheState == CacheState.LOADING) {
            lastCacheState = CacheState.ERROR;
        }
        logDebug("initial cache state = " + lastCacheState);
        this.cacheStateSubject = BehaviorSubject.createDefault(lastCacheState);
        // Writes each cache state to DataStore by name on the io scheduler. saveCacheState only
        // starts the write and does not wait for it.
        this.cacheStateSubject
                .subscribeOn(scheduler)
                .observeOn(Schedulers.io())
                .subscribe(currentCacheState -> saveCacheState(storage, (CacheState) currentCacheState));

        // User pipeline. Each provider emission is delayed one second and then switched to the
        // auth data source's user stream. Each user is paired with the previous one, the config is
        // loaded for the first non-null user, and the pair is handed to onCurrentUserAnswer.
        // Errors are only printed, and by Rx rules an error ends this chain for good.
        currentUserProvider.observeCurrentUser()
                .delay(1L, TimeUnit.SECONDS, Schedulers.computation())
                .observeOn(scheduler)
                .flatMapObservable(needReload -> loadAuthData(authDataSource, (Boolean) needReload))
                .flatMap(currentUserOptional -> onCurrentUserChanged((Result) currentUserOptional))
                .flatMap(userPair -> handleInitialUser((Pair) userPair))
                .subscribe(userPair -> onCurrentUserAnswer((Pair) userPair), error -> ((Throwable) error).printStackTrace());

        logDebug("inited");
    }

    /**
     * Called for every cacheStateSubject value. It stores the enum name under lastCacheStateKey
     * asynchronously.
     */
    private void saveCacheState(androidx.datastore.core.DataStore storage, CacheState currentCacheState) {
        logDebug("updateCacheSubject = " + currentCacheState.name());
        PrefsHelperKt.setValueAsync(storage, lastCacheStateKey, currentCacheState.name());
    }

    /**
     * Fetches the layout config. Any error is replaced by the built-in default structure, so this
     * Single does not fail because of the config request. The map step runs configRadarStructure
     * on the single scheduler and returns the list of block kinds to fetch.
     */
    private io.reactivex.rxjava3.core.Single getRadarStructureFromConfig(CurrentUser currentUser) {
        logDebug("getRadarStructureFromConfig");
        return api.getRadarStructure()
                .observeOn(scheduler)
                .onErrorResumeNext(error -> getRadarStructureFallback((Throwable) error))
                .map(radarStructureConfigValue -> configRadarStructure(currentUser, (Result) radarStructureConfigValue));
    }

    private static Pair pairWithList(Pair userPair, List blocksToCache) {
        return userPair;
    }

    /**
     * Builds one Single per block kind, in the same order as the list, because collectRemoteItems
     * matches results to kinds by index. Each URL comes from the userTypeBlock field. BRANDS uses
     * the user's country code instead of a URL.
     */
    private List buildRemoteSources(String momStatus, String countryCode, List blockTypeToCaches) {
        logDebug("getRemoteItems blockTypeToCaches.values() = " + blockTypeToCaches);
        List singleSources = new ArrayList<>();
        for (BlockKind blockKind : (List<BlockKind>) blockTypeToCaches) {
            switch (blockKind) {
                case MOMS_AROUND:
                    logDebug("singleSources add MOMS_AROUND");
                    singleSources.add(getMomsAroundRemote(momStatus, userTypeBlock.momsAroundBlock.url));
                    break;
                case MOMS_TOP:
                    logDebug("singleSources add MOMS_TOP");
                    singleSources.add(getMomsTopRemoteSource(momStatus, userTypeBlock.momsTopBlock.url));
                    break;
                case CHANNELS:
                    logDebug("singleSources add CHANNELS");
                    singleSources.add(getRadarChannelsRemote(momStatus, userTypeBlock.channelsBlock.url));
                    break;
                case EXTENSIONS:
                    logDebug("singleSources add EXTENSIONS");
                    singleSources.add(getRadarExtensionsRemote(momStatus, userTypeBlock.extensionsBlock.url));
                    break;
                case BRANDS:
                    logDebug("singleSources add BRANDS");
                    singleSources.add(getBrandsRemoteSource(countryCode));
                    break;
            }
        }
        return singleSources;
    }

    /**
     * Only the first non-null user loads the config here. The pair is emitted after that load, so
     * userTypeBlockSubject already holds a value when onCurrentUserAnswer schedules the first
     * update. All other pairs pass through unchanged.
     */
    private io.reactivex.rxjava3.core.ObservableSource handleInitialUser(Pair newUserOld) {
        logDebug("initialUser is " + isInitialUser + "; newUser = " + newUserOld.first);
        if (isInitialUser && newUserOld.first != null) {
            isInitialUser = false;
            return getRadarStructureFromConfig((CurrentUser) newUserOld.first)
                    .toObservable()
                    .map(blocksToCache -> pairWithList(newUserOld, (List) blocksToCache));
        }
        return io.reactivex.rxjava3.core.Observable.just(newUserOld);
    }

    /**
     * Single.zip waits for every source. The list is never empty because configRadarStructure
     * always adds BRANDS. The moms, channels and extensions sources turn request errors into an
     * empty result. The brands request and the delete steps have no such fallback, and any error
     * they raise fails the whole zip and is logged here.
     */
    private io.reactivex.rxjava3.core.Single zipRemoteItems(List singleSources, List blockTypeToCaches) {
        return io.reactivex.rxjava3.core.Single.zip(singleSources, objects -> collectRemoteItems(blockTypeToCaches, objects))
                .doOnError(error -> logSingleRadarRemoteError((Throwable) error))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Reschedules when there was no previous user or when the id, mom status value or locality
     * differs. For example, the same user with only a new locality gets a forced update that
     * starts immediately. A null new user cancels everything through clearBlocks. The new user is
     * always published last, so the next change is compared against it.
     */
    private void onCurrentUserAnswer(Pair userPair) {
        logDebug("getCurrentUserObservable ANSWER");
        CurrentUser newUser = (CurrentUser) userPair.first;
        CurrentUser oldUser = (CurrentUser) userPair.second;
        if (newUser != null) {
            if (oldUser == null ||
                    !oldUser.getId().equals(newUser.getId()) ||
                    !FamilyItemTypeMapper.getMomStatusValue(oldUser).equals(FamilyItemTypeMapper.getMomStatusValue(newUser)) ||
                    !TextUtils.equals(oldUser.locality, newUser.locality)) {

                scheduleCacheUpdate(newUser, !isFirstUserUpdate);
                isFirstUserUpdate = false;
            }
        } else {
            clearBlocks();
        }
        logDebug("currentUserBehaviorSubject.onNext = " + newUser);
        currentUserSubject.onNext(Result.of(newUser));
    }

    /**
     * Local midnight of the current day. For example, 15:42:10.500 becomes 00:00:00.000 of the
     * same date. It is used as the cutoff for "cached today" moms around.
     */
    private long getStartOfTodayMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        return calendar.getTimeInMillis();
    }

    private io.reactivex.rxjava3.core.SingleSource getRadarItemsForState(CacheState cacheState) {
        return observeRadarDatabaseItems();
    }

    /**
     * One full update: load the config and the list of kinds, fetch those kinds remotely, then
     * write the results. The Single emits the update time produced by handleRemoteItems.
     */
    private io.reactivex.rxjava3.core.Single loadRadarDataForUser(CurrentUser currentUser) {
        return getRadarStructureFromConfig(currentUser)
                .flatMap(blockTypeToCaches -> getRemoteItems(currentUser, (List) blockTypeToCaches))
                .flatMap(remoteItems -> handleRemoteItems(currentUser, (RemoteItems) remoteItems));
    }

    /**
     * With a present user, any running update is disposed and a fresh one is started. After it
     * succeeds, the database items are returned. An absent user yields CurrentUserIsNullException
     * instead.
     */
    private io.reactivex.rxjava3.core.SingleSource handleCurrentUserOptional(Result currentUserOptionalValue) {
        if (currentUserOptionalValue.isPresent()) {
            if (updateCacheDisposable != null && !updateCacheDisposable.isDisposed()) {
                updateCacheDisposable.dispose();
            }
            return startCacheUpdate((CurrentUser) currentUserOptionalValue.getOrNull())
                    .flatMap(cacheState -> getRadarItemsForState((CacheState) cacheState));
        } else {
            return io.reactivex.rxjava3.core.Single.error(new CurrentUserIsNullException("not authorized"));
        }
    }

    /**
     * Pregnancy is checked before motherhood, so a user who is both gets the pregnant variant. A
     * specific variant is used only when it is configured; otherwise the generic newbie or old
     * block is used. Users who are neither always get the generic one. The result can be null when
     * the config lacks that block, and configRadarStructure handles that case.
     */
    private ConfigRadarUserTypeBlock selectUserTypeBlock(CurrentUser currentUser, ConfigRadarStructure radarStructure) {
        boolean newbie = currentUser.isNewbie();
        if (currentUser.isPregnant()) {
            if (newbie) {
                return pickBlock(radarStructure.newbie, radarStructure.newbiePregnant);
            } else {
                return pickBlock(radarStructure.old, radarStructure.oldPregnant);
            }
        } else if (currentUser.isMom()) {
            if (newbie) {
                return pickBlock(radarStructure.newbie, radarStructure.newbieMom);
            } else {
                return pickBlock(radarStructure.old, radarStructure.oldMom);
            }
        } else {
            if (newbie) {
                return radarStructure.newbie;
            } else {
                return radarStructure.old;
            }
        }
    }

    private static void ignoreCacheState(CacheState cacheState) {
    }

    /**
     * A present but empty brand list from the server deletes all cached radar brands before
     * passing the result on. An absent result leaves the database untouched.
     */
    private io.reactivex.rxjava3.core.SingleSource getBrandsRemote(Result radarBrandsOptional) {
        if (radarBrandsOptional.isPresent()) {
            logDebug("getBrandsRemote ANSWER " + ((List) radarBrandsOptional.get()).size());
            if (((List) radarBrandsOptional.get()).isEmpty()) {
                return brandsRepository.deleteAllRadarBrands()
                        .subscribeOn(Schedulers.io())
                        .toSingleDefault(radarBrandsOptional);
            }
        }
        return io.reactivex.rxjava3.core.Single.just(radarBrandsOptional);
    }

    /**
     * Publishes ERROR for a failed scheduled update. observeRadarDatabaseItems stops waiting on
     * this value just as it would on SUCCESS.
     */
    private void onCacheUpdateError(Throwable e) {
        cacheStateSubject.onNext(CacheState.ERROR);
        e.printStackTrace();
    }

    private List mapChannels(List channelEntities) {
        List channels = EntityMapper.channelEntitiesToGroups(channelEntities);
        logDebug("getChannels from DB = " + channels.size());
        return channels;
    }

    /**
     * Runs on each schedule tick. The interval passes its tick counter (0, 1, 2 and so on), which
     * is only logged here. A new update starts only if none is running. It publishes LOADING when
     * subscribed and ERROR on failure; startCacheUpdate itself publishes SUCCESS.
     */
    private void scheduleCacheUpdateTask(CurrentUser currentUser, Long time) {
        logDebug("scheduleCacheUpdate " + time + " updateCacheDisposable isDisposed = " + (updateCacheDisposable == null || updateCacheDisposable.isDisposed()));
        if (updateCacheDisposable == null || updateCacheDisposable.isDisposed()) {
            updateCacheDisposable = startCacheUpdate(currentUser)
                    .doOnSubscribe(disposable -> setLoadingOnUpdate((io.reactivex.rxjava3.disposables.Disposable) disposable))
                    .subscribe(cacheState -> ignoreCacheState((CacheState) cacheState), error -> onCacheUpdateError((Throwable) error));
        }
    }

    /**
     * Turns a channels request error into an empty Result. The zip can still complete, and
     * buildCacheUpdates then skips channels, leaving their cached rows as they were.
     */
    private io.reactivex.rxjava3.core.ObservableSource emptyChannelsOnError(Throwable t) {
        logDebug("getChannelsRemote throwable " + t);
        return io.reactivex.rxjava3.core.Observable.just(Result.empty());
    }

    private static void printError(Throwable e) {
        e.printStackTrace();
    }

    /**
     * A present but empty list means the server has no channels for this status and URL, so those
     * cached rows are deleted before the result is passed on. An absent result from an error keeps
     * the cache.
     */
    private io.reactivex.rxjava3.core.SingleSource clearChannelsIfEmpty(String momStatus, String url, Result channelsOptional) {
        if (channelsOptional.isPresent()) {
            logDebug("getChannelsRemote ANSWER " + ((List) channelsOptional.get()).size());
            if (((List) channelsOptional.get()).isEmpty()) {
                logDebug("getChannelsRemote ERROR clear cache" + ((List) channelsOptional.get()).size());
                return channelsRepository.deleteRadarChannels(momStatus, url)
                        .subscribeOn(Schedulers.io())
                        .toSingleDefault(channelsOptional);
            }
        }
        return io.reactivex.rxjava3.core.Single.just(channelsOptional);
    }

    /**
     * Uses a non-forced schedule, so the saved last-update time decides the first delay.
     */
    private void rescheduleCacheUpdate(Result currentUserOptionalValue) {
        if (currentUserOptionalValue.isPresent()) {
            CurrentUser currentUser = (CurrentUser) currentUserOptionalValue.get();
            scheduleCacheUpdate(currentUser, false);
        }
    }

    /**
     * Runs the three deletes one after another, in the background, with errors swallowed. The
     * caller does not wait for them.
     */
    private void deleteExtensionsCache(long minTimeBeforeInvalidate) {
        io.reactivex.rxjava3.core.Completable.concat(Arrays.asList(new io.reactivex.rxjava3.core.Completable[]{
                        extensionsRepository.deleteStaleExtensions(minTimeBeforeInvalidate),
                        extensionsRepository.deleteOrphanLastTimeOpenExtensions(),
                        extensionsRepository.deleteExtensionsOlderThan(minTimeBeforeInvalidate)}))
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe();
    }

    /**
     * Runs for every user-type block the subject emits. If the block differs by Objects.equals
     * from the one saved with the last cache, the delay drops to 0 so the new layout is fetched at
     * once. Otherwise the remaining part of the three hours is kept.
     */
    private io.reactivex.rxjava3.core.ObservableSource forceScheduleForBlockType(RadarLastCache radarLastCache, long initialDelay, Result message) {
        if (Objects.equals(radarLastCache.userTypeBlock, message.get())) {
            logDebug("forceSchedule userTypeBlock not changed");
        } else {
            logDebug("forceSchedule userTypeBlock changed, so update cache immediate");
            initialDelay = 0L;
        }
        // The same three-hour period as the default schedule in scheduleCacheUpdate.
        return io.reactivex.rxjava3.core.Observable.interval(initialDelay, TimeUnit.HOURS.toMillis(3L), TimeUnit.MILLISECONDS, scheduler);
    }

    /**
     * Prunes channel rows older than the cutoff, then orphaned last-open records, then old radar
     * channel rows. It is fire-and-forget, and errors are swallowed.
     */
    private void deleteChannelsCache(long minTimeBeforeInvalidate) {
        io.reactivex.rxjava3.core.Completable.concat(Arrays.asList(new io.reactivex.rxjava3.core.Completable[]{
                        channelsRepository.deleteStaleChannels(minTimeBeforeInvalidate),
                        channelsRepository.deleteOrphanLastTimeOpen(),
                        channelsRepository.deleteRadarChannelsOlderThan(minTimeBeforeInvalidate)}))
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe();
    }

    /**
     * Runs when a scheduled update subscribes. Because observeRadarDatabaseItems skips leading
     * LOADING values, a reader arriving now waits for SUCCESS or ERROR.
     */
    private void setLoadingOnUpdate(io.reactivex.rxjava3.disposables.Disposable d) {
        cacheStateSubject.onNext(CacheState.LOADING);
    }

    /**
     * Fire-and-forget pruning after a moms-top write, with errors swallowed.
     */
    private void deleteMomsTopCache(long minTimeBeforeInvalidate) {
        io.reactivex.rxjava3.core.Completable.concat(Arrays.asList(new io.reactivex.rxjava3.core.Completable[]{
                        userShortRepository.deleteUserById(minTimeBeforeInvalidate),
                        momsTopRepository.deleteExpiredMoms(minTimeBeforeInvalidate)}))
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe();
    }

    /**
     * Runs when startCacheUpdate's chain is subscribed, which covers both the scheduled path and
     * observeRadarItems.
     */
    private void setLoadingOnStart(io.reactivex.rxjava3.disposables.Disposable d) {
        cacheStateSubject.onNext(CacheState.LOADING);
    }

    private void logUpdateError(Throwable t) {
        logDebug(t.getMessage());
    }

    /**
     * Pairs the update time with the current user-type block. It calls get() directly, so it
     * expects a present Result.
     */
    private Pair getUpdateCachePair(Long time, Result userTypeBlockOptional) {
        logDebug("getUpdateCacheSingle userTypeBlock = " + userTypeBlockOptional);
        return new Pair<>(time, (ConfigRadarUserTypeBlock) userTypeBlockOptional.get());
    }

    /**
     * Runs in order: delete expired moms-around rows, prune users, then delete all stored
     * distances. It is fire-and-forget, and errors are swallowed.
     */
    private void deleteMomsAroundCache(long minTimeBeforeInvalidate) {
        io.reactivex.rxjava3.core.Completable.concat(Arrays.asList(new io.reactivex.rxjava3.core.Completable[]{
                        momsAroundRepository.deleteExpiredMoms(minTimeBeforeInvalidate),
                        userShortRepository.deleteUserById(minTimeBeforeInvalidate),
                        momsAroundRepository.deleteAllDistances()}))
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe();
    }

    /**
     * The subject replays its latest value, so this takes the block that is current when the
     * update finishes, not the one it started with.
     */
    private io.reactivex.rxjava3.core.SingleSource getUpdateCacheSingle(Long time) {
        return userTypeBlockSubject
                .firstOrError()
                .map(userTypeBlockOptional -> getUpdateCachePair(time, (Result) userTypeBlockOptional));
    }

    /**
     * Chooses the "main" moms kept for today. Ids already cached today and still present are kept
     * first, and the rest are filled at random up to five. For example, with ids A to G and
     * topMoms [B, X], B is kept and four of the other six are drawn at random. If seven topMoms
     * match, only the first five in topMoms order are kept.
     */
    private io.reactivex.rxjava3.core.CompletableSource buildMomsAroundCache(HashMap momsAround, String momStatus, String url, String uuid,
                                        long time, long minTimeBeforeInvalidate, List topMoms) {
        ArrayList momIds = new ArrayList<>();
        Iterator iterator = momsAround.keySet().iterator();
        while (iterator.hasNext()) {
            UserShort user = (UserShort) iterator.next();
            // Users that are null or have an empty id cannot be stored or matched, so they are
            // skipped.
            if (user != null && !TextUtils.isEmpty(user.id)) {
                momIds.add(user.id);
            }
        }
        List availableTopMoms = new ArrayList<>();
        for (String topMom : (List<String>) topMoms) {
            if (momIds.contains(topMom)) {
                availableTopMoms.add(topMom);
                // The argument is a String, so this removes by value. That stops a kept mom from
                // also being drawn at random.
                momIds.remove(topMom);
            }
        }
        // Top up to five moms with random ones from the remaining ids
        if (availableTopMoms.size() < 5) {
            int netCount = Math.min(5 - availableTopMoms.size(), momIds.size());
            Random random = new Random();
            for (int i = 0; i < netCount; i++) {
                // netCount is at most the number of remaining ids, so a valid index exists on
                // every pass. Because the index is an int, the next remove deletes by index.
                int netMomIndex = random.nextInt(momIds.size());
                availableTopMoms.add((String) momIds.get(netMomIndex));
                momIds.remove(netMomIndex);
                if (momIds.isEmpty()) {
                    break;
                }
            }
        } else {
            availableTopMoms = new ArrayList<>(availableTopMoms.subList(0, 5));
        }
        RadarMomsAroundCache radarMomsAroundCache = EntityMapper.buildRadarMomsAroundCache(momsAround, availableTopMoms, momStatus, url, uuid, time);
        // The concat order matters. Users and distances are inserted before the main-moms cache is
        // replaced, and the old main cache is deleted before the new one is inserted. Pruning runs
        // only after all five steps complete.
        return io.reactivex.rxjava3.core.Completable.concat(Arrays.asList(new io.reactivex.rxjava3.core.Completable[]{
                        userShortRepository.insertUsers(radarMomsAroundCache.userShortEntities),
                        momsAroundRepository.insertDistances(radarMomsAroundCache.distance),
                        momsAroundRepository.deleteAllMainMomsCache(),
                        momsAroundRepository.insertMainMomsCache(radarMomsAroundCache.radarCacheEntities),
                        momsAroundRepository.insertRadarMoms(radarMomsAroundCache.radarEntities)}))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnComplete(() -> deleteMomsAroundCache(minTimeBeforeInvalidate));
    }

    /**
     * Runs after a successful update. time is the millisecond timestamp from handleRemoteItems,
     * and the block is whatever userTypeBlockSubject held at that point.
     */
    private void saveRadarLastCache(CurrentUser currentUser, Pair message) {
        long time = (Long) message.first;
        ConfigRadarUserTypeBlock lastUserTypeBlock = (ConfigRadarUserTypeBlock) message.second;
        logDebug("getUpdateCacheSingle ANSWER userTypeBlock = " + lastUserTypeBlock + "; time = " + time);
        // The time, status and user id saved here are what scheduleCacheUpdate compares on the
        // next start.
        RadarLastCache radarLastCache = new RadarLastCache(lastUserTypeBlock, time, FamilyItemTypeMapper.getMomStatus(currentUser), currentUser.id);
        // If Gson fails, nothing is written and the previous saved entry stays. The next start
        // then measures its delay from that older time.
        String radarLastCacheObject = null;
        try {
            radarLastCacheObject = new Gson().toJson(radarLastCache);
        }
        catch (Exception ignore) {
            ignore.printStackTrace();
        }
        if (radarLastCacheObject != null) {
            logDebug("SAVING RADAR LAST CACHE " + radarLastCacheObject);
            PrefsHelperKt.setValueAsync(storage, lastCacheKey, radarLastCacheObject);
        }
    }

    /**
     * Fire-and-forget pruning of orphaned and old brand rows, with errors swallowed.
     */
    private void deleteBrandsCache(long minTimeBeforeInvalidate) {
        io.reactivex.rxjava3.core.Completable.concat(Arrays.asList(new io.reactivex.rxjava3.core.Completable[]{
                        brandsRepository.deleteOrphanedBrands(minTimeBeforeInvalidate),
                        brandsRepository.deleteStaleRadarBrands(minTimeBeforeInvalidate)}))
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe();
    }

    /**
     * Any successful update maps to SUCCESS; the pair's contents do not affect the state.
     */
    private static CacheState toSuccessState(Pair unused) {
        return CacheState.SUCCESS;
    }

    private List mapExtensions(List extensionEntities) {
        logDebug("getExtensions from DB = " + extensionEntities.size());
        return EntityMapper.entitiesToApplications(extensionEntities);
    }

    // Debug log sink; does nothing
    private void logDebug(String message) {
    }

    private void logExtensionsRemoteError(Throwable t) {
        logDebug("getExtensionsRemote throwable " + t);
    }

    /**
     * Example: if the saved update for the same user and status was one hour ago, the delay is 3h
     * minus 1h, or 2h. If it was five hours ago, the negative result is clamped to 0. A forced
     * call, a missing or unreadable save, or a different user or status leaves the delay at 0. Any
     * previous schedule is cancelled first, so only one schedule exists at a time.
     */
    private void scheduleCacheUpdate(CurrentUser user, boolean forceSchedule) {
        logDebug("scheduleCacheUpdate() forceSchedule = " + forceSchedule);
        cancelScheduledCacheUpdate();
        io.reactivex.rxjava3.core.Observable initialDelayObservable = null;
        long initialDelay = 0;
        if (!forceSchedule) {
            // This is a blocking DataStore read. A missing value is null, and Gson returns null
            // for null input, which leaves radarLastCache null.
            String radarCacheJson = (String) PrefsHelperKt.getValueBlocking(storage, lastCacheKey);
            RadarLastCache radarLastCache = null;
            try {
                radarLastCache = new Gson().fromJson(radarCacheJson, RadarLastCache.class);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (radarLastCache != null &&
                    FamilyItemTypeMapper.getMomStatus(user) == radarLastCache.momStatus &&
                    TextUtils.equals(radarLastCache.lastId, user.id)) {

                long timeSinceLastUpdate = System.currentTimeMillis() - radarLastCache.lastTime;
                initialDelay = TimeUnit.HOURS.toMillis(3) - timeSinceLastUpdate;
                initialDelay = Math.max(initialDelay, 0);
            }
            logDebug("scheduleCacheUpdate() radarLastCache = " + radarLastCache);
            logDebug("scheduleCacheUpdate() initialDelay = " + initialDelay);
            // Only a positive delay waits on userTypeBlockSubject, so a layout change can cut the
            // wait short. A zero delay uses the plain interval below, whose first tick fires
            // immediately and then every three hours.
            if (initialDelay > 0) {
                RadarLastCache finalRadarLastCache = radarLastCache;
                long finalInitialDelay = initialDelay;
                initialDelayObservable = userTypeBlockSubject
                        .flatMap(message -> forceScheduleForBlockType(finalRadarLastCache, finalInitialDelay, (Result) message));
            }
        }
        logDebug("scheduleCacheUpdate initialDelay = " + initialDelay + "; observable = " + initialDelayObservable);

        scheduledUpdate = (initialDelayObservable != null ? initialDelayObservable : io.reactivex.rxjava3.core.Observable.interval(initialDelay, TimeUnit.HOURS.toMillis(3L), TimeUnit.MILLISECONDS, scheduler))
                .subscribe(time -> scheduleCacheUpdateTask(user, (Long) time), error -> printError((Throwable) error));
    }

    private io.reactivex.rxjava3.core.ObservableSource emptyExtensionsOnError(Throwable t) {
        logDebug("getExtensionsRemote throwable " + t);
        return io.reactivex.rxjava3.core.Observable.just(Result.empty());
    }

    /**
     * LOADING is published on subscribe. After the load-and-write Single emits its time, that time
     * is paired with the current block, the pair is saved as the last cache, and SUCCESS is
     * published. Errors are not mapped here; scheduleCacheUpdateTask turns them into ERROR.
     */
    private io.reactivex.rxjava3.core.Single startCacheUpdate(CurrentUser currentUser) {
        return loadRadarDataForUser(currentUser)
                .doOnSubscribe(disposable -> setLoadingOnStart((io.reactivex.rxjava3.disposables.Disposable) disposable))
                .flatMap(time -> getUpdateCacheSingle((Long) time))
                .doAfterSuccess(updateCacheData -> saveRadarLastCache(currentUser, (Pair) updateCacheData))
                .map(updateCacheData -> toSuccessState((Pair) updateCacheData))
                .doOnSuccess(cacheStateSubject::onNext);
    }

    /**
     * A present but empty extensions list deletes the cached extensions for this status and URL.
     * An absent result from an error keeps them.
     */
    private io.reactivex.rxjava3.core.SingleSource clearExtensionsIfEmpty(String momStatus, String url, Result extensionsOptional) {
        if (extensionsOptional.isPresent()) {
            logDebug("getExtensionsRemote ANSWER " + ((List) extensionsOptional.get()).size());
            if (((List) extensionsOptional.get()).isEmpty()) {
                return extensionsRepository.deleteExtensions(momStatus, url)
                        .subscribeOn(Schedulers.io())
                        .toSingleDefault(extensionsOptional);
            }
        }
        return io.reactivex.rxjava3.core.Single.just(extensionsOptional);
    }

    /**
     * Stores main-moms cache rows for the users the mapper reported as missing, stamped with
     * today's midnight. It is fire-and-forget, and errors are swallowed.
     */
    private void saveMissingRadarCache(ArrayList missingItems, long startOfToday, List momsAround) {
        momsAroundRepository.insertMainMomsCache(EntityMapper.toRadarMainMomsAroundCacheEntities(missingItems, startOfToday))
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe();
    }

    /**
     * The mapper sorts users and fills missingItems with the entries it could not find in the
     * main-moms cache. When there are any, they are saved after the list is emitted, which makes
     * the DAO streams emit again with the new rows.
     */
    private org.reactivestreams.Publisher toMomsAroundFlow(long startOfToday, Pair momsWithDistances) {
        ArrayList missingItems = new ArrayList<>();
        List momsAround = EntityMapper.toSortedRadarUsers((List) momsWithDistances.first, (List) momsWithDistances.second, 5, context, missingItems);
        if (missingItems.isEmpty()) {
            return io.reactivex.rxjava3.core.Flowable.just(momsAround);
        }
        return io.reactivex.rxjava3.core.Flowable.just(momsAround)
                .doAfterNext(items -> saveMissingRadarCache(missingItems, startOfToday, items));
    }

    /**
     * Maps each user to the distance of the first entry whose userId matches; the labelled
     * continue moves on to the next user after that match. Users with no matching distance get 0,
     * and null users are dropped. For example, items [u1, u2] with distances [{u2, 3.5}] give {u1:
     * 0, u2: 3.5}. The HashMap does not keep the server's order.
     */
    private static Result toMomsAroundOptional(AnswerMomsAround answer) {
        HashMap momsAround = new HashMap<>();
        Iterator<UserShort> iterator = answer.items.iterator();
        users:
        while (iterator.hasNext()) {
            UserShort user = iterator.next();
            if (user == null) {
                continue;
            }
            for (FeedDialogUserDistance distance : answer.distances) {
                if (distance != null) {
                    String userId = distance.userId;
                    if (userId != null && userId.equals(user.id)) {
                        momsAround.put(user, distance.distance);
                        continue users;
                    }
                }
            }
            momsAround.put(user, 0);
        }
        return Result.of(momsAround);
    }

    private io.reactivex.rxjava3.core.ObservableSource emptyMomsAroundOnError(Throwable t) {
        logDebug("getMomsAroundRemote throwable " + t);
        return io.reactivex.rxjava3.core.Observable.just(Result.empty());
    }

    /**
     * A present but empty map clears the moms-top rows for this status and URL through the
     * moms-around DAO. An absent result keeps the cache.
     */
    private io.reactivex.rxjava3.core.SingleSource clearMomsAroundIfEmpty(String momStatus, String url, Result momsAroundOptional) {
        if (momsAroundOptional.isPresent()) {
            logDebug("getMomsAroundRemote ANSWER " + ((HashMap) momsAroundOptional.get()).size());
            if (((HashMap) momsAroundOptional.get()).isEmpty()) {
                return momsAroundRepository.deleteTopMoms(momStatus, url)
                        .subscribeOn(Schedulers.io())
                        .toSingleDefault(momsAroundOptional);
            }
        }
        return io.reactivex.rxjava3.core.Single.just(momsAroundOptional);
    }

    /**
     * Flattens all groups into one list and skips groups whose item list is null.
     */
    private static Result toMomsTopOptional(AnswerRadarAllItems answer) {
        List allItems = new ArrayList<>();
        for (RadarAllItemsGroup group : (List<RadarAllItemsGroup>) answer.getGroups()) {
            List items = group.items;
            if (items != null) {
                allItems.addAll(items);
            }
        }
        return Result.of(allItems);
    }

    private io.reactivex.rxjava3.core.ObservableSource emptyMomsTopOnError(Throwable t) {
        logDebug("getMomsTopRemote throwable " + t);
        return io.reactivex.rxjava3.core.Observable.just(Result.empty());
    }

    /**
     * A present but empty list deletes the cached moms-top rows for this status and URL. An absent
     * result keeps them.
     */
    private io.reactivex.rxjava3.core.SingleSource clearMomsTopIfEmpty(String momStatus, String url, Result momsTopOptional) {
        if (momsTopOptional.isPresent()) {
            logDebug("getMomsTopRemote ANSWER " + ((List) momsTopOptional.get()).size());
            if (((List) momsTopOptional.get()).isEmpty()) {
                return momsTopRepository.deleteTopMoms(momStatus, url)
                        .subscribeOn(Schedulers.io())
                        .toSingleDefault(momsTopOptional);
            }
        }
        return io.reactivex.rxjava3.core.Single.just(momsTopOptional);
    }

    private void logCacheState(CacheState cacheState) {
        logDebug("getRadarDatabaseItems cacheState = " + cacheState);
    }

    /**
     * Used by skipWhile in observeRadarDatabaseItems, so only leading LOADING values are dropped.
     */
    private static boolean isLoading(CacheState cacheState) {
        return cacheState == CacheState.LOADING;
    }

    private void logDatabaseCurrentUser(Result currentUserOptional) {
        logDebug("getRadarDatabaseItems currentUser = " + currentUserOptional);
    }

    private void logCurrentUserError(Throwable t) {
        logDebug("getRadarDatabaseItems currentUser error " + t.getCause());
    }

    /**
     * Used with skipWhile, so a reader waits until a present user has been published.
     */
    private static boolean isAbsentOptionalUser(Result currentUserOptionalValue) {
        return !currentUserOptionalValue.isPresent();
    }

    private void logOrderedBlocks(Result orderedBlocks) {
        logDebug("getRadarDatabaseItems orderedBlocks = " + orderedBlocks);
    }

    private void logOrderedBlocksError(Throwable t) {
        logDebug("getRadarDatabaseItems orderedBlocks error " + t.getCause());
    }

    /**
     * Drops leading empty position maps, such as those published by clearBlocks, until
     * configRadarStructure publishes a real one.
     */
    private static boolean isAbsentOptional(Result orderedBlocksOptionalValue) {
        return !orderedBlocksOptionalValue.isPresent();
    }

    /**
     * Called when the user becomes null. It stops the schedule and any running update, then
     * publishes empty Results so new database readers wait for the next config load.
     */
    private void clearBlocks() {
        logDebug("clearBlocks()");
        cancelScheduledCacheUpdate();
        if (updateCacheDisposable != null && !updateCacheDisposable.isDisposed()) {
            updateCacheDisposable.dispose();
        }
        userTypeBlock = null;
        orderedBlocks = null;
        userTypeBlockSubject.onNext(Result.empty());
        orderedBlocksSubject.onNext(Result.empty());
    }

    private void logUserTypeBlock(Result userTypeBlock) {
        logDebug("getRadarDatabaseItems userTypeBlock = " + userTypeBlock);
    }

    /**
     * Prefers the user-type-specific block and falls back to the generic one. Both may be null.
     */
    private ConfigRadarUserTypeBlock pickBlock(ConfigRadarUserTypeBlock defaultBlock, ConfigRadarUserTypeBlock specificBlock) {
        return specificBlock != null ? specificBlock : defaultBlock;
    }

    private void logUserTypeBlockError(Throwable t) {
        logDebug("getRadarDatabaseItems userTypeBlock error " + t.getCause());
    }

    /**
     * Streams brand rows newer than the cutoff, mapped to radar brand models on the io scheduler.
     */
    private io.reactivex.rxjava3.core.Flowable getBrandsFromDb(long minTimeBeforeInvalidate) {
        logDebug("getBrands minTimeBeforeInvalidate = " + minTimeBeforeInvalidate);
        return brandsRepository.getBrandsByGroup(minTimeBeforeInvalidate)
                .map(brandEntities -> EntityMapper.brandEntitiesToRadarBrands((List) brandEntities))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Despite its name, this gates the user-type block stream in observeRadarDatabaseItems.
     */
    private static boolean isAbsentOptionalBrands(Result userTypeBlockResult) {
        return !userTypeBlockResult.isPresent();
    }

    /**
     * The brands request has no observeOn or error fallback of its own, unlike the other remote
     * sources.
     */
    private io.reactivex.rxjava3.core.Single getBrandsRemoteSource(String countryCode) {
        return api.loadRadarBrands(countryCode)
                .flatMap(radarBrandsOptional -> getBrandsRemote((Result) radarBrandsOptional));
    }

    /**
     * The cache state is not stored. Its role in the zip is only to hold the result back until the
     * state is no longer LOADING.
     */
    private static RadarDataForGettingCache toCacheData(CacheState cacheState, Result currentUserOptional,
                                                        Result orderedBlockTypes, Result userTypeBlockResult) {
        return new RadarDataForGettingCache(currentUserOptional, orderedBlockTypes, userTypeBlockResult);
    }

    /**
     * Streams channel rows for this status and URL that are newer than the cutoff, mapped to
     * groups.
     */
    private io.reactivex.rxjava3.core.Flowable getChannels(String momStatus, String url, long minTimeBeforeInvalidate) {
        logDebug("getChannels momStatus = " + momStatus + "; url = " + url + "; minTimeBeforeInvalidate = " + minTimeBeforeInvalidate);
        return channelsRepository.observeRadarChannels(momStatus, url, minTimeBeforeInvalidate)
                .map(channelEntities -> mapChannels((List) channelEntities))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Builds a Flowable only for the block types present in the position map. PREGNANCY_CALENDAR
     * only copies the expanded flag. Reads use a three-hour cutoff: at 12:00 the cutoff is 09:00,
     * so rows written earlier than that are not returned, even though pruning keeps them for up to
     * seven days.
     */
    private RadarDatabaseItems getRadarDatabaseItems(RadarDataForGettingCache radarData) {
        logDebug("getRadarDatabaseItems radarData = " + radarData);
        RadarDatabaseItems radarDatabaseItems = new RadarDatabaseItems();
        CurrentUser currentUser = (CurrentUser) radarData.currentUserOptionalValue.get();
        TreeMap<Integer, RadarBlockType> orderedBlockTypes = (TreeMap<Integer, RadarBlockType>) radarData.orderedBlocks.get();
        ConfigRadarUserTypeBlock userTypeBlock = (ConfigRadarUserTypeBlock) radarData.userTypeBlockOptionalValue.get();
        radarDatabaseItems.orderedBlocks = orderedBlockTypes;
        if (userTypeBlock.pregnancyCalendarBlock != null) {
            radarDatabaseItems.pregnancyWidgetExpanded = userTypeBlock.pregnancyCalendarBlock.isExpanded;
        }
        String momStatus = FamilyItemTypeMapper.getMomStatusValue(currentUser);
        long minTimeBeforeInvalidate = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3);
        for (RadarBlockType radarBlockType : orderedBlockTypes.values()) {
            switch (radarBlockType) {
                case MOMS_TOP:
                    radarDatabaseItems.momsTop = getMomsTop(momStatus, userTypeBlock.momsTopBlock.url, minTimeBeforeInvalidate);
                    break;
                case MOMS_AROUND:
                    radarDatabaseItems.momsAround = getMomsAround(momStatus, userTypeBlock.momsAroundBlock.url, minTimeBeforeInvalidate);
                    break;
                case CHANNELS:
                    radarDatabaseItems.channels = getChannels(momStatus, userTypeBlock.channelsBlock.url, minTimeBeforeInvalidate);
                    break;
                case EXTENSIONS:
                    radarDatabaseItems.extensions = getExtensions(momStatus, userTypeBlock.extensionsBlock.url, minTimeBeforeInvalidate);
                    break;
                case BRANDS:
                    radarDatabaseItems.brands = getBrandsFromDb(minTimeBeforeInvalidate);
                    break;
            }
        }
        logDebug("getRadarDatabaseItems radarDatabaseItems = " + radarDatabaseItems);
        return radarDatabaseItems;
    }

    /**
     * The request runs on io, and the result is flattened on the single scheduler. Errors become
     * an empty Result, firstOrError takes the first answer, and empty answers then clear the
     * matching cache rows.
     */
    private io.reactivex.rxjava3.core.Single getRadarChannelsRemote(String momStatus, String url) {
        return radarApi.getRadarChannels(url)
                .subscribeOn(Schedulers.io())
                .observeOn(scheduler)
                .map(answer -> {
                    List allItems = new ArrayList<>();
                    for (RadarAllItemsGroup group : (List<RadarAllItemsGroup>) ((AnswerRadarAllItemsNew) answer).getGroups()) {
                        List items = group.items;
                        if (items != null) {
                            allItems.addAll(items);
                        }
                    }
                    return Result.of(allItems);
                })
                .onErrorResumeNext(error -> emptyChannelsOnError((Throwable) error))
                .firstOrError()
                .flatMap(channelsOptional -> clearChannelsIfEmpty(momStatus, url, (Result) channelsOptional));
    }

    /**
     * Used for any config error. The built-in structure keeps updates working with the resource
     * default URLs.
     */
    private io.reactivex.rxjava3.core.SingleSource getRadarStructureFallback(Throwable t) {
        logDebug("getRadarStructure throwable " + t);
        return io.reactivex.rxjava3.core.Single.just(Result.of(getDefaultRadarStructure()));
    }

    /**
     * Builds one write Completable per block kind whose result is present and non-empty. Absent or
     * empty results add nothing, so existing rows stay. All inserts from one update share one
     * random uuid. The prune cutoff is the update time minus seven days; for example, time T gives
     * T − 604,800,000 ms. Each write's prune starts only after that write completes.
     */
    private List buildCacheUpdates(RemoteItems radarRemoteItems, String momStatus, long time) {
        List onResultActions = new ArrayList<>();
        long minTimeBeforeInvalidate = time - CACHE_LIFETIME;
        String uuid = UUID.randomUUID().toString();
        if (radarRemoteItems.extensionsOptional.isPresent() && !((List) radarRemoteItems.extensionsOptional.getOrNull()).isEmpty()) {
            String url = userTypeBlock.extensionsBlock.url;
            Pair extensionsPair = EntityMapper.applicationsToRadarExtensions((List) radarRemoteItems.extensionsOptional.getOrNull(), momStatus, url, uuid);
            onResultActions.add(io.reactivex.rxjava3.core.Completable.concat(Arrays.asList(new io.reactivex.rxjava3.core.Completable[]{
                            extensionsRepository.insertExtensions((List) extensionsPair.second),
                            extensionsRepository.insertApplications((List) extensionsPair.first)}))
                    .subscribeOn(Schedulers.io())
                    .doOnComplete(() -> deleteExtensionsCache(minTimeBeforeInvalidate)));
        }
        if (radarRemoteItems.channelsOptional.isPresent() && !((List) radarRemoteItems.channelsOptional.getOrNull()).isEmpty()) {
            String url = userTypeBlock.channelsBlock.url;
            Pair channelsPair = EntityMapper.groupsToRadarChannels((List) radarRemoteItems.channelsOptional.get(), momStatus, url, uuid);
            onResultActions.add(io.reactivex.rxjava3.core.Completable.concat(Arrays.asList(new io.reactivex.rxjava3.core.Completable[]{
                            channelsRepository.insertRadarChannels((List) channelsPair.second),
                            channelsRepository.insertChannels((List) channelsPair.first)}))
                    .subscribeOn(Schedulers.io())
                    .doOnComplete(() -> deleteChannelsCache(minTimeBeforeInvalidate)));
        }
        if (radarRemoteItems.momsTopOptional.isPresent() && !((List) radarRemoteItems.momsTopOptional.getOrNull()).isEmpty()) {
            logDebug("SAVE moms top to database");
            String url = userTypeBlock.momsTopBlock.url;
            Pair momsPair = EntityMapper.usersToRadarMomTop((List) radarRemoteItems.momsTopOptional.getOrNull(), momStatus, url, uuid);
            onResultActions.add(io.reactivex.rxjava3.core.Completable.concat(Arrays.asList(new io.reactivex.rxjava3.core.Completable[]{
                            userShortRepository.insertUsers((List) momsPair.first),
                            momsTopRepository.insertDistances((List) momsPair.second)}))
                    .subscribeOn(Schedulers.io())
                    .doOnComplete(() -> deleteMomsTopCache(minTimeBeforeInvalidate)));
        }
        if (radarRemoteItems.momsAroundOptional.isPresent() && !((HashMap) radarRemoteItems.momsAroundOptional.getOrNull()).isEmpty()) {
            String url = userTypeBlock.momsAroundBlock.url;
            HashMap momsAround = (HashMap) radarRemoteItems.momsAroundOptional.getOrNull();
            // The ids already cached since midnight are read first so buildMomsAroundCache can
            // keep the same main moms through the day. If the read fails, an empty list is used
            // and all main moms are drawn at random.
            onResultActions.add(momsAroundRepository.getCachedUserIds(getStartOfTodayMillis())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .doOnError(error -> logUpdateError((Throwable) error))
                    .onErrorReturnItem(new ArrayList<>())
                    .flatMapCompletable(topMoms -> buildMomsAroundCache(momsAround, momStatus, url, uuid, time, minTimeBeforeInvalidate, (List) topMoms)));
        }
        if (radarRemoteItems.brandsOptional.isPresent() && !((List) radarRemoteItems.brandsOptional.getOrNull()).isEmpty()) {
            Pair brandsPair = EntityMapper.brandsToRadarBrandPair((List) radarRemoteItems.brandsOptional.getOrNull(), uuid);
            onResultActions.add(io.reactivex.rxjava3.core.Completable.concat(Arrays.asList(new io.reactivex.rxjava3.core.Completable[]{
                            brandsRepository.insertBrands((List) brandsPair.first),
                            brandsRepository.insertRadarBrands((List) brandsPair.second)}))
                    .subscribeOn(Schedulers.io())
                    .doOnComplete(() -> deleteBrandsCache(minTimeBeforeInvalidate)));
        }
        return onResultActions;
    }

    /**
     * A missing config falls back to the default structure, and a missing block for the user falls
     * back to the default structure's block. Block kinds are collected in this order: channels,
     * extensions, moms top, moms around, then BRANDS last. This list sets the order of the remote
     * requests. The selected block is published before the position map.
     */
    private List configRadarStructure(CurrentUser currentUser, Result radarStructureResult) {
        logDebug("configRadarStructure = " + radarStructureResult);
        ConfigRadarStructure radarStructure = radarStructureResult.isPresent() ? (ConfigRadarStructure) radarStructureResult.get() : null;
        if (radarStructure == null) {
            radarStructure = getDefaultRadarStructure();
        }
        userTypeBlock = selectUserTypeBlock(currentUser, radarStructure);
        logDebug("userTypeBlock = " + userTypeBlock);
        if (userTypeBlock == null) {
            userTypeBlock = selectUserTypeBlock(currentUser, getDefaultRadarStructure());
        }
        userTypeBlockSubject.toSerialized()
                .onNext(Result.of(userTypeBlock));

        orderedBlocks = new TreeMap<>();
        List blockTypeToCaches = new ArrayList<>();
        int maxPosition = -1;
        // The calendar is placed first and needs no URL, so it keeps its configured position. A
        // negative position hides it.
        if (userTypeBlock.pregnancyCalendarBlock != null && userTypeBlock.pregnancyCalendarBlock.position >= 0) {
            orderedBlocks.put(userTypeBlock.pregnancyCalendarBlock.position, RadarBlockType.PREGNANCY_CALENDAR);
            maxPosition = userTypeBlock.pregnancyCalendarBlock.position;
        }
        // A block is added only with a non-negative position and a non-empty URL. A clash moves it
        // down; for example, calendar at 0 and channels at 0 put channels at 1. The adjusted
        // position is written back into the config object.
        if (userTypeBlock.channelsBlock != null && userTypeBlock.channelsBlock.position >= 0 && !TextUtils.isEmpty(userTypeBlock.channelsBlock.url)) {
            userTypeBlock.channelsBlock.position = findFreePosition(userTypeBlock.channelsBlock.position, orderedBlocks);
            orderedBlocks.put(userTypeBlock.channelsBlock.position, RadarBlockType.CHANNELS);
            maxPosition = Math.max(maxPosition, userTypeBlock.channelsBlock.position);
            blockTypeToCaches.add(BlockKind.CHANNELS);
        }
        if (userTypeBlock.extensionsBlock != null && userTypeBlock.extensionsBlock.position >= 0 && !TextUtils.isEmpty(userTypeBlock.extensionsBlock.url)) {
            userTypeBlock.extensionsBlock.position = findFreePosition(userTypeBlock.extensionsBlock.position, orderedBlocks);
            orderedBlocks.put(userTypeBlock.extensionsBlock.position, RadarBlockType.EXTENSIONS);
            maxPosition = Math.max(maxPosition, userTypeBlock.extensionsBlock.position);
            blockTypeToCaches.add(BlockKind.EXTENSIONS);
        }
        if (userTypeBlock.momsTopBlock != null && userTypeBlock.momsTopBlock.position >= 0 && !TextUtils.isEmpty(userTypeBlock.momsTopBlock.url)) {
            userTypeBlock.momsTopBlock.position = findFreePosition(userTypeBlock.momsTopBlock.position, orderedBlocks);
            orderedBlocks.put(userTypeBlock.momsTopBlock.position, RadarBlockType.MOMS_TOP);
            maxPosition = Math.max(maxPosition, userTypeBlock.momsTopBlock.position);
            blockTypeToCaches.add(BlockKind.MOMS_TOP);
        }
        if (userTypeBlock.momsAroundBlock != null && userTypeBlock.momsAroundBlock.position >= 0 && !TextUtils.isEmpty(userTypeBlock.momsAroundBlock.url)) {
            userTypeBlock.momsAroundBlock.position = findFreePosition(userTypeBlock.momsAroundBlock.position, orderedBlocks);
            orderedBlocks.put(userTypeBlock.momsAroundBlock.position, RadarBlockType.MOMS_AROUND);
            maxPosition = Math.max(maxPosition, userTypeBlock.momsAroundBlock.position);
            blockTypeToCaches.add(BlockKind.MOMS_AROUND);
        }
        // BRANDS always goes one past the highest used position. With the default old layout of
        // positions 0 to 4, brands goes to 5. With no other block it goes to 0.
        maxPosition++;
        orderedBlocks.put(maxPosition, RadarBlockType.BRANDS);
        blockTypeToCaches.add(BlockKind.BRANDS);
        logDebug("orderedBlocks = " + orderedBlocks);
        orderedBlocksSubject.onNext(Result.of(orderedBlocks));
        logDebug("blockTypeToCaches = " + blockTypeToCaches);
        return blockTypeToCaches;
    }

    /**
     * A new instance is built on each call. Only the generic newbie and old blocks are filled, so
     * specific variants always fall back to them. Newbies get moms top at 0 and moms around at 1;
     * old users get calendar, channels, extensions, moms top and moms around at 0 to 4, with the
     * calendar collapsed.
     */
    private ConfigRadarStructure getDefaultRadarStructure() {
        ConfigRadarStructure radarStructure = new ConfigRadarStructure();
        ConfigRadarUserTypeBlock newbieUserTypeBlock = new ConfigRadarUserTypeBlock();
        radarStructure.newbie = newbieUserTypeBlock;
        newbieUserTypeBlock.momsTopBlock = new ConfigRadarBlock();
        newbieUserTypeBlock.momsAroundBlock = new ConfigRadarBlock();

        newbieUserTypeBlock.momsTopBlock.position = 0;
        newbieUserTypeBlock.momsTopBlock.url = defaultMomsTopUrl;
        newbieUserTypeBlock.momsAroundBlock.position = 1;
        newbieUserTypeBlock.momsAroundBlock.url = defaultMomsAroundUrl;

        ConfigRadarUserTypeBlock oldUserTypeBlock = new ConfigRadarUserTypeBlock();
        radarStructure.old = oldUserTypeBlock;
        oldUserTypeBlock.momsTopBlock = new ConfigRadarBlock();
        oldUserTypeBlock.momsAroundBlock = new ConfigRadarBlock();
        oldUserTypeBlock.pregnancyCalendarBlock = new ConfigRadarPregnancyCalendarBlock();
        oldUserTypeBlock.channelsBlock = new ConfigRadarBlock();
        oldUserTypeBlock.extensionsBlock = new ConfigRadarBlock();

        oldUserTypeBlock.momsTopBlock.position = 3;
        oldUserTypeBlock.momsTopBlock.url = defaultMomsTopUrl;
        oldUserTypeBlock.momsAroundBlock.position = 4;
        oldUserTypeBlock.momsAroundBlock.url = defaultMomsAroundUrl;
        oldUserTypeBlock.pregnancyCalendarBlock.position = 0;
        oldUserTypeBlock.pregnancyCalendarBlock.isExpanded = false;
        oldUserTypeBlock.channelsBlock.position = 1;
        oldUserTypeBlock.channelsBlock.url = defaultChannelsUrl;
        oldUserTypeBlock.extensionsBlock.position = 2;
        oldUserTypeBlock.extensionsBlock.url = defaultExtensionsUrl;
        return radarStructure;
    }

    // Results arrive in the same order as the block kinds they were requested for
    private RemoteItems collectRemoteItems(List blockTypeToCaches, Object[] objects) {
        logDebug("getSingleRadarRemoteItemsFrom MAP thread is " + Thread.currentThread().getName());
        // Kinds that were not requested keep the empty Result that RemoteItems starts with, so
        // buildCacheUpdates skips them.
        RemoteItems radarRemoteItems = new RemoteItems();
        for (int i = 0; i < objects.length; i++) {
            Object o = objects[i];
            BlockKind blockKind = (BlockKind) blockTypeToCaches.get(i);
            logDebug("getSingleRadarRemoteItemsFrom o = " + o);
            switch (blockKind) {
                case MOMS_AROUND:
                    radarRemoteItems.momsAroundOptional = (Result) o;
                    logDebug("getSingleRadarRemoteItemsFrom momsAroundOptional = " + radarRemoteItems.momsAroundOptional);
                    break;
                case MOMS_TOP:
                    radarRemoteItems.momsTopOptional = (Result) o;
                    logDebug("getSingleRadarRemoteItemsFrom momsTopOptional = " + radarRemoteItems.momsTopOptional);
                    break;
                case CHANNELS:
                    radarRemoteItems.channelsOptional = (Result) o;
                    logDebug("getSingleRadarRemoteItemsFrom channelsOptional = " + radarRemoteItems.channelsOptional);
                    break;
                case EXTENSIONS:
                    radarRemoteItems.extensionsOptional = (Result) o;
                    logDebug("getSingleRadarRemoteItemsFrom extensionsOptional = " + radarRemoteItems.extensionsOptional);
                    break;
                case BRANDS:
                    radarRemoteItems.brandsOptional = (Result) o;
                    logDebug("getSingleBrandsRemoteItemsFrom brandsOptional = " + radarRemoteItems.brandsOptional);
                    break;
            }
        }
        return radarRemoteItems;
    }

    /**
     * Streams extension rows for this status and URL that are newer than the cutoff, mapped to
     * applications.
     */
    private io.reactivex.rxjava3.core.Flowable getExtensions(String momStatus, String url, long minTimeBeforeInvalidate) {
        logDebug("getExtensions momStatus = " + momStatus + "; url = " + url + "; minTimeBeforeInvalidate = " + minTimeBeforeInvalidate);
        return extensionsRepository.observeExtensions(momStatus, url, minTimeBeforeInvalidate)
                .map(extensionEntities -> mapExtensions((List) extensionEntities))
                .subscribeOn(Schedulers.io());
    }

    private void logSingleRadarRemoteError(Throwable t) {
        logDebug("getSingleRadarRemoteItemsFrom throwable = " + t.getCause());
    }

    /**
     * Same shape as the channels request: fetch on io, flatten on the single scheduler, log and
     * replace errors with an empty Result, then clear the cache when the answer is empty.
     */
    private io.reactivex.rxjava3.core.Single getRadarExtensionsRemote(String momStatus, String url) {
        return radarApi.getRadarExtensions(url)
                .subscribeOn(Schedulers.io())
                .observeOn(scheduler)
                .doOnError(error -> logExtensionsRemoteError((Throwable) error))
                .map(answer -> {
                    List allItems = new ArrayList<>();
                    for (RadarAllItemsGroup group : (List<RadarAllItemsGroup>) ((AnswerRadarAllItemsNew) answer).getGroups()) {
                        List items = group.items;
                        if (items != null) {
                            allItems.addAll(items);
                        }
                    }
                    return Result.of(allItems);
                })
                .onErrorResumeNext(error -> emptyExtensionsOnError((Throwable) error))
                .firstOrError()
                .flatMap(extensionsOptional -> clearExtensionsIfEmpty(momStatus, url, (Result) extensionsOptional));
    }

    /**
     * The mom status value and the country code are read from the user once, when this update
     * starts.
     */
    private io.reactivex.rxjava3.core.SingleSource getRemoteItems(CurrentUser currentUser, List blockTypeToCaches) {
        logDebug("getRemoteItems thread is " + Thread.currentThread().getName());
        return zipRemoteItems(buildRemoteSources(FamilyItemTypeMapper.getMomStatusValue(currentUser), currentUser.countryCode, blockTypeToCaches), blockTypeToCaches);
    }

    /**
     * Combines the users-with-distance stream with the ids cached since midnight. A change in
     * either emits again. startOfToday is computed once, when this Flowable is built.
     */
    private io.reactivex.rxjava3.core.Flowable getMomsAround(String momStatus, String url, long minTimeBeforeInvalidate) {
        logDebug("getMomsAround momStatus = " + momStatus + "; url = " + url + "; minTimeBeforeInvalidate = " + minTimeBeforeInvalidate);
        long startOfToday = getStartOfTodayMillis();
        return io.reactivex.rxjava3.core.Flowable.combineLatest(
                        momsAroundRepository.getRadarUsersWithDistance(momStatus, url, minTimeBeforeInvalidate, startOfToday),
                        momsAroundRepository.observeCachedUserIds(startOfToday),
                        (moms, distances) -> new Pair<>(moms, distances))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(momsWithDistances -> toMomsAroundFlow(startOfToday, (Pair) momsWithDistances));
    }

    /**
     * The time is taken once here. It becomes both the prune base and the saved last-update time.
     * Completable.merge runs all writes at once and completes when every write has completed; with
     * no writes it completes at once. One failed write fails the update.
     */
    private io.reactivex.rxjava3.core.SingleSource handleRemoteItems(CurrentUser currentUser, RemoteItems radarRemoteItems) {
        logDebug("getSingleRadarRemoteItemsFrom ANSWER thread is " + Thread.currentThread().getName());
        logDebug("radarRemoteItems = " + radarRemoteItems);
        String momStatus = FamilyItemTypeMapper.getMomStatusValue(currentUser);
        long time = System.currentTimeMillis();
        return io.reactivex.rxjava3.core.Completable.merge(buildCacheUpdates(radarRemoteItems, momStatus, time)).toSingleDefault(time);
    }

    /**
     * Fetch on io, map users to distances on the single scheduler, turn errors into an empty
     * Result, then clear the cache on an empty answer.
     */
    private io.reactivex.rxjava3.core.Single getMomsAroundRemote(String momStatus, String url) {
        return radarApi.getRadarMomsAround(url)
                .subscribeOn(Schedulers.io())
                .observeOn(scheduler)
                .map(answer -> toMomsAroundOptional((AnswerMomsAround) answer))
                .onErrorResumeNext(error -> emptyMomsAroundOnError((Throwable) error))
                .firstOrError()
                .flatMap(momsAroundOptional -> clearMomsAroundIfEmpty(momStatus, url, (Result) momsAroundOptional));
    }

    /**
     * Streams moms-top rows for this status and URL that are newer than the cutoff, mapped to user
     * models.
     */
    private io.reactivex.rxjava3.core.Flowable getMomsTop(String momStatus, String url, long minTimeBeforeInvalidate) {
        logDebug("getMomsTop momStatus = " + momStatus + "; url = " + url + "; minTimeBeforeInvalidate = " + minTimeBeforeInvalidate);
        return momsTopRepository.getRadarUsersWithDistance(momStatus, url, minTimeBeforeInvalidate)
                .map(momEntities -> EntityMapper.entitiesToUserShorts((List) momEntities))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Logs the current thread and switches to the auth data source's user stream.
     */
    private static io.reactivex.rxjava3.core.Observable loadAuthData(AuthDataSource authDataSource, Boolean needReload) {
        AppLogger.log("RADAR", "Thread " + Thread.currentThread().getName());
        return authDataSource.getCurrentUserState();
    }

    /**
     * Fetch on io, flatten groups on the single scheduler, turn errors into an empty Result, then
     * clear the cache on an empty answer.
     */
    private io.reactivex.rxjava3.core.Single getMomsTopRemoteSource(String momStatus, String url) {
        return radarApi.getRadarMomsTop(url)
                .subscribeOn(Schedulers.io())
                .observeOn(scheduler)
                .map(answer -> toMomsTopOptional((AnswerRadarAllItems) answer))
                .onErrorResumeNext(error -> emptyMomsTopOnError((Throwable) error))
                .firstOrError()
                .flatMap(momsTopOptional -> clearMomsTopIfEmpty(momStatus, url, (Result) momsTopOptional));
    }

    /**
     * first is the new user and second is the one held before. onCurrentUserAnswer treats a null
     * in either slot as an absent user.
     */
    private static Pair toUserPair(Result newUserOptional, Result oldUserOptional) {
        return new Pair<>((CurrentUser) newUserOptional.get(), (CurrentUser) oldUserOptional.get());
    }

    /**
     * Moves down until a free key is found. For example, with 1 and 2 taken, a request for 1
     * returns 3.
     */
    private int findFreePosition(int position, Map<Integer, RadarBlockType> blocks) {
        while (blocks.containsKey(position)) {
            position++;
        }
        return position;
    }

    // Pairs the new user with the one currently held by the subject
    private io.reactivex.rxjava3.core.ObservableSource onCurrentUserChanged(Result currentUserOptional) {
        // just emits once and completes, so the zip yields exactly one pair and ends even though
        // the subject stays open.
        return io.reactivex.rxjava3.core.Observable.zip(io.reactivex.rxjava3.core.Observable.just(currentUserOptional), currentUserSubject,
                (newUser, oldUser) -> toUserPair(newUser, (Result) oldUser));
    }

    @Override
    public void onUserChanged() {
        currentUserSubject
                .subscribeOn(scheduler)
                .observeOn(scheduler)
                .subscribe(currentUserOptional -> rescheduleCacheUpdate((Result) currentUserOptional));
    }

    @Override
    public io.reactivex.rxjava3.core.Single observeRadarItems() {
        return currentUserSubject
                .subscribeOn(scheduler)
                .observeOn(scheduler)
                .firstOrError()
                .flatMap(currentUserOptional -> handleCurrentUserOptional((Result) currentUserOptional));
    }

    @Override
    public void onGroupOpened(String groupId) {
        channelsRepository.insertLastTimeOpen(new LastTimeOpenChannelEntity(groupId, System.currentTimeMillis()))
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe();
    }

    @Override
    public void cancelScheduledCacheUpdate() {
        if (scheduledUpdate != null && !scheduledUpdate.isDisposed()) {
            scheduledUpdate.dispose();
        }
    }

    @Override
    public io.reactivex.rxjava3.core.Single observeRadarDatabaseItems() {
        return io.reactivex.rxjava3.core.Observable.zip(
                        cacheStateSubject
                                .doOnNext(cacheState -> logCacheState((CacheState) cacheState))
                                .skipWhile(cacheState -> isLoading((CacheState) cacheState)),
                        currentUserSubject
                                .doOnNext(currentUserOptional -> logDatabaseCurrentUser((Result) currentUserOptional))
                                .doOnError(error -> logCurrentUserError((Throwable) error))
                                .skipWhile(currentUserOptional -> isAbsentOptionalUser((Result) currentUserOptional)),
                        orderedBlocksSubject
                                .doOnNext(orderedBlocksOptional -> logOrderedBlocks((Result) orderedBlocksOptional))
                                .doOnError(error -> logOrderedBlocksError((Throwable) error))
                                .skipWhile(orderedBlocksOptional -> isAbsentOptional((Result) orderedBlocksOptional)),
                        userTypeBlockSubject
                                .doOnNext(userTypeBlockOptional -> logUserTypeBlock((Result) userTypeBlockOptional))
                                .doOnError(error -> logUserTypeBlockError((Throwable) error))
                                .skipWhile(userTypeBlockOptional -> isAbsentOptionalBrands((Result) userTypeBlockOptional)),
                        (cacheState, currentUserOptional, orderedBlocksOptional, userTypeBlockOptional) -> toCacheData(
                                (CacheState) cacheState, (Result) currentUserOptional,
                                (Result) orderedBlocksOptional, (Result) userTypeBlockOptional))
                .subscribeOn(scheduler)
                .observeOn(scheduler)
                .firstOrError()
                .map(radarData -> getRadarDatabaseItems((RadarDataForGettingCache) radarData));
    }

    /**
     * Persisted by name. Renaming a constant makes a stored name fail in valueOf on the next
     * start.
     */
    private enum CacheState {
        SUCCESS, ERROR, LOADING
    }

    @Parcel
    static class RadarLastCache implements Serializable {
        ConfigRadarUserTypeBlock userTypeBlock;
        long lastTime;
        MomStatus momStatus;
        String lastId;

        RadarLastCache() {
        }

        RadarLastCache(ConfigRadarUserTypeBlock userTypeBlock, long lastTime, MomStatus momStatus, String lastId) {
            this.userTypeBlock = userTypeBlock;
            this.lastTime = lastTime;
            this.momStatus = momStatus;
            this.lastId = lastId;
        }

        @Override
        @NonNull
        public String toString() {
            return "RadarLastCache{" +
                    "lastTime=" + lastTime +
                    ", momStatus=" + momStatus +
                    ", lastId='" + lastId +
                    ", userTypeBlock='" + userTypeBlock +
                    "'}";
        }
    }

    /**
     * The block kinds that have a remote source. The pregnancy calendar has none, so it is not
     * listed.
     */
    private enum BlockKind {
        MOMS_AROUND, MOMS_TOP, CHANNELS, EXTENSIONS, BRANDS
    }

    /**
     * Every field starts as an empty Result, so kinds that were not fetched are treated as having
     * no data.
     */
    private static class RemoteItems {
        public Result momsTopOptional = Result.empty();
        public Result momsAroundOptional = Result.empty();
        public Result extensionsOptional = Result.empty();
        public Result channelsOptional = Result.empty();
        public Result brandsOptional = Result.empty();

        @Override
        public String toString() {
            return "RadarRemoteItems{" +
                    "momsTop=" + (momsTopOptional.isPresent() ? Integer.valueOf(((List) momsTopOptional.get()).size()) : null) +
                    ", momsAround=" + (momsAroundOptional.isPresent() ? Integer.valueOf(((HashMap) momsAroundOptional.get()).size()) : null) +
                    ", extensions=" + (extensionsOptional.isPresent() ? Integer.valueOf(((List) extensionsOptional.get()).size()) : null) +
                    ", channels=" + (channelsOptional.isPresent() ? Integer.valueOf(((List) channelsOptional.get()).size()) : null) +
                    ", brands=" + (brandsOptional.isPresent() ? Integer.valueOf(((List) brandsOptional.get()).size()) : null) +
                    '}';
        }
    }

    /**
     * Carries the three values taken from the subjects into getRadarDatabaseItems, which calls
     * get() on each and so expects all three present.
     */
    private static class RadarDataForGettingCache {
        public Result currentUserOptionalValue;
        public Result orderedBlocks;
        public Result userTypeBlockOptionalValue;

        public RadarDataForGettingCache(Result currentUserOptionalValue,
                                        Result orderedBlocks,
                                        Result userTypeBlockOptionalValue) {
            this.currentUserOptionalValue = currentUserOptionalValue;
            this.orderedBlocks = orderedBlocks;
            this.userTypeBlockOptionalValue = userTypeBlockOptionalValue;
        }

        @Override
        public String toString() {
            return "RadarDataForGettingCache{" +
                    "currentUserOptionalValue=" + currentUserOptionalValue +
                    ", orderedBlocks=" + orderedBlocks +
                    ", userTypeBlockOptionalValue=" + userTypeBlockOptionalValue +
                    "}";
        }
    }
}
