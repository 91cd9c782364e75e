/*
 * Holds every application-wide object. Each object is built lazily by a synchronized getter that
 * checks its field, constructs the object on the first call with dependencies fetched from other
 * getters, and returns that same instance afterwards. Java monitors are reentrant, so a getter can
 * call others while it holds the lock on this module, and one first call can build a whole chain.
 * For example, analyticsTracker() brings up mqttModel(), which brings up deviceManager(),
 * remoteRequestHelper() and tokenRepository(). The per-feature modules are built with this
 * instance and draw on the same singletons. No field is ever reset, so nothing is rebuilt while
 * the module lives.
 */
package com.dorriren.preggie.di;

import android.app.Application;
import android.content.Context;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.dorriren.preggie.data.AuthDataSource;
import com.dorriren.preggie.data.AuthRepositoryImpl;
import com.dorriren.preggie.data.DeviceInfoRepositoryImpl;
import com.dorriren.preggie.data.RemoteConfigService;
import com.dorriren.preggie.data.RemoteRequestHelper;
import com.dorriren.preggie.data.TokenRepository;
import com.dorriren.preggie.data.providers.AuthTokenRepository;
import com.dorriren.preggie.data.providers.DeviceInfoRepository;
import com.dorriren.preggie.data.providers.FirebaseAnalyticsLogger;
import com.dorriren.preggie.data.providers.FirstRegistrationPreferences;
import com.dorriren.preggie.data.providers.GoogleSignInProvider;
import com.dorriren.preggie.data.providers.LocaleProviderImpl;
import com.dorriren.preggie.data.providers.PushTokenProvider;
import com.dorriren.preggie.data.providers.ServerErrorsRelay;
import com.dorriren.preggie.data.remote.mvi.ResponseMapperImpl;

import com.dorriren.preggie.data.providers.OneTimeFlag;
import com.dorriren.preggie.data.providers.SessionRecordingProvider;
import com.dorriren.preggie.data.providers.FeedViewedPreferences;
import com.dorriren.preggie.data.providers.MetricaActivationProviderImpl;
import com.dorriren.preggie.data.remote.AnalyticsModel;
import com.dorriren.preggie.data.remote.AnalyticsModel_Factory;
import com.dorriren.preggie.data.remote.PahoMqttModel;
import com.dorriren.preggie.data.remote.PahoMqttModel_Factory;
import com.dorriren.preggie.ui.base.UiEventRelay;
import com.dorriren.preggie.util.ContextResourceProvider;

import app.analytics.AuthRepository;
import app.analytics.DeviceLocationProvider;
import app.analytics.RegistrationPresenterFactory;
import app.deeplink.DeeplinkRouter;
import app.feed3.NetworkState;
import app.mapper.RegChildMapper;
import app.mqtt.MqttMessageDispatcher;
import contract.DeviceUserSession;
import storage.DeviceDataStoreImpl;
import com.dorriren.preggie.data.SaveStateManager;
import com.dorriren.preggie.data.UserChangesRepository;
import com.dorriren.preggie.data.UserRelationRepository;
import com.dorriren.preggie.data.UserRemoteRepository;
import com.dorriren.preggie.data.providers.AnalyticsRepository;
import com.dorriren.preggie.data.providers.AnalyticsSendingRegistry;
import com.dorriren.preggie.data.providers.BookmarkCollectionProvider;
import com.dorriren.preggie.data.providers.FeedPostsScrolledProvider;
import com.dorriren.preggie.data.providers.MentionSuggestRepository;
import com.dorriren.preggie.data.providers.PregnancyWidgetStateStore;
import com.dorriren.preggie.data.providers.PromoAdPopupProvider;
import com.dorriren.preggie.data.providers.RadarDataProviderImpl;
import com.dorriren.preggie.data.providers.RadarRepositoryImpl;
import com.dorriren.preggie.data.providers.UserOnlineStatus;
import com.dorriren.preggie.data.room.AuthRoomDatabase;
import com.dorriren.preggie.data.room.PreggieRoomDatabase;
import com.dorriren.preggie.ui.home.VisibleTabStore;
import com.dorriren.preggie.util.SecureWindowPolicy;

