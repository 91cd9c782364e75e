/*
 * Reads the app's remote settings from Firebase Remote Config and turns each key into a typed
 * value or model for the rest of the app. The constructor sets up the config object, a twelve-hour
 * minimum fetch interval, XML defaults and a real-time update listener. If any setup step throws,
 * remoteConfig stays null and most getters return a fixed fallback instead. fetchAndActivateConfig
 * and activateConfig push TRUE into the shared AppStateStore's configInitializedSubject once their
 * task succeeds. The Single-returning loaders chain off the store's configInitialized() and read
 * keys inside map or flatMap, while the plain getters read the currently active values right away.
 */
package com.dorriren.preggie.data;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.feed3.AppConfig;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.kotlin.KotlinModule;
import com.google.common.reflect.TypeToken;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.FirstPostHelperStatusesTexts;
import com.dorriren.preggie.data.model.auth.AuthScreensStrings;
import com.dorriren.preggie.data.model.auth.ConfigFeedModifier;
import com.dorriren.preggie.data.model.auth.ConfigFirstPostReactions;
import com.dorriren.preggie.data.model.post.links_filtering.LinksFilter;
import com.dorriren.preggie.data.model.profile.ThanksAndInvitesTiers;
import com.dorriren.preggie.data.model.radar.ConfigRadarStructure;
import com.dorriren.preggie.data.model.tab_after_reg.FirstTabAfterRegistration;
import com.dorriren.preggie.domain.models.search.SearchParamsFromConfig;
import com.dorriren.preggie.util.Result;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import com.dorriren.preggie.data.AppStateStore;

import org.json.JSONArray;
import org.json.JSONObject;

import contract.BaseContract;

public class RemoteConfigService implements AppConfig, BaseContract {

    /**
     * Process-wide store shared with other components; the init signal and the user data stream
     * both pass through its subjects.
     */
    private final AppStateStore dataStore = AppStateStore.getInstance();

    /**
     * Stays null when the constructor's setup throws; the null-guarded methods then return their
     * fallbacks.
     */
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Filled lazily by crashlytics() on first use.
     */
    private FirebaseCrashlytics crashlytics;

