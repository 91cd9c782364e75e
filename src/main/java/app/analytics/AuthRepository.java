/*
 * Backs the sign-up screens: entered answers are kept in momProfileView, switches and texts come
 * from appConfig, and server calls go through api. Each screen-text getter takes the first
 * user-data-store item, reads the onboarding texts, picks one screen's strings and delivers them
 * on the main thread, or completes empty. register reads the current device, builds the request
 * from the stored answers and config, maps the reply to AuthInfo and saves the tokens. Only after
 * that does it set the flag and record the user in authUserDao. The constructor's subscription
 * resets the stored answers on each auth event.
 */
package app.analytics;

import reactive.RxSchedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.ObservableSource;

import app.contract.LocaleRepository;
import app.contract.LocaleSupport;
import app.contract.MomProfileView;
import app.contract.ProfileView;

import app.core.mapper.Mapper;

import app.data.converter.EntityMapper;

import contracts.ErrorProvider;
import app.feed3.AppConfig;
import app.feed3.AppInitializer;
import com.dorriren.preggie.data.AuthDataSource;
import app.feed3.DeviceInfoRepository;
import app.feed3.FlagListener;
import app.feed3.LocationProvider;
import app.feed3.ResourceCleaner;
import app.feed3.ScreenRefresher;
import app.feed3.TokenManager;

import app.helpers.RxHelper;

import app.radar.dao.AuthUserDao;

import callbacks.CreateDeviceUseCase;

import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.BaseRepository;
import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.data.model.MomStatus;
import com.dorriren.preggie.data.model.auth.AuthScreensStrings;
import com.dorriren.preggie.data.model.auth.ConfigFeedModifier;
import com.dorriren.preggie.data.model.auth.ConfigFirstPostReactions;
import com.dorriren.preggie.data.model.auth.RegistrationChild;
import com.dorriren.preggie.data.model.auth.RegistrationParams;
import com.dorriren.preggie.data.model.room.entity.auth.AuthUserEntity;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.ApiInterface;
import com.dorriren.preggie.data.remote.answer.AnswerGroupMembership;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.data.remote.answer.registration.AnswerResult;
import com.dorriren.preggie.domain.models.auth.AuthInfo;
import com.dorriren.preggie.domain.models.auth.AuthUser;
import com.dorriren.preggie.util.Result;