import app.analytics.AnalyticsTracker;
import app.analytics.BookmarkRepository;
import app.analytics.FeedRepository;
import app.analytics.FirstPostHelper;
import app.analytics.IntPair;
import app.analytics.SavedStateRepositoryImpl;
import app.analytics.SwipeHelperPrefs;
import app.analytics.UserStatusController;
import app.analytics.ViewStateHolder;
import app.feed3.DatabaseModule;
import app.feed3.SavedStateDatabaseModule;
import app.radar.dao.SaveStateDao;
import app.helpers.PostMediaSource;
import app.mapper.AnswerFeedPostMapper;
import app.mapper.AnswerFeedPostsMapper;
import app.mapper.AnswerOnePostMapper;
import app.mapper.AnswerPostCommentsMapper;
import app.mapper.BookmarkCollectionEntityMapper;
import app.mapper.BookmarkCollectionMapper;
import app.mapper.MentionSuggestEntityMapper;
import app.mapper.MentionSuggestMapper;
import app.mapper.PregnancyWidgetInfoMapper;
import app.mapper.UserShortMentionMapper;
import app.navigation.UnreadCounterStore;
import app.sources.FeedRemoteSource;
import app.sources.FeedSessionStore;
import app.sources.FeedSettingsStore;
import app.sources.SearchPostsAnswerMapper;
import datasource.AuthTokenRepositoryImpl;
import datasource.CurrentUserProviderImpl;
import app.analytics.AuthManager;
import chat.interactor.ChatSyncManager;
import com.dorriren.preggie.data.ChatRepositoryImpl;
import com.dorriren.preggie.data.UserShortRemoteSourceImpl;
import repository.ChatsCacheRepository;
import usecase.SaveUserUseCase;
import app.analytics.ImageUploader;
import app.analytics.PermissionRequester;
import app.analytics.UserInteractor;
import com.dorriren.preggie.data.providers.GalleryImageProvider;
import com.dorriren.preggie.data.providers.PostListCache;
import app.analytics.CreateDeviceUseCaseImpl;
import app.analytics.CurrentUserSubscriptions;
import app.analytics.DeviceManager;
import app.analytics.LocaleManager;
import app.analytics.MainActivityStateManager;
import app.core.ApiProvider;
import app.feed3.DataStoreProvider;
import app.mapper.ArticleCardMapper;
import app.mapper.AuthInfoMapper;
import app.mapper.DeviceInfoMapper;
import app.mapper.DeviceInfoRemoteMapper;
import app.mapper.DeviceInfoRequestMapper;
import app.mqtt.UserStatusStore;

/**
 * The application's singletons, each made once on first use and shared from then on, as the
 * Hilt singleton component would hold them.
 */
public final class AppModule {

    /**
     * Assigned in the constructor body, which runs after every field initializer below. The
     * feature modules are therefore built while this is still null, and their constructors must
     * not read context() or application.
     */
    final Application application;
    /**
     * Made together with the module. Every getter asks it for a data store by passing the
     * application.
     */
    private final DataStoreProvider dataStores = new DataStoreProvider();

    /**
     * One cache field per getter. Each stays null until its getter's first call and is written
     * only inside synchronized getters.
     */
    private AuthTokenRepository authTokenRepository;
    private AuthDataSource authDataSource;
    private ApiProvider apiProvider;
    private ResponseMapperImpl responseMapper;
    private ServerErrorsRelay serverErrors;
    private TokenRepository tokenRepository;
    private DeviceInfoRepository deviceServiceApi;
    private CreateDeviceUseCaseImpl createDeviceUseCase;
    private RemoteRequestHelper remoteRequestHelper;
    private MainActivityStateManager mainActivityStateManager;
    private FirebaseAnalyticsLogger firebaseAnalyticsLogger;
    private DeviceManager deviceManager;
    private FirstRegistrationPreferences firstRegistrationPreferences;
    private UserStatusStore userStatusStore;
    private RemoteConfigService remoteConfig;
    private LocaleManager localeManager;
    private AuthManager authManager;
    private PushTokenProvider pushTokens;
    private DeviceLocationProvider locationProvider;
    private AuthRepositoryImpl authRepository;
    private ContextResourceProvider dimensionUtils;
    private UiEventRelay navigator;
    private DeviceUserSession userSession;
    private SessionRecordingProvider sessionRecording;
    private OneTimeFlag screenRefresher;
    private PahoMqttModel mqttModel;
    private AnalyticsModel analyticsTracker;
    private DeviceDataStoreImpl deviceDataStore;
    private DeeplinkRouter deeplinkRouter;
    private AuthRepository profileView;
    private PreggieRoomDatabase database;
    private AuthRoomDatabase authDatabase;
    private SecureWindowPolicy screenshotPolicy;
    private UnreadCounterStore unreadCounters;
    private PromoAdPopupProvider promoPolicy;
    private FeedSettingsStore feedSettings;
    private UserRemoteRepository usersRepository;
    private MentionSuggestRepository mentionSuggests;
    private UserStatusController userStatusController;
    private RadarDataProviderImpl radarData;
    private UserChangesRepository userChanges;
    private FirstPostHelper firstPostHelper;
    private IntPair bottomBarInfo;
    private SwipeHelperPrefs feedHelper;
    private ViewStateHolder homeItemsLoader;
    private VisibleTabStore currentTabStore;
    private FeedRepository feedRepository;
    private BookmarkRepository collectionRepository;
    private AnalyticsTracker screenTracker;
    private SavedStateRepositoryImpl savedStateStore;
    private PregnancyWidgetStateStore widgetState;
    private FeedSessionStore feedSession;
    private UserInteractor familyUseCase;
    private ImageUploader imageRepository;
    private PermissionRequester permissions;
    private RadarRepositoryImpl radarRepository;
    private ChatRepositoryImpl chatRepository;
    private ChatSyncManager chatSync;

