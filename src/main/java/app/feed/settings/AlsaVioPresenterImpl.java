/*
 * Drives the feed settings screen by loading the settings once through alsaVioApi or restoring
 * them from a saved Bundle, then pushing each value into the view. Each toggle or range change
 * from the view becomes an updateAlsaVio request that fills only its own slot, and the answer
 * replaces alsaVio and the posts count. The enabled flag is switched off while the presenter sets
 * a control itself, so the change callbacks that follow send no request. A field-by-field copy of
 * the first load is kept as a baseline, and onBackPressed compares against it to report changed
 * fields to analytics. Results from the area and language screens arrive through
 * handleFragmentResult, and the map is drawn by displayAlsaVio, which waits on settingsSubject
 * while nothing is loaded yet.
 */
package app.feed.settings;

import app.languages.LanguagesFragment;

import app.contract.AnalyticsTracker;
import app.contract.FragmentComponent;
import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import android.os.Bundle;

import app.helpers.TimeFormatter;

import com.dorriren.preggie.data.model.feed.AlsaVio;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.answer.feed.AlsaVioAnswer;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.DimensionUtils;

import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlsaVioPresenterImpl extends BasePresenter<AlsaVioView> implements AlsaVioPresenter {

    /**
     * Emits the settings once they first load and then completes. displayAlsaVio subscribes
     * here while alsaVio is still null, so the map is drawn once the load finishes.
     */
    private final io.reactivex.rxjava3.subjects.AsyncSubject<AlsaVio> settingsSubject = io.reactivex.rxjava3.subjects.AsyncSubject.create();
    /**
     * Current settings, replaced by the first load, a restore, the area screen result or any
     * update answer; stays null until one of these sets it.
     */
    private AlsaVio alsaVio;
    /**
     * Posts count from the last answer, shown through showWeeks; it travels beside the settings in
     * AlsaVioAnswer, not inside AlsaVio.
     */
    private int postsCount;
    /**
     * Set by the user stream started in attachView; onBackPressed reads its locale list only when
     * langsChanged is set.
     */
    private CurrentUser currentUser;

    private final FragmentComponent alsaVioApi;
    /**
     * Baseline taken after the first successful load and restored from the bundle, but not changed
     * by later updates, so onBackPressed reports differences from the state the screen opened
     * with.
     */
    private AlsaVio oldAlsaVio;
    /**
     * Baseline for the post_per_day entry in onBackPressed, taken together with oldAlsaVio.
     */
    private int oldPostsCount;
    /**
     * Set by every setLanguages call, including the one applyCurrentUser makes, and not cleared
     * anywhere in this class.
     */
    private boolean langsChanged = false;
    /**
     * Wall-clock millis of the last accepted action click, for the one-second guard in
     * onActionClicked.
     */
    private long lastClickTime = 0;

    private final AnalyticsTracker analytics;
    /**
     * While false, every update* method returns before sending anything.
     */
    private boolean enabled = true;

    /**
     * navigator, userRepository and dimensionUtils go to BasePresenter, which this class then
     * reads as the fields navigator, userRepository and helper.
     */
    public AlsaVioPresenterImpl(FragmentComponent alsaVioApi, UserRepository userRepository, AnalyticsTracker analytics,
        DeeplinkHandler navigator, DimensionUtils dimensionUtils) {
        super(navigator, userRepository, dimensionUtils);
        this.alsaVioApi = alsaVioApi;
        this.analytics = analytics;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // All five values must be saved together. attachView only skips the network fetch when
        // alsaVio comes back non-null, and oldAlsaVio must survive with it or the
        // back-press diff is lost.
        outState.putSerializable("SAVED_FEED_SETTINGS", alsaVio);
        outState.putSerializable("SAVED_OLD_FEED_SETTINGS", oldAlsaVio);
        outState.putInt("SAVED_OLD_POSTS_PER_DAY", oldPostsCount);
        outState.putBoolean("SAVED_IS_LANGS_CHANGED", langsChanged);
        outState.putInt("SAVED_POSTS_PER_DAY", postsCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void attachView(AlsaVioView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // Missing keys give null, 0 or false, so a bundle without settings falls through to a
        // fresh fetch below.
        if (savedInstanceState != null) {
            alsaVio = (AlsaVio) savedInstanceState.getSerializable("SAVED_FEED_SETTINGS");
            oldAlsaVio = (AlsaVio) savedInstanceState.getSerializable("SAVED_OLD_FEED_SETTINGS");
            oldPostsCount = savedInstanceState.getInt("SAVED_OLD_POSTS_PER_DAY");
            langsChanged = savedInstanceState.getBoolean("SAVED_IS_LANGS_CHANGED");
            postsCount = savedInstanceState.getInt("SAVED_POSTS_PER_DAY");
        }
        // Null here means either a first start or a bundle saved before the first load finished;
        // both fetch from the network.
        if (alsaVio == null) {
            this.fetchAlsaVio();
        } else { // savedInstanceState saved feedFilter
            // Controls are set with enabled off so their change callbacks do not send the restored
            // values back as update requests.
            setEnabled(false);
            this.getAttachedView().setReminderChecked(this.alsaVio.planning);
            this.getAttachedView().setWeeksRange(this.alsaVio.pregnancy, this.alsaVio.pregnancyMin,
                this.alsaVio.pregnancyMax);
            this.getAttachedView().setHoursRange(this.alsaVio.mom, this.alsaVio.childMonthMin,
                this.alsaVio.childMonthMax);
            this.getAttachedView().setNotificationChecked(this.alsaVio.onlyMyCountry);
            this.getAttachedView().setStatusChecked(this.alsaVio.topByCountry);
            setEnabled(true);
            this.getAttachedView().showWeeks(this.postsCount);
            getAttachedView().showLoading(false);
        }
        // Runs on both paths; with alsaVio still null it subscribes to settingsSubject instead of
        // drawing.
        displayAlsaVio();

        // onTerminateDetach drops the reference to the lambda, and so to this presenter, once the
        // stream ends or is disposed; the main-thread hop is needed because applyCurrentUser
        // writes to the view.
        addRequest(
            userRepository
                .getCurrentUser()
                .onTerminateDetach()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(u -> applyCurrentUser(u)));

        loadFragmentResults();
        sendScreenNameToAnalytics();
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess result) {
        super.handleFragmentResult(result);
        // Settings and posts count are applied independently, so a bundle carrying only one of the
        // two keys still takes effect.
        if (result.getRequestCode().equals("REQUEST_CODE_FEED_AREA") && result.isSuccess() && !result.getResult().isEmpty()) { // was feed settings result
            if (result.getResult().containsKey("result_feed_settings")) {
                setAlsaVio((AlsaVio) result.getResult().getSerializable("result_feed_settings"));
            }
            if (result.getResult().containsKey("result_posts_count")) {
                setPostsPerDay(result.getResult().getInt("result_posts_count", 0));
            }
        } else if (result.getRequestCode().equals("REQUEST_CODE_CHANGE_LANGUAGE") && result.isSuccess()
            && !result.getResult().isEmpty()) { // was language change result
            // The reload takes only the posts count from the answer; the settings object and the
            // controls are not replaced.
            reloadAlsaVio();
            // setLanguages also marks langsChanged, so onBackPressed will add the locale entry.
            setLanguages(result.getResult().getStringArrayList("arg_languages"));
        }
    }

    @Override
    public void onActionClicked() {
        //Чтобы повторное быстрое нажатие не открывало экран дважды
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // The area screen gets the current settings and count, and its answer returns under
        // REQUEST_CODE_FEED_AREA to handleFragmentResult.
        showFragment(app.alsavio.AlsaVioFragment.newInstance(alsaVio, postsCount), "REQUEST_CODE_FEED_AREA");
    }

    @Override
    public void attachMap(io.reactivex.rxjava3.core.Single settingsReloadCompleteSingle) {
        // The emitted value is cast to Boolean and then not read by onSettingsReloaded; any
        // emission just redraws the map.
        addRequest(settingsReloadCompleteSingle
            .onTerminateDetach()
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(complete -> {
                onSettingsReloaded((Boolean) complete);
            }));
    }

    @Override
    public void onWeeksRangeDialogDismissed(boolean needUpdate) {
        // Resets the weeks control to no range and no bounds with enabled off, so the reset sends
        // nothing and alsaVio keeps its values.
        if (needUpdate && getAttachedView() != null) {
            setEnabled(false);
            getAttachedView().setWeeksRange(false, null, null);
            setEnabled(true);
        }
    }

    @Override
    public void onNotificationToggled(boolean isOnlyMyCountry) {
        updateOnlyMyCountry(isOnlyMyCountry);
    }

    @Override
    public void onStatusToggled(boolean isStatusOn) {
        updateTopByCountry(isStatusOn);
    }

    @Override
    public void onWeeksEditClicked() {
        if (getAttachedView() != null) {
            // Passes false here, while updatePregnancyRange passes true when a range is switched
            // on without bounds.
            getAttachedView().showWeeksRangeDialog(false);
        }
    }

    @Override
    public void onWeeksRangeChanged(boolean isRange, Integer min, Integer max) {
        updatePregnancyRange(isRange, min, max);
    }

    @Override
    public void onHoursRangeChanged(boolean isMomRange, Integer min, Integer max) {
        updateChildMonthRange(isMomRange, min, max);
    }

    @Override
    public void onReminderToggled(boolean planning) {
        updatePlanning(planning);
    }

    @Override
    public void onFeedAreaClicked() {
        // The chosen languages come back under REQUEST_CODE_CHANGE_LANGUAGE to
        // handleFragmentResult.
        showFragment(new LanguagesFragment(), "REQUEST_CODE_CHANGE_LANGUAGE");
    }

    /**
     * The map is redrawn only when a previous value exists and location or distance changed. The
     * first assignment draws nothing here because displayAlsaVio handles it.
     */
    public void setAlsaVio(AlsaVio alsaVio) {
        // This local shadows the baseline field, which stays untouched so onBackPressed still
        // compares against the first load.
        AlsaVio oldAlsaVio = this.alsaVio;
        this.alsaVio = alsaVio;
        if (oldAlsaVio != null && (oldAlsaVio.lat != alsaVio.lat || oldAlsaVio.lon != alsaVio.lon
            || oldAlsaVio.distance != alsaVio.distance)) {
            showAreaOnMap(alsaVio);
        }
    }

    /**
     * Runs on a language change to refresh the shown posts count.
     */
    public void reloadAlsaVio() {
        //Перезагрузить настройки фидов
        addRequest(alsaVioApi.getAlsaVio().subscribe(this::applyPostsCountOnly,
            throwable -> {
                //FIXME обработать ошибку
                throwable.printStackTrace();
            }));
    }

    public void setLanguages(List<String> languages) {
        langsChanged = true;
        // Requires an attached view.
        getAttachedView().showLanguages(languages);
    }

    @Override
    public boolean onBackPressed() {

        // Both must be present. A restore before the first load leaves oldAlsaVio null, and
        // then analytics is skipped but the screen still closes.
        if (alsaVio != null && oldAlsaVio != null) {
            // Keys are added only for fields that differ, but the event is sent even when the map
            // stays empty.
            Map<String, String> changedSettingsMap = new HashMap<>();
            if (oldAlsaVio.planning != alsaVio.planning) {
                changedSettingsMap.put("planning", String.valueOf(alsaVio.planning));
            }
            if (oldAlsaVio.pregnancy != alsaVio.pregnancy) {
                changedSettingsMap.put("pregnant", String.valueOf(alsaVio.pregnancy));
            }
            if (oldAlsaVio.mom != alsaVio.mom) {
                changedSettingsMap.put("moms", String.valueOf(alsaVio.mom));
            }
            if (oldAlsaVio.onlyMyCountry != alsaVio.onlyMyCountry) {
                changedSettingsMap.put("only_my_country", String.valueOf(alsaVio.onlyMyCountry));
            }
            if (oldAlsaVio.distance != alsaVio.distance) {
                changedSettingsMap.put("distance", String.valueOf(alsaVio.distance));
            }
            if (oldAlsaVio.lat != alsaVio.lat) {
                changedSettingsMap.put("lat", String.valueOf(alsaVio.lat));
            }

            if (oldAlsaVio.lon != alsaVio.lon) {
                changedSettingsMap.put("lon", String.valueOf(alsaVio.lon));
            }
            if (oldPostsCount != postsCount) {
                changedSettingsMap.put("post_per_day", String.valueOf(postsCount));
            }
            // Integer bounds are compared with equals, and only a new non-null bound that differs
            // is reported; old pregnancyMin 10 and new 12 adds pregnancy_min=12, while old 10 and
            // new null adds nothing.
            if (alsaVio.pregnancyMin != null) {
                if (oldAlsaVio.pregnancyMin == null || !oldAlsaVio.pregnancyMin.equals(alsaVio.pregnancyMin)) {
                    changedSettingsMap.put("pregnancy_min", String.valueOf(alsaVio.pregnancyMin));
                }
            }
            if (alsaVio.pregnancyMax != null) {
                if (oldAlsaVio.pregnancyMax == null || !oldAlsaVio.pregnancyMax.equals(alsaVio.pregnancyMax)) {
                    changedSettingsMap.put("pregnancy_max", String.valueOf(alsaVio.pregnancyMax));
                }
            }
            if (alsaVio.childMonthMin != null) {
                if (oldAlsaVio.childMonthMin == null || !oldAlsaVio.childMonthMin.equals(alsaVio.childMonthMin)) {
                    changedSettingsMap.put("child_month_min", String.valueOf(alsaVio.childMonthMin));
                }
            }
            if (alsaVio.childMonthMax != null) {
                if (oldAlsaVio.childMonthMax == null || !oldAlsaVio.childMonthMax.equals(alsaVio.childMonthMax)) {
                    changedSettingsMap.put("child_month_max", String.valueOf(alsaVio.childMonthMax));
                }
            }
            // Joins the current user's locale list with commas, so [en, de] gives "en,de"; the
            // list is the user's, not the one returned by the language screen.
            if (langsChanged && currentUser != null && currentUser.locale != null) {
                StringBuilder langs = new StringBuilder();
                for (int i = 0; i < currentUser.locale.size(); i++) {
                    String lang = currentUser.locale.get(i);
                    if (i != 0) {
                        langs.append(",");
                    }
                    langs.append(lang);
                }
                changedSettingsMap.put("locale", langs.toString());
            }

            analytics.sendUIActionToAnalytics("FEED_SETTINGS_CHANGE", changedSettingsMap);

        }

        // The view is finished and true returned whether or not analytics was sent, so this
        // presenter consumes every back press.
        getAttachedView().finish();
        return true;
    }

    public void setPostsPerDay(int postsCount) {
        this.postsCount = postsCount;
        // Every update success handler calls this, so each answer refreshes the shown count; it
        // needs an attached view.
        this.getAttachedView().showWeeks(postsCount);
    }

    @Override
    public AlsaVio getAlsaVio() {
        return alsaVio;
    }

    private void fetchAlsaVio() {
        // The answer goes through fixChildMonthRangeToMultiple on the computation scheduler, which
        // may send a second request, and is applied on the main thread; any error closes the
        // screen through onSettingsLoadError.
        getAttachedView().showLoading(true);
        addRequest(alsaVioApi.getAlsaVio()
            .observeOn(Schedulers.computation())
            .flatMap(this::fixChildMonthRangeToMultiple)
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(answer -> applyLoadedAlsaVio(answer),
                this::onSettingsLoadError));
    }

    private void applyLoadedAlsaVio(AlsaVioAnswer answer) {
        this.alsaVio = answer.alsaVio;
        // A missing settings object shows a toast and closes the screen; settingsSubject is then
        // never completed, so a waiting map subscription receives nothing.
        if (this.alsaVio == null) {
            navigator.showToast(2131952131);
            getAttachedView().finish();
            return;
        }
        this.postsCount = answer.postsCount;

        setEnabled(false);

        //TODO can't do this using the filter returned?
        this.getAttachedView().setReminderChecked(this.alsaVio.planning);
        this.getAttachedView().setWeeksRange(this.alsaVio.pregnancy, this.alsaVio.pregnancyMin, this.alsaVio.pregnancyMax);
        this.getAttachedView().setHoursRange(this.alsaVio.mom, this.alsaVio.childMonthMin, this.alsaVio.childMonthMax);
        this.getAttachedView().setNotificationChecked(this.alsaVio.onlyMyCountry);
        this.getAttachedView().setStatusChecked(this.alsaVio.topByCountry);
        this.getAttachedView().showWeeks(postsCount);
        setEnabled(true);
        this.getAttachedView().showLoading(false);

        // A field-by-field copy, so that later replacement of alsaVio cannot change the
        // baseline. topByCountry is not copied and is not compared in onBackPressed.
        oldAlsaVio = new AlsaVio();
        oldAlsaVio.planning = alsaVio.planning;
        oldAlsaVio.pregnancy = alsaVio.pregnancy;
        oldAlsaVio.mom = alsaVio.mom;
        oldAlsaVio.onlyMyCountry = alsaVio.onlyMyCountry;
        oldAlsaVio.distance = alsaVio.distance;
        oldAlsaVio.lat = alsaVio.lat;
        oldAlsaVio.lon = alsaVio.lon;
        oldAlsaVio.pregnancyMin = alsaVio.pregnancyMin;
        oldAlsaVio.pregnancyMax = alsaVio.pregnancyMax;
        oldAlsaVio.childMonthMin = alsaVio.childMonthMin;
        oldAlsaVio.childMonthMax = alsaVio.childMonthMax;

        // Taken after postsCount is set from the same answer, so both baselines describe one load.
        oldPostsCount = postsCount;

        // AsyncSubject emits only on completion, so onComplete is what releases this value to
        // displayAlsaVio's subscriber; a later subscriber still receives it.
        settingsSubject.onNext(alsaVio);
        settingsSubject.onComplete();
    }

    @Override
    public void onHoursEditClicked() {
        if (getAttachedView() != null) {
            // Opens the dialog with the stored child month bounds, or 0 and 144 when alsaVio or a
            // bound is null.
            getAttachedView().showHoursRangeDialog(false, getChildMonthMinOrDefault(), getChildMonthMaxOrDefault());
        }

    }

    private int getChildMonthMaxOrDefault() {
        return alsaVio != null && alsaVio.childMonthMax != null ? alsaVio.childMonthMax : 144;
    }

    private int getChildMonthMinOrDefault() {
        return alsaVio != null && alsaVio.childMonthMin != null ? alsaVio.childMonthMin : 0;
    }

    private void onSettingsLoadError(Throwable error) {
        error.printStackTrace();
        getAttachedView().showLoading(false);
        handleErrorMessage(error);
        // The screen is closed after the error message, so it is not left open without settings.
        getAttachedView().finish(false, null);
    }

    //обновление настроек PREGNANCY
    private void updatePregnancyRange(boolean isRange, Integer min, Integer max) {
        if (!enabled || getAttachedView() == null) {
            return;
        }
        // Turning the range on while both the stored and the given bounds are incomplete opens the
        // dialog instead of sending; with stored pregnancyMin null, min 4 and max null shows the
        // dialog, while min 4 and max 20 sends the update.
        if (isRange && alsaVio != null && (alsaVio.pregnancyMin == null || alsaVio.pregnancyMax == null)
            && (min == null || max == null)) {
            //show chooser
            getAttachedView().showWeeksRangeDialog(true);
            return;
        }
        // Set to true while the request runs; both the success and the error handler set it back
        // to false.
        getAttachedView().setWeeksRangeEnabled(true);
        // Each update fills only its own slots of the nine nullable arguments: 1 to 3 for
        // pregnancy, 4 to 6 for the mom range, 7 planning, 8 only-my-country and 9 top-by-country.
        addRequest(alsaVioApi.updateAlsaVio(isRange, min, max, null, null, null, null, null, null).subscribe(
            this::showPregnancyAlsaVio, this::handlePregnancyError));
    }

    //обновление настроек anytime(planning)
    private void updatePlanning(boolean isTimeRange) {
        if (!enabled || getAttachedView() == null) {
            return;
        }
        getAttachedView().setReminderEnabled(true);
        // The previous value is captured before the request so the switch can be put back if the
        // request fails. alsaVio must be non-null here.
        boolean oldValue = alsaVio.planning;
        addRequest(alsaVioApi
            .updateAlsaVio(null, null, null, null, null, null, isTimeRange, null, null).subscribe(
                this::showPlanningAlsaVio, (e) -> handlePlanningError(oldValue, e)));
    }

    //обновление настроек MOMS
    private void updateChildMonthRange(boolean isMomRange, Integer min, Integer max) {
        if (!enabled || getAttachedView() == null) {
            return;
        }
        // Same dialog rule as the pregnancy range, except the dialog also gets the current or
        // default bounds.
        if (isMomRange && alsaVio != null && (alsaVio.childMonthMin == null || alsaVio.childMonthMax == null)
            && (min == null || max == null)) {
            getAttachedView().showHoursRangeDialog(true, getChildMonthMinOrDefault(), getChildMonthMaxOrDefault());
            return;
        }
        getAttachedView().setHoursRangeEnabled(true);
        addRequest(alsaVioApi.updateAlsaVio(null, null, null, isMomRange, min, max, null, null, null).subscribe(
            this::applyMomSettings, (e) -> handleMomError(e)));
    }

    //обновление позиции на карте
    private void showAreaOnMap(AlsaVio settings) {
        getAttachedView().showMap(settings.lat, settings.lon, settings.distance);
    }

    //обновление настроек только из своей страны
    private void updateOnlyMyCountry(boolean isGeo) {
        if (!enabled || getAttachedView() == null) {
            return;
        }
        // Set to true while the request runs, and back to false in both handlers.
        getAttachedView().setNotificationEnabled(true);
        addRequest(alsaVioApi
            .updateAlsaVio(null, null, null, null, null, null, null, isGeo, null).subscribe(
                this::applyOnlyMyCountry, this::handleOnlyMyCountryError));
    }

    //обновление настроек топа по стране
    private void updateTopByCountry(boolean isTopByCountry) {
        if (!enabled || getAttachedView() == null) {
            return;
        }
        // Set to true while the request runs, and back to false in both handlers.
        getAttachedView().setStatusEnabled(true);
        addRequest(alsaVioApi
            .updateAlsaVio(null, null, null, null, null, null, null, null, isTopByCountry).subscribe(
                this::showTopByCountryAlsaVio, this::handleTopByCountryError));
    }

    @Override
    public String getLogCallerName() {
        return helper.getString(2131953361);
    }

    /**
     * reloadStatus is not read; any emission redraws the map.
     */
    private void onSettingsReloaded(Boolean reloadStatus) {
        displayAlsaVio();
    }

    /**
     * Clears the map and shows the feed area once the settings are known.
     */
    private void displayAlsaVio() {
        if (getAttachedView() == null) {
            return;
        }
        // The map is cleared on both paths, so while waiting on settingsSubject it stays empty
        // until the load completes.
        getAttachedView().clearMap();
        if (alsaVio != null)
            showAreaOnMap(alsaVio);
        else
            addRequest(settingsSubject
                .subscribe(this::showAreaOnMap));
    }

    //если диалог фильтра мам отменен
    @Override
    public void onHoursRangeDialogDismissed(boolean needUpdate) {
        if (needUpdate && getAttachedView() != null) {
            setEnabled(false);
            // Same reset as the weeks dialog, applied to the hours control.
            getAttachedView().setHoursRange(false, null, null);
            setEnabled(true);
        }
    }

    private void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * On failure the control is set back from the unchanged alsaVio, with enabled off so that
     * restoring it sends no new request.
     */
    private void handlePregnancyError(Throwable error) {
        error.printStackTrace();
        setEnabled(false);
        // Reads alsaVio, so it assumes a load has already set it.
        getAttachedView().setWeeksRange(alsaVio.pregnancy, alsaVio.pregnancyMin, alsaVio.pregnancyMax);
        setEnabled(true);
        getAttachedView().setWeeksRangeEnabled(false);
        handleErrorMessage(error);
    }

    private void showPregnancyAlsaVio(AlsaVioAnswer settings) {
        // The server's answer replaces the whole settings object, but only the weeks control is
        // redrawn from it.
        this.alsaVio = settings.alsaVio;
        setPostsPerDay(settings.postsCount);
        setEnabled(false);
        getAttachedView().setWeeksRange(this.alsaVio.pregnancy, this.alsaVio.pregnancyMin, this.alsaVio.pregnancyMax);
        setEnabled(true);
        getAttachedView().setWeeksRangeEnabled(false);
    }

    private void handleMomError(Throwable error) {
        error.printStackTrace();
        setEnabled(false);
        // Restores the hours control from the unchanged alsaVio with enabled off, then shows the
        // error.
        getAttachedView().setHoursRange(alsaVio.mom, alsaVio.childMonthMin, alsaVio.childMonthMax);
        setEnabled(true);
        getAttachedView().setHoursRangeEnabled(false);
        handleErrorMessage(error);
    }

    private void applyMomSettings(AlsaVioAnswer settings) {
        // Takes the whole answer, including the count, and redraws only the hours control.
        this.alsaVio = settings.alsaVio;
        setPostsPerDay(settings.postsCount);
        setEnabled(false);
        getAttachedView().setHoursRange(alsaVio.mom, alsaVio.childMonthMin, alsaVio.childMonthMax);
        setEnabled(true);
        getAttachedView().setHoursRangeEnabled(false);
    }

    private void handleTopByCountryError(Throwable error) {
        error.printStackTrace();
        setEnabled(false);
        // Restores the switch from the unchanged alsaVio with enabled off, then shows the error.
        getAttachedView().setStatusChecked(alsaVio.topByCountry);
        setEnabled(true);
        getAttachedView().setStatusEnabled(false);
        handleErrorMessage(error);
    }

    private void showTopByCountryAlsaVio(AlsaVioAnswer settings) {
        // Takes the whole answer and redraws only the top-by-country switch.
        this.alsaVio = settings.alsaVio;
        setPostsPerDay(settings.postsCount);
        setEnabled(false);
        getAttachedView().setStatusChecked(alsaVio.topByCountry);
        setEnabled(true);
        getAttachedView().setStatusEnabled(false);

    }

    private void handleOnlyMyCountryError(Throwable error) {
        error.printStackTrace();
        setEnabled(false);
        // Restores the switch from the unchanged alsaVio with enabled off, then shows the error.
        getAttachedView().setNotificationChecked(alsaVio.onlyMyCountry);
        setEnabled(true);
        getAttachedView().setNotificationEnabled(false);
        handleErrorMessage(error);
    }

    private void applyPostsCountOnly(AlsaVioAnswer settings) {
        // Leaves alsaVio and the controls as they are.
        setPostsPerDay(settings.postsCount);
    }

    private void applyOnlyMyCountry(AlsaVioAnswer settings) {
        // Takes the whole answer and redraws only the only-my-country switch.
        this.alsaVio = settings.alsaVio;
        setPostsPerDay(settings.postsCount);
        setEnabled(false);
        getAttachedView().setNotificationChecked(alsaVio.onlyMyCountry);
        setEnabled(true);
        getAttachedView().setNotificationEnabled(false);
    }

    /*
     * For moms, rounds the child month range out to whole years and saves it on the server.
     * If saving fails, the original answer is used.
     */
    private ObservableSource<AlsaVioAnswer> fixChildMonthRangeToMultiple(AlsaVioAnswer alsaVioAnswer) {
        AlsaVio alsaVio = alsaVioAnswer.alsaVio;
        // Needs mom on and a max that is not a whole number of years, plus either a min above one
        // year that is not a multiple or a max above one year; if MONTHS_PER_YEAR is 12, min 0 and
        // max 30 qualifies, while min 0 and max 24 does not.
        if (alsaVio != null && alsaVio.mom && ((alsaVio.childMonthMin > TimeFormatter.MONTHS_PER_YEAR
            && alsaVio.childMonthMin % TimeFormatter.MONTHS_PER_YEAR != 0) || alsaVio.childMonthMax > TimeFormatter.MONTHS_PER_YEAR)
            && alsaVio.childMonthMax % TimeFormatter.MONTHS_PER_YEAR != 0) {
            // The min is rounded down and the max up to whole years; if MONTHS_PER_YEAR is 12, min
            // 14 becomes 14 - 2 = 12 and max 30 becomes 30 + (12 - 6) = 36.
            alsaVio.childMonthMin = alsaVio.childMonthMin - (alsaVio.childMonthMin % TimeFormatter.MONTHS_PER_YEAR);
            alsaVio.childMonthMax = alsaVio.childMonthMax + (TimeFormatter.MONTHS_PER_YEAR - (alsaVio.childMonthMax
                % TimeFormatter.MONTHS_PER_YEAR));
            // On success the server's answer replaces the original; on failure the original answer
            // is used, and it already holds the rounded bounds because alsaVio was changed in
            // place.
            return alsaVioApi.updateAlsaVio(null, null, null, null,
                alsaVio.childMonthMin, alsaVio.childMonthMax, null, null, null)
                .onErrorResumeNext(throwable -> wrapFallbackAnswer(alsaVioAnswer, throwable));

        } //No need to fix
        else {
            return io.reactivex.rxjava3.core.Observable.just(alsaVioAnswer);
        }

    }

    private static ObservableSource wrapFallbackAnswer(AlsaVioAnswer alsaVioAnswer,
        Throwable t) {
        // The throwable is dropped and the stream goes on with the given answer.
        return (io.reactivex.rxjava3.core.Observable.just(alsaVioAnswer));
    }

    private void showPlanningAlsaVio(AlsaVioAnswer settings) {
        // Takes the whole answer and redraws only the planning switch.
        this.alsaVio = settings.alsaVio;
        setPostsPerDay(settings.postsCount);
        setEnabled(false);
        getAttachedView().setReminderChecked(alsaVio.planning);
        setEnabled(true);
        getAttachedView().setReminderEnabled(false);
    }

    private void handlePlanningError(boolean oldValue, Throwable error) {
        error.printStackTrace();
        setEnabled(false);
        // Unlike the other error handlers, this restores the value captured before the request
        // rather than reading alsaVio.
        getAttachedView().setReminderChecked(oldValue);
        setEnabled(true);
        getAttachedView().setReminderEnabled(false);
        handleErrorMessage(error);
    }

    @Override
    public void sendScreenNameToAnalytics() {
        analytics.sendScreenNameToAnalytics("SETTINGS_FEED");
    }

    private void applyCurrentUser(CurrentUser user) {
        currentUser = user;
        // Keeps the user for the locale entry in onBackPressed, and the setLanguages call also
        // sets langsChanged.
        this.setLanguages(user.locale);
    }
}