import kotlin.Unit;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class AuthRepository extends BaseRepository implements ProfileView {

    private final ApiInterface api;
    private final LocationProvider locationProvider;
    private final AppConfig appConfig;
    private final DeviceInfoRepository deviceInfoRepository;
    /**
     * Holds the answers entered during sign-up; most accessors below only forward to it, and
     * sendRegistration reads them all back into the request.
     */
    private final MomProfileView momProfileView;
    private final ScreenRefresher screenRefresher;
    private final FlagListener flagListener;
    private final AppInitializer appInitializer;
    /**
     * Converts the stored children list for the register request; its result is copied into a
     * RegistrationChild array.
     */
    private final Mapper childMapper;
    private final AuthUserDao authUserDao;
    private final LocaleRepository localeRepository;
    private final ResourceCleaner resourceCleaner;
    /**
     * Applied with mapNotNull to the register reply to get the AuthInfo that is then saved.
     */
    private final Mapper authInfoMapper;

    /**
     * The second mapper (authInfoMapper) is used on the register response; the first (childMapper)
     * maps children for the request.
     */
    public AuthRepository(final ApiInterface apiInterface, final LocationProvider provider,
                          final AppConfig appConfig, final AuthDataSource authDataSource,
                          final DeviceInfoRepository deviceInfoRepository,
                          final CreateDeviceUseCase createDeviceUseCase,
                          final TokenManager tokenManager,
                          final MomProfileView momProfileView,
                          final FlagListener flagListener,
                          final ScreenRefresher screenRefresher,
                          final ErrorProvider analyticsTracker,
                          final AppInitializer appInitializer,
                          final Mapper childMapper, final AuthUserDao authUserDao,
                          final LocaleRepository localeRepository,
                          final ResourceCleaner chatThreadCleaner,
                          final Mapper authInfoMapper) {
        // applyDefaultSettings and authData, used below but not declared in this class, come from
        // the base class.
        super(authDataSource, createDeviceUseCase, tokenManager, analyticsTracker);
        this.api = apiInterface;
        this.locationProvider = provider;
        this.appConfig = appConfig;
        this.deviceInfoRepository = deviceInfoRepository;
        this.momProfileView = momProfileView;
        this.screenRefresher = screenRefresher;
        this.flagListener = flagListener;
        this.appInitializer = appInitializer;
        this.childMapper = childMapper;
        this.authUserDao = authUserDao;
        this.localeRepository = localeRepository;
        this.resourceCleaner = chatThreadCleaner;
        this.authInfoMapper = authInfoMapper;
        // Clear the entered registration data whenever the auth data source emits; errors are ignored.
        authDataSource.observeAuthEvents().subscribe(signal -> onSessionReset(momProfileView, signal), error -> {
        });
        AppLogger.log("inited");
    }

    /**
     * Pulls the boolean out of a password-check answer so checkPassword emits just that value.
     */
    private static Boolean extractResult(final AnswerResult answerResult) {
        return answerResult.result;
    }

    /**
     * The settings item only triggers the read; the texts themselves come from appConfig. The
     * screen helpers below check isPresent, so an absent value leads to an empty Maybe.
     */
    private Result readScreensStrings(final Object settings) {
        return Result.of(this.appConfig.getOnboardingTexts());
    }

    /**
     * Each of these seven helpers picks one screen's strings; when no texts are present it returns
     * an empty Maybe, so the matching getter completes without a value instead of failing.
     */
    private static MaybeSource accountInfoScreen(final Result strings) {
        return strings.isPresent() ? Maybe.just(((AuthScreensStrings) strings.get()).screenAccountInfo) : Maybe.empty();
    }

    private static MaybeSource allowLocationScreen(final Result strings) {
        return strings.isPresent() ? Maybe.just(((AuthScreensStrings) strings.get()).screenAllowLocation) : Maybe.empty();
    }

    private static MaybeSource childScreen(final Result strings) {
        return strings.isPresent() ? Maybe.just(((AuthScreensStrings) strings.get()).screenChild) : Maybe.empty();
    }

    private static MaybeSource gdprScreen(final Result strings) {
        return strings.isPresent() ? Maybe.just(((AuthScreensStrings) strings.get()).screenGDPR) : Maybe.empty();
    }

    private static MaybeSource pregnancyWeekScreen(final Result strings) {
        return strings.isPresent() ? Maybe.just(((AuthScreensStrings) strings.get()).screenPregnancyWeek) : Maybe.empty();
    }

    private static MaybeSource startScreen(final Result strings) {
        return strings.isPresent() ? Maybe.just(((AuthScreensStrings) strings.get()).screenStart) : Maybe.empty();
    }

    private static MaybeSource statusScreen(final Result strings) {
        return strings.isPresent() ? Maybe.just(((AuthScreensStrings) strings.get()).screenStatus) : Maybe.empty();
    }

    /**
     * The emitted signal carries no data; any event clears everything entered so far.
     */
    private static void onSessionReset(final MomProfileView momProfileView, final Unit signal) {
        momProfileView.reset();
    }

    /**
     * Builds the register request from the answers gathered on the auth screens plus device data
     * and the captcha token in captchaToken.
     */
    private ObservableSource sendRegistration(final String captchaToken, final CurrentDevice currentDevice) {
        final RegistrationParams registrationParams = new RegistrationParams();
        registrationParams.deviceId = currentDevice.getDeviceInfo().getDeviceId();
        registrationParams.pushToken = currentDevice.getPushToken();
        registrationParams.email = this.momProfileView.getEmail();
        registrationParams.password = this.momProfileView.getPassword();
        registrationParams.name = this.momProfileView.getName();
        // With no status chosen, neither pregnancy field is set and the request keeps their
        // defaults.
        final MomStatus status = this.momProfileView.getStatus();
        if (status != null) {
            switch (status) {
                case MOM: {
                    // For MOM and PLANNING a fixed negative value is sent in place of a week and
                    // no day is set; only PREGNANT sends the entered week and day.
                    registrationParams.pregnancyWeek = -3;
                    break;
                }
                case PREGNANT: {
                    registrationParams.pregnancyWeek = this.momProfileView.getPregnancyWeek();
                    registrationParams.pregnancyDay = this.momProfileView.getPregnancyDay();
                    break;
                }
                case PLANNING: {
                    registrationParams.pregnancyWeek = -2;
                    break;
                }
            }
        }
        // Without the agreement the field is null rather than 0.
        registrationParams.business = (this.momProfileView.isAgreement() ? 1 : null);
        registrationParams.geo = this.momProfileView.getLocation();
        registrationParams.captcha = captchaToken;
        // Offset of the device time zone from UTC at this moment, daylight saving included, cut to
        // whole hours toward zero: +5:30 is 19800000 ms and gives 5, while -3:30 gives -3.
        registrationParams.hours = TimeUnit.MILLISECONDS.toHours(TimeZone.getDefault().getOffset(System.currentTimeMillis()));
        registrationParams.acceptTerm = this.momProfileView.isTermsAccepted();
        registrationParams.allowNewsletter = this.momProfileView.isUpdates();
        registrationParams.children = (RegistrationChild[]) this.childMapper.map(this.momProfileView.getChildren()).toArray(new RegistrationChild[0]);
        final long postsInFeed = this.appConfig.getPostsInFeed();
        // Zero or a negative count leaves the request's default in place; a null modifier or null
        // reactions below are handled the same way.
        if (postsInFeed > 0L) {
            registrationParams.postsInFeed = (int) postsInFeed;
        }
        final ConfigFeedModifier feedModifier = this.appConfig.getFeedModifier();
        if (feedModifier != null) {
            registrationParams.feedModifier = feedModifier;
        }
        final ConfigFirstPostReactions firstPostReactions = this.appConfig.getFirstPostReactions();
        if (firstPostReactions != null) {
            registrationParams.firstPostReactions = firstPostReactions;
        }
        // Uses the same inherited transform as checkEmail and checkPassword.
        return this.api.registerV2(registrationParams).compose(this.applyDefaultSettings());
    }

    /**
     * Drops the login result so the chain in register keeps emitting the AuthInfo itself.
     */
    private static AuthInfo keepAuthInfo(final AuthInfo authInfo, final Boolean saved) {
        return authInfo;
    }

    /**
     * Stores the auth token, refresh token and user through authData; register waits on this
     * before onRegistered runs.
     */
    private Single saveAuthInfo(final AuthInfo authInfo) {
        return this.authData.login(authInfo.getAuthToken(), authInfo.getRefreshToken(), authInfo.getCurrentUser())
                .map(saved -> keepAuthInfo(authInfo, saved));
    }

    /**
     * Runs only after the tokens are saved: raises the flag, then adds the user to the local list
     * via saveUser.
     */
    private void onRegistered(final AuthInfo authInfo) {
        this.flagListener.setFlag(true);
        this.saveUser(authInfo.getCurrentUser());
    }

    /**
     * subscribeGroups only needs each group request to emit; the membership data is replaced with
     * an empty answer.
     */
    private static BaseAnswer toBaseAnswer(final AnswerGroupMembership answerGroupMembership) {
        return new BaseAnswer();
    }

    /**
     * Zip combiner: the per-group answers are not merged, one empty answer stands for all of them.
     */
    private static BaseAnswer combineAnswers(final Object[] array) {
        return new BaseAnswer();
    }

    /**
     * Takes only the first item of the user data store; if the store completes without one, the
     * Maybe is empty.
     */
    private Maybe screensStrings() {
        return this.appConfig.getUserDataStore().firstElement().map(settings -> this.readScreensStrings(settings));
    }

    @Override
    public void setPregnancyWeek(final int week) {
        this.momProfileView.setPregnancyWeek(week);
    }

    @Override
    public Maybe getAllowLocationScreen() {
        // Same pattern in every screen getter: the lookup runs on whatever thread the store emits
        // on, and the result is switched to the main thread for the UI.
        return this.screensStrings().flatMap(strings -> allowLocationScreen((Result) strings)).observeOn(RxSchedulers.mainThread());
    }

    @Override
    public Single getCurrentLocation() {
        // Takes the first location and ends; if the stream completes with none, the Single fails
        // with NoSuchElementException.
        return this.locationProvider.observeLocation().firstOrError();
    }

    @Override
    public boolean isSessionStarted() {
        return this.appInitializer.isEnabled();
    }

    @Override
    public Observable checkPassword(final String password) {
        return this.api.checkPassword(this.deviceInfoRepository.getDeviceId(), password)
                .map(answer -> extractResult(answer)).compose(this.applyDefaultSettings());
    }

    @Override
    public Observable remindPassword(final String email) {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("email", email);
        params.put("device_id", this.deviceInfoRepository.getDeviceId());
        // Unlike checkEmail and checkPassword, this call sets the io and main-thread schedulers
        // itself before the shared transform.
        return this.api.remindPassword(params).subscribeOn(Schedulers.io()).observeOn(RxSchedulers.mainThread()).compose(this.applyDefaultSettings());
    }

    @Override
    public Maybe getStartScreen() {
        return this.screensStrings().flatMap(strings -> startScreen((Result) strings)).observeOn(RxSchedulers.mainThread());
    }

    @Override
    public boolean isProfileFilled() {
        return this.momProfileView.isValidated();
    }

    @Override
    public void setProfileFilled(final boolean filled) {
        this.momProfileView.setValidated(filled);
    }

    @Override
    public boolean isAuthOptionEnabled() {
        return this.appConfig.canSkipChild();
    }

    @Override
    public boolean needShowLocationFragment() {
        // True only when no location is stored, the user has not refused location and the location
        // settings screen has not been shown; any one of these hides the screen.
        final boolean show = !this.hasLocation() && !this.isPermissionPending() && !this.isNotificationPending();
        AppLogger.logTagged("LOCATION", "needShowLocationFragment() = " + show);
        return show;
    }

    @Override
    public void setLocationDenied() {
        this.momProfileView.refuseLocation();
    }

    @Override
    public Maybe getStatusScreen() {
        return this.screensStrings().flatMap(strings -> statusScreen((Result) strings)).observeOn(RxSchedulers.mainThread());
    }

    @Override
    public boolean hasLocation() {
        return this.momProfileView.getLocation() != null;
    }

    @Override
    public String getEmail() {
        return this.momProfileView.getEmail();
    }

    @Override
    public boolean isLocaleSupported() {
        return LocaleSupport.isSupported(this.localeRepository.getLocale());
    }

    @Override
    public boolean isNewsletterAllowed() {
        return this.momProfileView.isUpdates();
    }

    @Override
    public boolean isConfigFlagSet() {
        // Only the exact value 1 counts; null or any other number reads as false.
        final Long flag = this.appConfig.needConsentForPersonalData();
        return flag != null && flag == 1L;
    }

    @Override
    public Maybe getPregnancyWeekScreen() {
        return this.screensStrings().flatMap(strings -> pregnancyWeekScreen((Result) strings)).observeOn(RxSchedulers.mainThread());
    }

    @Override
    public void cleanResources() {
        this.resourceCleaner.clear();
    }

    @Override
    public Maybe getChildScreen() {
        return this.screensStrings().flatMap(strings -> childScreen((Result) strings)).observeOn(RxSchedulers.mainThread());
    }

    @Override
    public void deleteCurrentUser() {
        final String currentUserId = this.authData.getCurrentUserId();
        // With no signed-in user there is nothing to remove, so the call returns at once.
        if (currentUserId == null) {
            return;
        }
        // Runs in the background; its result and any error are dropped. On the single thread, as saveUser, so that a
        // saveUser called after it lands after it.
        RxHelper.subscribeCompletable(this.authUserDao.deleteById(currentUserId).subscribeOn(Schedulers.single()));
    }

    @Override
    public void setLocation(final LocationCoordinates locationCoordinates) {
        this.momProfileView.setLocation(locationCoordinates.latitude, locationCoordinates.longitude);
    }

    @Override
    public void setAccountInfo(final String name, final String email, final String password) {
        this.momProfileView.setCredentials(name, email, password);
    }

    @Override
    public Maybe getAccountInfoScreen() {
        return this.screensStrings().flatMap(strings -> accountInfoScreen((Result) strings)).observeOn(RxSchedulers.mainThread());
    }

    @Override
    public String getPassword() {
        return this.momProfileView.getPassword();
    }

    @Override
    public void setSessionStarted(final boolean started) {
        this.appInitializer.setEnabled(started);
    }

    @Override
    public void preloadFeed() {
        // Fire-and-forget request on the io scheduler; its result is not used here.
        RxHelper.subscribeFlowable(this.api.getFeedNewsPosts(null, "older", null, 0).subscribeOn(Schedulers.io()));
    }

    @Override
    public void deleteUser(final AuthUser authUser) {
        // Runs on io, not on the single thread used by saveUser and deleteCurrentUser, so it is
        // not ordered against them.
        RxHelper.subscribeCompletable(this.authUserDao.deleteById(authUser.id).subscribeOn(Schedulers.io()));
    }

    @Override
    public void startInitializer() {
        this.appInitializer.onStart();
    }

    @Override
    public int getPregnancyDay() {
        return this.momProfileView.getPregnancyDay();
    }

    @Override
    public void clearProfile() {
        this.momProfileView.reset();
    }

    @Override
    public boolean isRegistrationOptionEnabled() {
        return this.appConfig.canSkipUpdatesSubscribe();
    }

    @Override
    public Observable checkEmail(final String email) {
        return this.api.checkEmail(this.deviceInfoRepository.getDeviceId(), email).compose(this.applyDefaultSettings());
    }

    @Override
    public void setChildren(final List list) {
        this.momProfileView.setChildren(list);
    }

    @Override
    public List getChildren() {
        return this.momProfileView.getChildren();
    }

    @Override
    public MomStatus getMomStatus() {
        return this.momProfileView.getStatus();
    }

    @Override
    public void setTermsAccepted(final boolean accepted) {
        this.momProfileView.setTermsAccepted(accepted);
    }

    @Override
    public void setNewsletterAllowed(final boolean allowed) {
        this.momProfileView.setUpdates(allowed);
    }

    @Override
    public void refreshScreens() {
        this.screenRefresher.refresh();
    }

    @Override
    public boolean isTermsAccepted() {
        return this.momProfileView.isTermsAccepted();
    }

    @Override
    public void resetProfile() {
        this.momProfileView.reset();
    }

    @Override
    public void selectMomStatus() {
        // Choosing MOM here also marks the profile as validated, while setMomStatus clears that
        // mark for any status.
        this.momProfileView.setStatus(MomStatus.MOM);
        this.momProfileView.setValidated(true);
    }

    @Override
    public void setPregnancyDay(final int day) {
        this.momProfileView.setPregnancyDay(day);
    }

    @Override
    public void stopInitializer() {
        this.appInitializer.onStop();
    }

    @Override
    public Maybe getGdprScreen() {
        return this.screensStrings().flatMap(strings -> gdprScreen((Result) strings)).observeOn(RxSchedulers.mainThread());
    }

    @Override
    public ArrayList getAuthOptions() {
        return this.appConfig.getEmailDomainTips();
    }

    @Override
    public boolean needsScreenRefresh() {
        return this.screenRefresher.needsRefresh();
    }

    @Override
    public void setBusiness(final boolean business) {
        this.momProfileView.setAgreement(business);
    }

    @Override
    public void setMomStatus(final MomStatus momStatus) {
        this.momProfileView.setStatus(momStatus);
        this.momProfileView.setValidated(false);
    }

    @Override
    public Single getAuthUsers() {
        // The table is read on io and mapped on computation, so callers receive the list on a
        // computation thread unless they switch.
        return this.authUserDao.getAll().subscribeOn(Schedulers.io()).observeOn(Schedulers.computation())
                .map(list -> EntityMapper.toAuthUsers((List) list));
    }

    @Override
    public void saveUser(final CurrentUser currentUser) {
        // Stores a row stamped with the current time on the single thread, where it queues behind
        // an earlier deleteCurrentUser.
        RxHelper.subscribeCompletable(this.authUserDao.insertAll(ListFactory.listOf(new AuthUserEntity(currentUser.id, currentUser.login, currentUser.name, currentUser.email, currentUser.avatar, System.currentTimeMillis()))).subscribeOn(Schedulers.single()));
    }

    @Override
    public Single subscribeGroups(final String locale) {
        // Default reply when no groups are configured for the locale.
        Observable result = Observable.just(new BaseAnswer());
        final List groupIds = this.appConfig.getFirstChannelsToSubscribe(locale);
        if (!groupIds.isEmpty()) {
            final List requests = new ArrayList<>();
            for (int i = 0; i < groupIds.size(); ++i) {
                // Each request's error becomes an empty answer so one failed group cannot fail the
                // zip; with three ids, three requests run and zip emits once all three have
                // emitted.
                requests.add(this.api.subscribeGroup((String) groupIds.get(i))
                        .map(membership -> toBaseAnswer(membership))
                        .onErrorReturnItem(new BaseAnswer())
                        .compose(this.applyDefaultSettings()));
            }
            result = Observable.zip(requests, answers -> combineAnswers(answers));
        }
        // first turns the stream into a Single and falls back to an empty answer if zip completes
        // without emitting.
        return result.first(new BaseAnswer());
    }

    @Override
    public Single register(final String captchaToken) {
        // Each device emission starts a request; firstOrError keeps only the first reply and ends
        // the chain, failing if none comes.
        final Observable registration = this.deviceInfoRepository.observeCurrentDevice()
                .flatMap(currentDevice -> this.sendRegistration(captchaToken, currentDevice));
        // Tokens are saved before doOnSuccess, so onRegistered never runs when the login step
        // fails.
        return registration.map(this.authInfoMapper::mapNotNull).firstOrError()
                .flatMap(authInfo -> this.saveAuthInfo((AuthInfo) authInfo))
                .doOnSuccess(authInfo -> this.onRegistered((AuthInfo) authInfo));
    }

    @Override
    public String getName() {
        return this.momProfileView.getName();
    }

    /**
     * Returns the refused-location mark that setLocationDenied sets.
     */
    public boolean isPermissionPending() {
        return this.momProfileView.isLocationRefused();
    }

    @Override
    public int getPregnancyWeek() {
        return this.momProfileView.getPregnancyWeek();
    }

    /**
     * Returns whether the location settings screen was shown, one of the checks in
     * needShowLocationFragment.
     */
    public boolean isNotificationPending() {
        return this.momProfileView.isLocationSettingsShown();
    }
}