    /** Each part's own singletons and view models. */
    public final AccountModule account = new AccountModule(this);
    /**
     * Each feature module takes this instance. feedRepository() reaches into posts.drafts() and
     * the activity graph into account.googleSignIn(), so the features and the core share one set
     * of objects.
     */
    public final FeedModule feed = new FeedModule(this);
    public final CommentsModule comments = new CommentsModule(this);
    public final PostsModule posts = new PostsModule(this);
    public final ProfileModule profile = new ProfileModule(this);
    public final GalleryModule gallery = new GalleryModule(this);
    public final ChatsModule chats = new ChatsModule(this);
    public final RadarModule radar = new RadarModule(this);
    public final SearchModule search = new SearchModule(this);
    public final NotificationsModule notifications = new NotificationsModule(this);
    public final SettingsModule settings = new SettingsModule(this);
    public final LinksModule links = new LinksModule(this);

    AppModule(Application application) {
        // Only the application is set here; every other object waits for its getter.
        this.application = application;
    }

    public Context context() {
        // Returns the Application itself, never an activity context.
        return application;
    }

    /**
     * The root of the auth chain: authDataSource(), apiProvider() and deviceServiceApi() all take
     * this one token store.
     */
    public synchronized AuthTokenRepository authTokenRepository() {
        if (authTokenRepository == null) {
            authTokenRepository = new AuthTokenRepository(dataStores.getTokenDataStore(application));
        }
        return authTokenRepository;
    }

    public synchronized AuthDataSource authDataSource() {
        if (authDataSource == null) {
            // Calls authTokenRepository() while holding the lock; the reentrant monitor lets the
            // nested getter run on the same thread.
            authDataSource = new AuthDataSource(dataStores.getCurrentUserDataStore(application),
                    dataStores.getPreggieDataStore(application), authTokenRepository());
        }
        return authDataSource;
    }

    /** The Retrofit client of the backend; its base URL is the api_base_url setting. */
    public synchronized ApiProvider apiProvider() {
        if (apiProvider == null) {
            // Built over the same token repository instance that authDataSource() wraps.
            apiProvider = new ApiProvider(application, authTokenRepository());
        }
        return apiProvider;
    }

    public synchronized ResponseMapperImpl responseMapper() {
        if (responseMapper == null) responseMapper = new ResponseMapperImpl();
        return responseMapper;
    }

    public synchronized ServerErrorsRelay serverErrors() {
        // One relay for the app. The request helper, the analytics model, the repositories and the
        // uploader all receive this same instance.
        if (serverErrors == null) serverErrors = new ServerErrorsRelay();
        return serverErrors;
    }

    public synchronized TokenRepository tokenRepository() {
        if (tokenRepository == null) {
            // Uses getApiInterface(), while the device, auth and chat repositories use
            // getApiInterfaceK(). Both come from the one provider.
            tokenRepository = new TokenRepository(authDataSource(), apiProvider().getApiInterface(),
                    authTokenRepository(), new AuthInfoMapper());
        }
        return tokenRepository;
    }