    /**
     * initializeApp must run before getInstance, because the config instance belongs to the
     * default Firebase app. The settings and defaults calls return tasks that are not awaited
     * here. Twelve hours is 43200 seconds between real network fetches; fetches inside that window
     * are served from cache.
     */
    public RemoteConfigService(Context context) {
        AppLogger.logMessage("init start");
        try {
            FirebaseApp.initializeApp(context.getApplicationContext());
            remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(TimeUnit.HOURS.toSeconds(12))
                    .build());

            // Until fetched values are activated, getString, getLong and the other getters answer
            // from these XML defaults.
            remoteConfig.setDefaultsAsync(R.xml.default_remote_config);

            // A real-time update only downloads values; onUpdate calls activate() so they take
            // effect. Unlike the fetch paths, this route does not emit on
            // configInitializedSubject.
            remoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
                @Override
                public void onUpdate(ConfigUpdate configUpdate) {
                    remoteConfig.activate()
                            .addOnCompleteListener(task -> {
                                AppLogger.logDebug(this, "config updated because of editing");
                            });
                }

                // Listener errors are ignored; values already active stay in use.
                @Override
                public void onError(FirebaseRemoteConfigException error) {

                }
            });

        } catch (Exception e) {
            // Setup failure is logged and reported to Crashlytics, leaving remoteConfig null.
            AppLogger.logInfo("Config init failed");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Runs on the thread-pool executor after fetch-and-activate succeeds, so the init signal is
     * emitted off the main thread. TRUE is sent whether or not the task reported newly activated
     * values.
     */
    private void onFetchedAndActivated(Boolean activatedWithoutInit) {
        AppLogger.logInfo("inited after fetchAndActivate()");
        dataStore.configInitializedSubject().onNext(Boolean.TRUE);
    }
    @Override
    public void fetchAndActivateConfig() {
        // Without a config object nothing is fetched, and no TRUE reaches the init subject from
        // this path.
        if (remoteConfig == null) {
            return;
        }

        remoteConfig.fetchAndActivate().addOnSuccessListener(AsyncTask.THREAD_POOL_EXECUTOR, this::onFetchedAndActivated);
    }

    /**
     * Signals readiness first, so loaders can read the values activate() just applied. Only after
     * that does it start a fetch, whose results wait for a later activate.
     */
    private void onActivated(Boolean activatedWithoutInit) {
        // activate() не загружает новые значения, поэтому после него вызываем fetch()
        AppLogger.logInfo("inited after activate()");
        dataStore.configInitializedSubject().onNext(Boolean.TRUE);
        remoteConfig.fetch();
    }

    @Override
    public void activateConfig() {
        if (remoteConfig == null) {
            return;
        }

        // Activates whatever was fetched before, so the init signal does not wait on the network.
        remoteConfig.activate().addOnSuccessListener(AsyncTask.THREAD_POOL_EXECUTOR, this::onActivated);
    }

    /**
     * Expects a JSON array of objects. Each recognised key in each object is copied into the
     * params, so a later object overrides an earlier one:
     * [{"post_sort":"new"},{"post_sort":"top"}] ends with postSort "top". Unknown keys are
     * skipped. A parse error stops the loop but keeps the fields already set.
     */
    @Override
    public SearchParamsFromConfig getSearchParams() {
        String rcSearch;
        String city;
        String period;
        String order;
        String searchBy;
        // Built before the null check, so callers get a non-null object even without config.
        SearchParamsFromConfig searchParams = new SearchParamsFromConfig();

        if (remoteConfig != null) {
            rcSearch = remoteConfig.getString("search_init");
            try {
                JSONArray json = new JSONArray(rcSearch);
                int n = json.length();
                JSONObject jsonObject;
                for (int i = 0; i < n; i++) {
                    jsonObject = json.getJSONObject(i);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (TextUtils.equals(key, "post_sort")) {
                            order = jsonObject.getString("post_sort");
                            searchParams.postSort = order;
                        } else if (TextUtils.equals(key, "post_search_by")) {
                            searchBy = jsonObject.getString("post_search_by");
                            searchParams.postSearchBy = searchBy;
                        } else if (TextUtils.equals(key, "post_age")) {
                            period = jsonObject.getString("post_age");
                            searchParams.postPeriod = period;
                        } else if (TextUtils.equals(key, "user_city")) {
                            city = jsonObject.getString("user_city");
                            searchParams.geo = city;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return searchParams;
    }

    /**
     * Returns 0 when config is missing; a key with no value or default also reads as 0 from Remote
     * Config.
     */
    @Override
    public int getFeedPostsInRequest() {
        if (remoteConfig == null) {
            return 0;
        }

        return (int) remoteConfig.getLong("feed_posts_in_request");
    }

    @Override
    public boolean isRatingEnabled() {
        if (remoteConfig == null) {
            return false;
        }
        // Any non-zero value enables rating, so 2 gives true, whereas canSkipChild needs exactly
        // 1.
        return remoteConfig.getLong("rating_enable") != 0L; //as 0 = false;
    }

    /**
     * Returns null rather than an empty object when the config is missing or neither modifier nor
     * lifetime is set. If Jackson throws JsonProcessingException, result keeps the freshly
     * constructed instance, which then goes through the same emptiness test.
     */
    @Override
    public ConfigFeedModifier getFeedModifier() {
        String json;
        ConfigFeedModifier result;
        if (remoteConfig == null) {
            result = null;
        } else {
            json = remoteConfig.getString("feed_modifier");
            result = new ConfigFeedModifier();

            try {
                result = new ObjectMapper().readValue(json, ConfigFeedModifier.class);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }

        if (result == null || (result.modifier == null && result.lifetime == null)) {
            // пустой модификатор считаем отсутствующим
            return null;
        }
        return result;
    }

    /**
     * Never returns null: a default instance comes back when the config is missing or any parse
     * step throws. KotlinModule is registered only here, for deserialising this model.
     */
    @Override
    public ThanksAndInvitesTiers getThanksAndInvitesTiers() {
        String json;

        ThanksAndInvitesTiers result = new ThanksAndInvitesTiers();

        if (remoteConfig == null) {
            return result;
        }


        json = remoteConfig.getString("thanks_invites_tiers_2");
        try {
            result = new ObjectMapper().registerModule(new KotlinModule.Builder().build()).readValue(json, ThanksAndInvitesTiers.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public double getThanksCongratulationPeriod() {
        if (remoteConfig == null) {
            // Without config the period is the largest double, not zero.
            return Double.MAX_VALUE;
        }
        return remoteConfig.getDouble("thanks_congratulation_period");
    }

    @Override
    public boolean canSkipChild() {
        if (remoteConfig == null)
            return false;
        // Only exactly 1 returns true; 0, 2 or an unset key, which reads as 0, return false.
        return remoteConfig.getLong("onboarding_can_skip_child") == 1;
    }

    @Override
    public boolean canSkipUpdatesSubscribe() {
        if (remoteConfig == null)
            return false;
        return remoteConfig.getLong("onboarding_can_skip_updates_subscribe") == 1;
    }

    @Override
    public String getQratorIp() {
        // Null only when config is missing; otherwise an unset key with no default comes back as
        // an empty string.
        if (remoteConfig == null)
            return null;
        return remoteConfig.getString("qrator_ip");
    }

    @Override
    public int getYandexAdsPercent() {
        // The result is clamped to 0..100, so -5 gives 0, 150 gives 100 and 30 stays 30. Without
        // config it is 50.
        if (remoteConfig == null)
            //50% - default
            return 50;

        long result = remoteConfig.getLong("yandex_ads");
        return (int) (result < 0 ? 0 : Math.min(result, 100));
    }

    /**
     * Boxed so that null can mean "no config"; with config, an unset key gives 0L.
     */
    @Override
    public Long needConsentForPersonalData() {
        if (remoteConfig == null)
            return null;
        return remoteConfig.getLong("need_consent_for_processing_of_personal_data");
    }

    @Override
    public boolean isPregnancyPrefetchNeeded() {
        if (remoteConfig == null)
            return false;

        return remoteConfig.getBoolean("pregnancy_app_need_prefetch");
    }

    /**
     * Reads captcha_verify as a JSON array of integers and uses element 0. For "[1,0]" this
     * returns true while isCaptchaVerifySecond returns false. Numbers parsed before a bad element
     * are kept, so "[1,\"x\"]" still gives true. An empty or unparsable string gives false.
     */
    @Override
    public boolean isCaptchaVerifyFirst() {
        if (remoteConfig == null)
            return false;

        List<Integer> result = new ArrayList<>();
        String jsonArrayString = remoteConfig.getString("captcha_verify");
        try {
            JSONArray json = new JSONArray(jsonArrayString);
            int size = json.length();
            for (int i = 0; i < size; i++) {
                result.add(Integer.parseInt(json.get(i).toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result.isEmpty()) {
            return false;
        } else {
            Integer flag = result.get(0);
            return flag != null && flag == 1;
        }
    }

    /**
     * Same parse as isCaptchaVerifyFirst but reads element 1; fewer than two parsed numbers gives
     * false.
     */
    @Override
    public boolean isCaptchaVerifySecond() {
        if (remoteConfig == null)
            return false;

        List<Integer> result = new ArrayList<>();
        String jsonArrayString = remoteConfig.getString("captcha_verify");
        try {
            JSONArray json = new JSONArray(jsonArrayString);
            int size = json.length();
            for (int i = 0; i < size; i++) {
                result.add(Integer.parseInt(json.get(i).toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result.size() < 2) {
            return false;
        } else {
            Integer flag = result.get(1);
            return flag != null && flag == 1;
        }
    }

    @Override
    public boolean isFeedDialogTracked() {
        if (remoteConfig == null)
            return false;

        return remoteConfig.getBoolean("feed_dialog_track");
    }

    /**
     * Never null: a default LinksFilter is returned when the config is missing or on any parse
     * error.
     */
    @Override
    public LinksFilter getLinksFilter() {
        if (remoteConfig == null)
            return new LinksFilter();

        String rc = remoteConfig.getString("links_filtering");

        LinksFilter result = new LinksFilter();
        try {
            result = new ObjectMapper().readValue(rc, LinksFilter.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A plain substring test on the raw string with no JSON parsing, so the id counts as present
     * wherever its text appears. An empty value gives false.
     */
    @Override
    public boolean isSystemBot(String viewUserId) {
        if (remoteConfig == null)
            return false;

        String rc = remoteConfig.getString("system_bot_ids");

        if(TextUtils.isEmpty(rc))
            return false;
        return rc.contains(viewUserId);
    }

    @Override
    public String getPregWidgetInit() {
        if (remoteConfig == null)
            return null;

        return remoteConfig.getString("preg_widget_init");
    }

    /**
     * Expects a JSON array of strings. On a parse failure, items read before the failure remain in
     * the list.
     */
    @Override
    public List getPromotionAvailable() {
        if (remoteConfig == null)
            return Collections.emptyList();

        String jsonArrayString = remoteConfig.getString("promotion_available");
        List result = new ArrayList();
        try {
            JSONArray json = new JSONArray(jsonArrayString);
            int size = json.length();
            for (int i = 0; i < size; i++) {
                result.add(json.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Each entry is a two-element array [chance, url], with chance as a percentage. nextInt(100)
     * yields 0..99, so a chance of 30 keeps the url in about 30 percent of calls, 100 or more
     * always keeps it, and zero, negative or non-integer chances never do. Entries of other
     * lengths are skipped. An entry that is not an array ends the loop, keeping URLs already
     * chosen. The list can differ from call to call.
     */
    @Override
    public ArrayList getPrefetchUrls() {
        ArrayList result = new ArrayList();
        if (remoteConfig == null)
            return result;

        String jsonArrayString = remoteConfig.getString("prefetch_urls");
        try {
            JSONArray a = new JSONArray(jsonArrayString);
            int len = a.length();
            JSONArray second;
            for (int i = 0; i < len; i++) {
                second = a.getJSONArray(i);

                if (second.length() == 2) {
                    String sChance = second.get(0).toString();
                    String url = second.get(1).toString();
                    // Stays 0 when the chance text is not an integer, which skips the entry.
                    int chance = 0;
                    try {
                        chance = Integer.parseInt(sChance);
                    } catch (Exception ignored) {
                    }

                    if (chance > 0 && (new Random().nextInt(100) < chance)) {
                        result.add(url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Every element is stringified, so numbers in the array also become strings.
     */
    @Override
    public ArrayList getEmailDomainTips() {
        ArrayList result = new ArrayList();
        if (remoteConfig == null)
            return result;

        String jsonArrayString = remoteConfig.getString("email_domen_tips");
        try {
            JSONArray a = new JSONArray(jsonArrayString);
            int len = a.length();
            for (int i = 0; i < len; i++) {
                result.add(a.get(i).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the long as read, without the int narrowing used in getFeedPostsInRequest.
     */
    @Override
    public long getPostsInFeed() {
        if (remoteConfig == null)
            return 0;

        return remoteConfig.getLong("posts_in_feed");
    }

    @Override
    public boolean isDeviceVerificationEnabled() {
        if (remoteConfig == null)
            return false;

        return remoteConfig.getLong("device_verification") != 0L; //as 0 = false;
    }

    @Override
    public boolean isChooseImagesWithSaf() {
        if (remoteConfig == null)
            return false;

        return remoteConfig.getBoolean("choose_images_with_saf");
    }

    /**
     * Follows the shape of getFeedModifier, but a failed parse sets result to null directly. Null
     * is also returned when popupTime, comments and likes are all null.
     */
    @Override
    public ConfigFirstPostReactions getFirstPostReactions() {
        String json;
        ConfigFirstPostReactions result;
        if (remoteConfig == null) {
            result = null;
        } else {
            json = remoteConfig.getString("first_post_reactions");

            try {
                result = new ObjectMapper().readValue(json, ConfigFirstPostReactions.class);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
                result = null;
            }
        }

        if (result == null || (result.popupTime == null && result.comments == null && result.likes == null)) {
            // пустые реакции считаем отсутствующими
            return null;
        }
        return result;
    }

    /**
     * Parsing runs on the io scheduler once configInitialized() emits. A parse failure yields an
     * empty FirstPostHelperStatusesTexts instead of an error.
     */
    @Override
    public Single loadFirstPostHelperTexts() {
        return dataStore.configInitialized()
                .observeOn(Schedulers.io())
                .map(this::parseFirstPostHelperTexts);
    }

    private FirstPostHelperStatusesTexts parseFirstPostHelperTexts(Object t) {
        String source;
        source = remoteConfig.getString("feed_newpost_tooltip_texts");
        FirstPostHelperStatusesTexts oneTab = new FirstPostHelperStatusesTexts();
        FirstPostHelperStatusesTexts result = oneTab;

        try {
            result = new ObjectMapper().readValue(source, FirstPostHelperStatusesTexts.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * There is no observeOn, so the count is read on whichever thread configInitialized() emits
     * on.
     */
    @Override
    public Single loadPostsCount() {
        return dataStore.configInitialized()
                .map(this::getNewPostTooltipPostsCount);
    }

    /**
     * Clamps the long into int range: 3,000,000,000 becomes Integer.MAX_VALUE, and values already
     * in range pass through unchanged.
     */
    private Integer getNewPostTooltipPostsCount(Object t) {
        long value;
        value = remoteConfig.getLong("feed_newpost_tooltip_number_of_posts_to_show");
        if (value <= Integer.MAX_VALUE && value >= Integer.MIN_VALUE) {
            return (int) value;
        } else if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Expects an array of objects keyed by locale. The first object containing the locale wins and
     * its list is returned at once: with [{"ru":["a","b"]},{"ru":["c"]}] and "ru" the result is
     * [a, b]. No match gives an empty list. A parse error returns the strings collected so far.
     */
    @Override
    public List getFirstChannelsToSubscribe(String locale) {
        if (remoteConfig == null)
            return Collections.emptyList();

        List result = new ArrayList();
        String jsonArrayString = remoteConfig.getString("first_channels_to_subscribe");
        try {
            JSONArray json = new JSONArray(jsonArrayString);
            JSONArray array;
            int size = json.length();
            for (int i = 0; i < size; i++) {
                JSONObject entry = json.getJSONObject(i);

                if (entry.has(locale)) {
                    array = entry.getJSONArray(locale);
                    int index = 0;
                    while (index < array.length()) {
                        result.add(array.getString(index));

                        index++;
                    }

                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Wraps the raw search_home_page string in a Result, and errors become Result.empty(). Because
     * doOnSuccess comes after onErrorReturnItem, the fallback is logged as well.
     */
    @Override
    public Single loadSearchHome() {
        Result fallback = Result.empty();
        if (remoteConfig == null) {
            return Single.just(fallback);
        }

        return dataStore.configInitialized()
                .observeOn(Schedulers.computation())
                .map(this::searchHomeResult)
                .onErrorReturnItem(fallback)
                .doOnSuccess(RemoteConfigService::logSearchResult);
    }

    private Result searchHomeResult(Object o) {
        return Result.of(remoteConfig.getString("search_home_page"));
    }

    private static void logSearchResult(Result result) {
        AppLogger.logDebugWithTag("SEARCH", "result structure = " + result);
    }

    /**
     * After init, looks up the alias in a JSON map from alias to brand list. If init has not
     * emitted within 5 seconds, or the lookup throws, the caller gets the fallback: a Result
     * holding an empty list. doOnError sits before onErrorReturnItem, so the error is printed
     * before it is swallowed.
     */
    @Override
    public Single loadRadarBrands(String radarGroupAlias) {
        Result fallback
                = Result.of(new ArrayList<>());
        return dataStore.configInitialized()
                .observeOn(Schedulers.computation())
                .map(t -> radarBrandsFromConfig(fallback, radarGroupAlias, t))
                .timeout(5L, TimeUnit.SECONDS,
                        Single.just(fallback))
                .doOnError(RemoteConfigService::printError)
                .onErrorReturnItem(fallback);

    }

    /**
     * An empty string, an unknown alias or an empty list returns the fallback. Malformed JSON
     * makes Gson throw, and loadRadarBrands turns that into the fallback.
     */
    private Result radarBrandsFromConfig(Result fallback, String radarGroupAlias, Object o) {
        String source = remoteConfig.getString("radar_brands");
        if (TextUtils.isEmpty(source)) {
            return fallback;
        } else {
            Map<String, List<String>> fromJson = new Gson()
                    .fromJson(source,
                            new TypeToken<Map<String, List<String>>>() {
                            }.getType()
                    );
            List<String> brands = fromJson.get(radarGroupAlias);
            if (brands == null || brands.isEmpty()) {
                return fallback;
            } else {
                return Result.of(brands);
            }
        }
    }

    private static void printError(Throwable t) {
        t.printStackTrace();
    }

    @Override
    public Single loadFirstTabAfterRegistration() {
        return dataStore.configInitialized()
                .observeOn(Schedulers.io())
                .map(this::parseFirstTabAfterRegistration);
    }

    private FirstTabAfterRegistration parseFirstTabAfterRegistration(Object o) {
        String source = remoteConfig.getString("onboarding_first_tab");
        FirstTabAfterRegistration oneTab = new FirstTabAfterRegistration();
        FirstTabAfterRegistration result = oneTab;

        try {
            result = new ObjectMapper().readValue(source, FirstTabAfterRegistration.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Works in two stages. loadRadarStructureFromConfig yields the raw string, or an empty Result
     * after timeout or error. parseRadarStructure then maps that string to a ConfigRadarStructure.
     * subscribeOn and observeOn put both the wait and the parse on the io scheduler.
     */
    @Override
    public Single getRadarStructure() {
        if (remoteConfig == null) {
            return Single.just(Result.empty());
        }

        return loadRadarStructureFromConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(in -> parseRadarStructure((Result) in));
    }

    /**
     * The first call fetches and stores the instance; later calls return the stored one.
     */
    private FirebaseCrashlytics crashlytics() {
        return crashlytics == null ? (crashlytics = FirebaseCrashlytics.getInstance()) : crashlytics;
    }

    /**
     * A present Result is parsed, and a Jackson failure passes null into Result.of. A Result that
     * is not present, as the timeout and error paths produce, is reported to Crashlytics as a
     * NullPointerException and returned empty.
     */
    private Result parseRadarStructure(Result in) {
        if (in.isPresent()) {
            String source = (String) in.get();
            ConfigRadarStructure result = null;

            try {
                result = new ObjectMapper().readValue(source, ConfigRadarStructure.class);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }

            return Result.of(result);
        } else {
            crashlytics().recordException(new NullPointerException("remote config was not initialized to show the feed"));
            return Result.empty();
        }
    }

    /**
     * After init, flatMap wraps the raw "radar" string. A 5-second timeout substitutes an empty
     * Result, and errors map to the same empty Result.
     */
    private Single loadRadarStructureFromConfig() {
        AppLogger.logDebugWithTag("RADAR", "ConfigService getRadarStructureFromConfig");
        Result errorRadarStructure = Result.empty();
        return dataStore.configInitialized()
                .flatMap(this::radarStructureFromConfig)
                .timeout(5, TimeUnit.SECONDS, Single.just(errorRadarStructure))
                .onErrorReturnItem(errorRadarStructure);

    }

    private SingleSource radarStructureFromConfig(Object t) {
        AppLogger.logDebugWithTag("RADAR", "ConfigService getRadarStructureFromConfig first result = " + t);
        String jsonStructure = remoteConfig.getString("radar");
        return Single.just(Result.of(jsonStructure));
    }

    /**
     * Returns null when the config is missing or the JSON cannot be parsed.
     */
    @Override
    public AuthScreensStrings getOnboardingTexts() {

        if (remoteConfig == null)
            return null;

        String rc = remoteConfig.getString("onboarding_texts");

        try {
            return new ObjectMapper().readValue(rc, AuthScreensStrings.class);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public Observable getUserDataStore() {
        // hide() lets callers subscribe but not cast the stream back to the subject to push
        // values.
        return dataStore.userDataSubject().hide();
    }

    @Override
    public String getLogCallerName() {
        return "Config";
    }
}