    public synchronized DeviceInfoRepository deviceServiceApi() {
        if (deviceServiceApi == null) {
            // Pulls in localeManager() and the device data store. This is the providers-package
            // DeviceInfoRepository, distinct from the data-package one built in
            // createDeviceUseCase().
            deviceServiceApi = new DeviceInfoRepository(authTokenRepository(),
                    dataStores.getDeviceDataStore(application), application, localeManager());
        }
        return deviceServiceApi;
    }

    public synchronized LocaleManager localeManager() {
        if (localeManager == null) {
            // The LocaleProviderImpl is made here and is reachable only through this manager.
            localeManager = new LocaleManager(application, new LocaleProviderImpl(application));
        }
        return localeManager;
    }

    /** The push token, as the device registration and the device manager both see it. */
    public synchronized PushTokenProvider pushTokens() {
        if (pushTokens == null) pushTokens = new PushTokenProvider();
        return pushTokens;
    }

    public synchronized DeviceLocationProvider locationProvider() {
        if (locationProvider == null) locationProvider = new DeviceLocationProvider(application);
        return locationProvider;
    }

    public synchronized CreateDeviceUseCaseImpl createDeviceUseCase() {
        if (createDeviceUseCase == null) {
            // The data-package DeviceInfoRepository and its three mappers are constructed inline
            // and reach no other getter. The push token source is the same pushTokens() instance
            // that deviceManager() gets.
            createDeviceUseCase = new CreateDeviceUseCaseImpl(deviceServiceApi(), pushTokens(),
                    new com.dorriren.preggie.data.DeviceInfoRepository(apiProvider().getApiInterfaceK(),
                            responseMapper(), new DeviceInfoRequestMapper(),
                            new DeviceInfoRemoteMapper(new DeviceInfoMapper())));
        }
        return createDeviceUseCase;
    }

    public synchronized RemoteRequestHelper remoteRequestHelper() {
        if (remoteRequestHelper == null) {
            // Needs createDeviceUseCase() and tokenRepository(), so its first use builds the whole
            // device and token chain. Auth, device, chat and user-lookup calls all share this
            // helper.
            remoteRequestHelper = new RemoteRequestHelper(authDataSource(), createDeviceUseCase(),
                    tokenRepository(), serverErrors(), responseMapper());
        }
        return remoteRequestHelper;
    }

    public synchronized MainActivityStateManager mainActivityStateManager() {
        if (mainActivityStateManager == null) mainActivityStateManager = new MainActivityStateManager();
        return mainActivityStateManager;
    }

    public synchronized FirebaseAnalyticsLogger firebaseAnalyticsLogger() {
        if (firebaseAnalyticsLogger == null) firebaseAnalyticsLogger = new FirebaseAnalyticsLogger(application);
        return firebaseAnalyticsLogger;
    }

    public synchronized DeviceManager deviceManager() {
        if (deviceManager == null) {
            // Arguments are evaluated left to right, so authDataSource(), deviceServiceApi() and
            // pushTokens() exist before the inline DeviceInfoRepositoryImpl. That repository
            // shares remoteRequestHelper() and is held by the manager alone.
            deviceManager = new DeviceManager(authDataSource(), deviceServiceApi(), pushTokens(),
                    new DeviceInfoRepositoryImpl(apiProvider().getApiInterfaceK(), remoteRequestHelper(),
                            new DeviceInfoRemoteMapper(new DeviceInfoMapper())),
                    createDeviceUseCase(), firebaseAnalyticsLogger(), mainActivityStateManager(), application);
        }
        return deviceManager;
    }

    public synchronized FirstRegistrationPreferences firstRegistrationPreferences() {
        if (firstRegistrationPreferences == null) {
            // The start activity's session and the main activity both receive this instance.
            firstRegistrationPreferences = new FirstRegistrationPreferences(dataStores.getPreggieDataStore(application));
        }
        return firstRegistrationPreferences;
    }

    public synchronized UserStatusStore userStatusStore() {
        // mqttModel() and userStatusController() share this one status store.
        if (userStatusStore == null) userStatusStore = new UserStatusStore(authDataSource());
        return userStatusStore;
    }

    public synchronized RemoteConfigService remoteConfig() {
        if (remoteConfig == null) remoteConfig = new RemoteConfigService(application);
        return remoteConfig;
    }

    /** The account calls of the backend: sign-in, the current profile, sign-out. */
    public synchronized AuthRepositoryImpl authRepository() {
        if (authRepository == null) {
            // Shares remoteRequestHelper() and getApiInterfaceK() with the device and chat code.
            authRepository = new AuthRepositoryImpl(apiProvider().getApiInterfaceK(), remoteRequestHelper(), new AuthInfoMapper());
        }
        return authRepository;
    }

    /** The signed-in user's account: sign-in, sign-up, profile and sign-out. */
    public synchronized AuthManager userRepository() {
        // The field is authManager while the getter is userRepository(). The main activity,
        // deeplinkHandler() and familyUseCase() all get this instance. A GoogleSignInProvider is
        // constructed here for it alone.
        if (authManager == null) {
            authManager = new AuthManager(authDataSource(), new CurrentUserSubscriptions(authDataSource()),
                    authRepository(), deviceManager(), firstRegistrationPreferences(), userStatusStore(),
                    new GoogleSignInProvider(application), remoteConfig(), firebaseAnalyticsLogger(),
                    new ArticleCardMapper());
        }
        return authManager;
    }

    public synchronized ContextResourceProvider dimensionUtils() {
        if (dimensionUtils == null) dimensionUtils = new ContextResourceProvider(application);
        return dimensionUtils;
    }

    /** Carries navigation requests from presenters to the activity on screen. */
    public synchronized UiEventRelay navigator() {
        if (navigator == null) navigator = new UiEventRelay();
        return navigator;
    }

    public synchronized DeviceUserSession userSession() {
        if (userSession == null) userSession = new DeviceUserSession();
        return userSession;
    }

    public synchronized SessionRecordingProvider sessionRecording() {
        if (sessionRecording == null) sessionRecording = new SessionRecordingProvider();
        return sessionRecording;
    }

    /** The one refresh flag that the session and the screens share. */
    public synchronized OneTimeFlag screenRefresher() {
        if (screenRefresher == null) screenRefresher = new OneTimeFlag();
        return screenRefresher;
    }

    /** The chat connection: one for the whole app. */
    public synchronized PahoMqttModel mqttModel() {
        if (mqttModel == null) {
            // deviceManager() must exist first, so the first mqttModel() call builds the device
            // chain. analyticsTracker(), screenTracker() and chatSync() all use this one
            // connection.
            mqttModel = PahoMqttModel_Factory.newInstance(application, NetworkState.getInstance(), userStatusStore(), deviceManager(),
                    mainActivityStateManager(), new MqttMessageDispatcher());
        }
        return mqttModel;
    }

    public synchronized AnalyticsModel analyticsTracker() {
        if (analyticsTracker == null) {
            // The heaviest first call: it brings up the token and device chain plus mqttModel().
            // Any BaseActivity injection asks for it, so the first screen builds most of the core
            // graph at once.
            analyticsTracker = AnalyticsModel_Factory.newInstance(authDataSource(), createDeviceUseCase(), tokenRepository(),
                    firebaseAnalyticsLogger(), new MetricaActivationProviderImpl(), mqttModel(), serverErrors(),
                    NetworkState.getInstance(), sessionRecording());
        }
        return analyticsTracker;
    }

    public synchronized DeviceDataStoreImpl deviceDataStore() {
        // Shared by deeplinkHandler(), familyUseCase() and widgetState().
        if (deviceDataStore == null) deviceDataStore = new DeviceDataStoreImpl(application);
        return deviceDataStore;
    }

    /** Opens screens, deep links and messages for whichever activity is on screen. */
    public synchronized DeeplinkRouter deeplinkHandler() {
        if (deeplinkRouter == null) {
            // userRepository() runs before familyUseCase(), and familyUseCase() calls database().
            // The router's first call therefore opens the user database for whoever is signed in
            // at that moment.
            deeplinkRouter = new DeeplinkRouter(application, userRepository(), analyticsTracker(), familyUseCase(),
                    deviceDataStore(), navigator(), dimensionUtils());
        }
        return deeplinkRouter;
    }

    /** The profile that registration fills in and the account screens edit. */
    public synchronized AuthRepository profileView() {
        if (profileView == null) {
            // Uses authDatabase(), not database(), so it holds no dependency on which user is
            // signed in. The registration presenter state and the FeedViewedPreferences are made
            // from the preggie data store and held by this object alone.
            profileView = new AuthRepository(apiProvider().getApiInterface(), locationProvider(),
                    remoteConfig(), authDataSource(), deviceManager(), createDeviceUseCase(), tokenRepository(),
                    RegistrationPresenterFactory.create(dataStores.getPreggieDataStore(application)),
                    new FeedViewedPreferences(dataStores.getPreggieDataStore(application)), screenRefresher(),
                    serverErrors(), sessionRecording(), new RegChildMapper(), authDatabase().authDao(),
                    localeManager(), firstRegistrationPreferences(), new AuthInfoMapper());
        }
        return profileView;
    }

    /** The signed-in user's database; its file is named after the user who is signed in when it opens. */
    public synchronized PreggieRoomDatabase database() {
        // Once made, the database is kept for the life of the module, because the field is never
        // reset in this class. A fresh DatabaseModule helper is used, but only on the first call.
        if (database == null) database = new DatabaseModule().createPreggieDatabase(application, authDataSource());
        return database;
    }

    public synchronized AuthRoomDatabase authDatabase() {
        // Built from the application alone, so this one database is the same whoever signs in.
        if (authDatabase == null) authDatabase = new DatabaseModule().createAuthDatabase(application);
        return authDatabase;
    }

    public synchronized SecureWindowPolicy screenshotPolicy() {
        if (screenshotPolicy == null) screenshotPolicy = new SecureWindowPolicy();
        return screenshotPolicy;
    }

    public synchronized UnreadCounterStore unreadCounters() {
        if (unreadCounters == null) unreadCounters = new UnreadCounterStore();
        return unreadCounters;
    }

    public synchronized PromoAdPopupProvider promoPolicy() {
        if (promoPolicy == null) {
            // Reads remote config and the signed-in user. Three parts share this instance:
            // feedPostsMapper(), usersRepository() and the feed repository's post mappers.
            promoPolicy = new PromoAdPopupProvider(remoteConfig(), authDataSource(), application,
                    dataStores.getPreggieDataStore(application));
        }
        return promoPolicy;
    }

    public synchronized FeedSettingsStore feedSettings() {
        if (feedSettings == null) feedSettings = new FeedSettingsStore(dataStores.getPreggieDataStore(application));
        return feedSettings;
    }

    /**
     * Neither cached nor synchronized, so each call builds a new mapper. It is called only from
     * synchronized getters, so it runs under the lock, and it pulls promoPolicy() and
     * feedSettings() first.
     */
    private AnswerFeedPostsMapper feedPostsMapper() {
        return new AnswerFeedPostsMapper(promoPolicy(), feedSettings(), application, new PregnancyWidgetInfoMapper(application));
    }

    /** Other users: profiles, relations, statuses. */
    public synchronized UserRemoteRepository usersRepository() {
        if (usersRepository == null) {
            // Gets its own mapper from feedPostsMapper(). The UserOnlineStatus and
            // AnalyticsSendingRegistry are constructed here and owned by this repository.
            usersRepository = new UserRemoteRepository(apiProvider(), authDataSource(), createDeviceUseCase(),
                    tokenRepository(), serverErrors(), promoPolicy(), feedPostsMapper(), new ArticleCardMapper(),
                    new UserOnlineStatus(authDataSource()), new AnalyticsSendingRegistry(authDataSource()));
        }
        return usersRepository;
    }

    public synchronized MentionSuggestRepository mentionSuggests() {
        if (mentionSuggests == null) {
            // Reaches database() through bumpDao(), so suggestions live in the signed-in user's
            // database.
            mentionSuggests = new MentionSuggestRepository(database().bumpDao(), new MentionSuggestMapper(),
                    new UserShortMentionMapper(), new MentionSuggestEntityMapper());
        }
        return mentionSuggests;
    }

    public synchronized UserStatusController userStatusController() {
        if (userStatusController == null) {
            // Gathers seven singletons. The first call also builds usersRepository() and
            // mentionSuggests(), the second of which opens the user database.
            userStatusController = new UserStatusController(locationProvider(), userStatusStore(),
                    apiProvider(), usersRepository(), screenshotPolicy(), mentionSuggests(), unreadCounters());
        }
        return userStatusController;
    }

    public synchronized RadarDataProviderImpl radarData() {
        if (radarData == null) {
            // Held in a local so all six DAOs come from one database() call.
            PreggieRoomDatabase db = database();
            radarData = new RadarDataProviderImpl(application, remoteConfig(), authDataSource(), db.favoriteDao(),
                    db.photoDao(), db.journalDao(), db.bookmarkDao(), db.cacheDao(), db.reminderDao(),
                    new AuthTokenRepositoryImpl(authDataSource(), createDeviceUseCase(), tokenRepository(),
                            serverErrors(), apiProvider()),
                    dataStores.getPreggieDataStore(application), new CurrentUserProviderImpl(authDataSource())) {
            };
        }
        return radarData;
    }

    /** Follows relation changes from the moment it is made: made once. */
    public synchronized UserChangesRepository userChanges() {
        if (userChanges == null) {
            // The UserRelationRepository over the cache DAO is built here and held by this object
            // alone.
            userChanges = new UserChangesRepository(usersRepository(), new UserRelationRepository(database().cacheDao()));
        }
        return userChanges;
    }

    public synchronized FirstPostHelper firstPostHelper() {
        if (firstPostHelper == null) {
            // Needs analyticsTracker(), so its first call can build the MQTT and device chain too.
            firstPostHelper = new FirstPostHelper(dataStores.getPreggieDataStore(application), remoteConfig(),
                    new FeedPostsScrolledProvider(), authDataSource(), analyticsTracker(), localeManager(),
                    dimensionUtils());
        }
        return firstPostHelper;
    }

    public synchronized IntPair bottomBarInfo() {
        // One pair for the app; the main activity receives it as its tab indicator.
        if (bottomBarInfo == null) bottomBarInfo = new IntPair();
        return bottomBarInfo;
    }

    public synchronized SwipeHelperPrefs feedHelper() {
        if (feedHelper == null) feedHelper = new SwipeHelperPrefs(dataStores.getPreggieDataStore(application), authDataSource());
        return feedHelper;
    }

    public synchronized ViewStateHolder homeItemsLoader() {
        if (homeItemsLoader == null) homeItemsLoader = new ViewStateHolder();
        return homeItemsLoader;
    }

    public synchronized VisibleTabStore currentTabStore() {
        if (currentTabStore == null) currentTabStore = new VisibleTabStore();
        return currentTabStore;
    }

    /** Feed pages, posts, likes and thanks. */
    public synchronized FeedRepository feedRepository() {
        if (feedRepository == null) {
            // One mapper and one session store are made before the call so that the repository and
            // the remote source share them. remote and session then fill several constructor slots
            // each, so one object stands behind each of those interfaces. posts.drafts() works
            // because the feature modules were built at construction.
            AnswerFeedPostsMapper feedMapper = feedPostsMapper();
            FeedSessionStore session = feedSession();
            FeedRemoteSource remote = new FeedRemoteSource(apiProvider(), authDataSource(), feedMapper);
            feedRepository = new FeedRepository(apiProvider(), feedSettings(), dataStores.getPreggieDataStore(application),
                    locationProvider(), remote, authDataSource(), createDeviceUseCase(),
                    tokenRepository(), widgetState(), feedMapper,
                    new SearchPostsAnswerMapper(), new AnswerOnePostMapper(promoPolicy()),
                    new AnswerFeedPostMapper(promoPolicy()), new AnswerPostCommentsMapper(), remote, session, remote,
                    session, serverErrors(), remote, remote, session, promoPolicy(), feedSettings(), posts.drafts(),
                    mentionSuggests(), session, session, remote, session);
        }
        return feedRepository;
    }

    public synchronized BookmarkRepository collectionRepository() {
        if (collectionRepository == null) {
            // The collection provider stores into the user database's symptomDao and is owned by
            // this repository.
            collectionRepository = new BookmarkRepository(apiProvider(), new BookmarkCollectionProvider(
                    database().symptomDao(), new BookmarkCollectionMapper(authDataSource()),
                    new BookmarkCollectionEntityMapper()), authDataSource(), createDeviceUseCase(), tokenRepository(),
                    serverErrors());
        }
        return collectionRepository;
    }

    public synchronized AnalyticsTracker screenTracker() {
        if (screenTracker == null) {
            // Built over mqttModel() and the article DAO, so the first call opens both the
            // connection and the user database.
            screenTracker = new AnalyticsTracker(new AnalyticsRepository(mqttModel(), database().articleDao(), authDataSource()));
        }
        return screenTracker;
    }

    public synchronized SavedStateRepositoryImpl savedStateStore() {
        if (savedStateStore == null) {
            // A separate saved-state database that does not depend on the user. Its one DAO is
            // given to both the repository and the SaveStateManager, so both act on the same DAO.
            SavedStateDatabaseModule module = new SavedStateDatabaseModule();
            SaveStateDao dao = module.provideSavedStateDao(module.createSavedStateDatabase(application));
            savedStateStore = new SavedStateRepositoryImpl(dao, new SaveStateManager(dao, mainActivityStateManager()));
        }
        return savedStateStore;
    }

    /** Whether the pregnancy widget over the feed is open. */
    public synchronized PregnancyWidgetStateStore widgetState() {
        // Backed by deviceDataStore(); feedRepository() takes this same instance.
        if (widgetState == null) widgetState = new PregnancyWidgetStateStore(deviceDataStore());
        return widgetState;
    }

    /** What the feed remembers for this session: seen promos, muted users, loading flags. */
    public synchronized FeedSessionStore feedSession() {
        // feedRepository() and familyUseCase() share this one store, so what the feed remembers is
        // visible to the relation code.
        if (feedSession == null) feedSession = new FeedSessionStore();
        return feedSession;
    }

    /** Relations with other users: follow, block, requests. */
    public synchronized UserInteractor familyUseCase() {
        if (familyUseCase == null) {
            // Besides its own PostListCache, it takes userRepository() and usersRepository().
            // database() is opened here through cacheDao().
            familyUseCase = new UserInteractor(userRepository(), authDataSource(), createDeviceUseCase(), tokenRepository(),
                    deviceDataStore(), new PostListCache(authDataSource()), database().cacheDao(), usersRepository(),
                    serverErrors(), feedSession());
        }
        return familyUseCase;
    }

    /** The phone's gallery and image uploads. */
    public synchronized ImageUploader imageRepository() {
        if (imageRepository == null) {
            // The GalleryImageProvider is constructed inline. Apart from deviceManager(), it gets
            // the same request singletons the uploader itself receives.
            imageRepository = new ImageUploader(new GalleryImageProvider(application, apiProvider(), authDataSource(),
                    deviceManager(), createDeviceUseCase(), tokenRepository(), serverErrors()), authDataSource(),
                    createDeviceUseCase(), tokenRepository(), serverErrors(), permissions());
        }
        return imageRepository;
    }

    /** Runtime permission requests: the activity on screen asks the user and hands the answers back. One for the app. */
    public synchronized PermissionRequester permissions() {
        // Base activities and imageRepository() receive this instance.
        if (permissions == null) permissions = new PermissionRequester(application);
        return permissions;
    }

    /** Moms, channels and brands around: the radar tab's data. */
    public synchronized RadarRepositoryImpl radarRepository() {
        // Built over radarData() and the same cache DAO that radarData() draws on.
        if (radarRepository == null) radarRepository = new RadarRepositoryImpl(application, radarData(), database().cacheDao());
        return radarRepository;
    }

    public synchronized ChatRepositoryImpl chatRepository() {
        if (chatRepository == null) {
            // Uses the same request helper and K interface as the device and auth repositories.
            chatRepository = new ChatRepositoryImpl(apiProvider().getApiInterfaceK(), remoteRequestHelper());
        }
        return chatRepository;
    }

    /** Keeps the chat list in step with the MQTT events: one for the app. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized ChatSyncManager chatSync() {
        // The raw cast of UserShortEntityMapper to Mapper is what the unchecked and rawtypes
        // suppression covers. ChatsCacheRepository and SaveUserUseCase read the user database, so
        // the first call opens it.
        if (chatSync == null) {
            chatSync = new ChatSyncManager(mqttModel(), chatRepository(), new ChatsCacheRepository(database().milestoneDao()),
                    new app.mapper.ChatListItemMapper(), new app.mapper.ChatTopicEntityMapper(),
                    new app.mapper.UserShortEntityMapper2(), (app.core.mapper.Mapper) new app.mapper.UserShortEntityMapper(),
                    new UserShortRemoteSourceImpl(apiProvider().getApiInterfaceK(), remoteRequestHelper()),
                    new SaveUserUseCase(database().cacheDao()), dimensionUtils(), authDataSource());
        }
        return chatSync;
    }

    public PostMediaSource postMediaSource() {
        // Neither cached nor synchronized: every call returns a new source.
        return new PostMediaSource(application);
    }
}
