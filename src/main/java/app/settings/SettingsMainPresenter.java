/*
 * Backs the settings screen. attachView shows a progress dialog and loads the current user. Once
 * the user is loaded, renderSettings pushes the theme name, pregnancy status, email and version
 * into the view and then processes pending fragment results. A pregnancy change, from the overflow
 * menu or the chooser's result, writes the pregnancy, days and fetuses fields. loadPregnancy then
 * sends them, saves the returned user and redraws the status. Each callback runs on the Android
 * main thread and calls getAttachedView. Each open method pushes one fragment through
 * navigateToFragment or showFragment.
 */
package app.settings;

import account.delete.DeleteAccountFragment;

import app.datastore.BundleExtras;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.SettingsStore;
import app.contract.UserRepository;

import app.debug.PushTokenFragment;

import webpage.ErrorDialogs;

import app.emailchange.ChangeEmailDialog;

import app.settings.ui.ThemeSettingsFragment;

import app.compose.PostComposeFragment;

import recovery.LanguageScreen;

import app.hilt2.SettingsLocaleFragment;

import app.hilt.PregnancyChooserScreen;

import app.userlist.ProfileEditScreen;

import app.profile.edit.ProfileEditFragment;

import app.notifications.settings.NotificationSettingsFragment;

import followrequests.FollowRequestsFragment;

import app.review.ReviewFragment;

import app.languages.LanguagesFragment;

import io.reactivex.rxjava3.core.SingleSource;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.PregnancySettings;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.answer.CurrentUserAnswer;
import com.dorriren.preggie.domain.models.pregnancy.PregnancyResult;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import kotlin.Unit;

public class SettingsMainPresenter extends BasePresenter implements SettingsPresenter {

    private final FamilyUseCase familyUseCase;
    private final AnalyticsTracker analytics;
    private final SettingsStore themeSettings;

    /**
     * Values sent by the next loadPregnancy; the overflow choices overwrite only pregnancy, so
     * days and fetuses keep whatever the last chooser result set, or 0 before any.
     */
    private int pregnancy;
    private int days;
    private int fetuses;
    /**
     * Null until the first user load succeeds; renderSettings skips the user-dependent text while
     * it is null.
     */
    private CurrentUser currentUser;

    public SettingsMainPresenter(UserRepository userRepository, AnalyticsTracker analyticsTracker,
                                 FamilyUseCase familyUseCase, DeeplinkHandler deeplinkHandler, DimensionUtils dimen,
                                 SettingsStore themeSettings) {
        super(deeplinkHandler, userRepository, dimen);
        this.analytics = analyticsTracker;
        this.familyUseCase = familyUseCase;
        this.themeSettings = themeSettings;
    }

    /**
     * A non-empty fallback wins; otherwise the text is built from the numbers, which for a
     * pregnant user means the three values from the pregnancy info.
     */
    private String resolveStatusText(String fallback, Integer pregnancy, Integer days, Integer fetuses) {
        if (TextUtils.isEmpty(fallback)) {
            return buildPregnancyText(pregnancy, days, fetuses);
        }
        return fallback;
    }

    private String appVersionText() {
        // The version shown is a fixed literal formatted into the version string resource.
        return String.format(AppResources.getString(R.string.version), "8.13.3");
    }

    private void onUserLoaded(CurrentUser u) {
        ((SettingsView) getAttachedView()).hideProgressDialog();
        currentUser = u;
        renderSettings();
    }

    /**
     * A failed load closes the screen after the progress dialog is hidden.
     */
    private void onUserLoadFailed(Throwable throwable) {
        throwable.printStackTrace();
        ((SettingsView) getAttachedView()).hideProgressDialog();
        ((SettingsView) getAttachedView()).finish();
    }

    /**
     * Analytics gets the logout event before the view moves to sign-in, where the session is
     * cleared.
     */
    private void onLogoutSucceeded(Unit unit) {
        analytics.sendUIActionToAnalytics("LOGOUT");
        ((SettingsView) getAttachedView()).hideProgressDialog();
        ((SettingsView) getAttachedView()).navigateToAuth();
    }

    private void onLogoutFailed(Throwable throwable) {
        throwable.printStackTrace();
        handleErrorWithResId(throwable, R.string.account_deletion_error_failed);
        ((SettingsView) getAttachedView()).hideProgressDialog();
    }

    /**
     * Ignores the saved user and passes the original answer along, so the chain after saving still
     * carries the answer from updatePregnancy.
     */
    private static CurrentUserAnswer keepAnswer(CurrentUserAnswer answer, CurrentUser user) {
        return answer;
    }

    private SingleSource fetchUserForAnswer(CurrentUserAnswer answer) {
        return userRepository.saveCurrentUser(answer.user).map(user -> keepAnswer(answer, user));
    }

    /**
     * Only the pregnancy info is copied into the cached user, and only the status line is redrawn;
     * email, theme and version stay as shown.
     */
    private void onPregnancyUpdated(CurrentUserAnswer answer) {
        ((SettingsView) getAttachedView()).hideProgressDialog();
        currentUser.setPregnancyInfo(answer.user.getPregnancyInfo());
        showUserStatus(currentUser);
    }

    /**
     * The dialog is closed but the view gets no error message.
     */
    private void onPregnancyUpdateFailed(Throwable throwable) {
        ((SettingsView) getAttachedView()).hideProgressDialog();
        throwable.printStackTrace();
    }

    private void loadPregnancy() {
        ((SettingsView) getAttachedView()).showProgressDialog(R.string.dialog_wait);
        // Sends the three fields, saves the answer's user through fetchUserForAnswer, then
        // delivers on the main thread. onTerminateDetach drops references to the callbacks once
        // the stream ends, and addRequest hands the subscription to the base presenter.
        addRequest(familyUseCase.updatePregnancy(pregnancy, days, fetuses)
                .flatMapSingle(answer -> fetchUserForAnswer((CurrentUserAnswer) answer)).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).onTerminateDetach()
                .subscribe(answer -> onPregnancyUpdated((CurrentUserAnswer) answer), throwable -> onPregnancyUpdateFailed((Throwable) throwable)));
    }

    @Override
    public void openPregnancyChooser() {
        // The key matches the branch in handleFragmentResult, which feeds the picked values to
        // onPregnancyChosen.
        showFragment(new PregnancyChooserScreen(), "REQUEST_CODE_PREGNANCY_CHOOSER");
        analytics.sendScreenNameToAnalytics("SETTINGS_PREGNANCY");
    }

    @Override
    public void setPregnancyUnknown() {
        // Only pregnancy changes; days and fetuses are sent with their current values.
        pregnancy = -3;
        loadPregnancy();
    }

    private void renderSettings() {
        String currentName;
        // The default branch throws, so a theme value other than the three handled ones fails
        // instead of leaving the name blank.
        switch (themeSettings.getPrefs()) {
            case DARK:
                currentName = AppResources.getString(R.string.theme_dark);
                break;
            case LIGHT:
                currentName = AppResources.getString(R.string.theme_light);
                break;
            case DEFAULT:
                currentName = AppResources.getString(R.string.theme_default);
                break;
            default:
                throw new IncompatibleClassChangeError();
        }
        ((SettingsView) getAttachedView()).showThemeName(currentName);
        // Before the user is loaded, only the theme name is shown.
        if (currentUser != null) {
            showUserStatus(currentUser);
            ((SettingsView) getAttachedView()).showEmail(currentUser.email);
            ((SettingsView) getAttachedView()).showVersion(appVersionText());
        }

        loadFragmentResults();
    }

    private void showUserStatus(CurrentUser user) {
        String fallback = null;
        Integer pregnancyPeriod = null;
        Integer duration = null;
        Integer fetusesCount = null;
        // Pregnant users get numbers from the pregnancy info, or none if it is null, which yields
        // an empty string. Other users get a fixed text for the mom case, the planning case or
        // everything else.
        if (user.isPregnant()) {
            PregnancySettings pi = user.getPregnancyInfo();
            if (pi != null) {
                pregnancyPeriod = pi.pregnancy;
                duration = pi.days;
                fetusesCount = pi.fetuses;
            }
        } else {
            if (user.isMom()) {
                fallback = AppResources.getString(2131953483);
            } else if (user.isPlanning()) {
                fallback = AppResources.getString(2131953484);
            } else {
                fallback = AppResources.getString(R.string.onboarding_registration_progress);
                pregnancyPeriod = null;
                duration = null;
                fetusesCount = null;
            }
        }
        ((SettingsView) getAttachedView()).showPregnancyText(resolveStatusText(fallback, pregnancyPeriod, duration, fetusesCount));
    }

    /**
     * Returns an empty string when the week count or day count is missing. Otherwise a fetus label
     * comes first, then either a week-only template when days is 0 or a weeks-and-days template.
     */
    private String buildPregnancyText(Integer periodNumber, Integer duration, Integer fetusesNumber) {
        if (periodNumber == null || duration == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String[] fetusesText = AppResources.getResources().getStringArray(R.array.fetuses);

        // counts outside 1..6 fall back to the first label
        String statusString = fetusesText[0];
        if (fetusesNumber > 0 && fetusesNumber <= 6) {
            statusString = fetusesText[fetusesNumber - 1];
        }
        sb.append(statusString);
        sb.append(", ");
        // With periodNumber 12, duration 3 and fetusesNumber 2, the result is fetusesText[1], a
        // comma, then timeline_pregnancy_period filled with the plural texts for 12 weeks and 3
        // days.
        if (duration == 0) {
            String week = AppResources.getQuantityString(R.plurals.for_num_weeks, periodNumber, periodNumber);
            sb.append(String.format(AppResources.getString(R.string.first_trimester), week));
        } else {
            String period = AppResources.getQuantityString(R.plurals.for_num_weeks, periodNumber, periodNumber);
            String day = AppResources.getQuantityString(R.plurals.days_plural, duration, duration);
            sb.append(String.format(AppResources.getString(R.string.timeline_pregnancy_period), period, day));
        }
        return sb.toString();
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess fragmentResult) {
        // Only the chooser's key with a non-empty bundle is acted on here; every result, handled
        // or not, still goes to super.
        if (fragmentResult.getRequestKey().equals("REQUEST_CODE_PREGNANCY_CHOOSER")) {
            if (!fragmentResult.getResult().isEmpty()) {
                // The parcelable can be missing, in which case onPregnancyChosen gets null and
                // returns without a request.
                onPregnancyChosen(BundleExtras.getParcelable(fragmentResult.getResult(),
                        "KEY_PREGNANCY_RESULT", PregnancyResult.class));
            }
        }
        super.handleFragmentResult(fragmentResult);
    }

    @Override
    public void setPregnancyNone() {
        pregnancy = -2;
        loadPregnancy();
    }

    @Override
    public void openOverflowMenu() {
        ((SettingsView) getAttachedView()).showOverflowMenu();
    }

    public void onPregnancyChosen(PregnancyResult result) {
        // A null result changes no field and sends nothing.
        if (result == null) {
            return;
        }
        pregnancy = result.getPregnancy();
        days = result.getDays();
        fetuses = result.getFetuses();
        loadPregnancy();
    }

    @Override
    public void attachView(SettingsView v, Bundle b) {
        // super runs first so getAttachedView returns this view for the progress dialog and the
        // load callbacks.
        super.attachView(v, b);
        ((SettingsView) getAttachedView()).showProgressDialog(R.string.dialog_wait);
        // Every attach starts a fresh user load and sends the SETTINGS_MAIN screen name, so a
        // recreated view gets both again.
        addRequest(userRepository.getCurrentUser().onTerminateDetach()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(u -> onUserLoaded(u),
                        throwable -> onUserLoadFailed(throwable)));

        // tracking
        sendScreenNameToAnalytics();
    }

    @Override
    public void sendScreenNameToAnalytics() {
        analytics.sendScreenNameToAnalytics("SETTINGS_MAIN");
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.logger_caller_settings_presenter);
    }

    @Override
    public void openAboutScreen() {
        navigateToFragment(ProfileEditScreen.newBlocklistInstance(currentUserId));
    }

    @Override
    public void openAccountDeletion() {
        navigateToFragment(new ProfileEditFragment());
    }

    @Override
    public void openSubscription() {
        navigateToFragment(new FollowRequestsFragment());
    }

    @Override
    public void openSupportChat() {
        navigateToFragment(new PushTokenFragment());
    }

    @Override
    public void openDataExport() {
        navigateToFragment(new ThemeSettingsFragment());
    }

    @Override
    public void openPrivacySettings() {
        navigateToFragment(new SettingsLocaleFragment());
    }

    @Override
    public void openTermsScreen() {
        navigateToFragment(new ReviewFragment());
    }

    @Override
    public void openInfoDialog() {
        // The dialog's title is a resource id and its text an already resolved string.
        navigateToFragment(ErrorDialogs.newInstance(R.string.appearance, AppResources.getString(R.string.appearance_details)));
    }

    @Override
    public void clearSession() {
        // Called by the fragment's navigateToAuth just before it starts the sign-in activity.
        userRepository.clearSession();
    }

    @Override
    public void logout() {
        ((SettingsView) getAttachedView()).showProgressDialog(R.string.dialog_wait);
        // Shows progress. Then, on the main thread, it either sends the logout event and navigates
        // to sign-in, or reports the failure with a fixed string and hides progress.
        addRequest(userRepository.logout()
                .onTerminateDetach().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(unit -> onLogoutSucceeded((Unit) unit),
                        throwable -> onLogoutFailed((Throwable) throwable)));
    }

    @Override
    public void openFeedback() {
        navigateToFragment(PostComposeFragment.createFeedbackPost());
    }

    @Override
    public void openChangeEmail() {
        // This key has no branch in handleFragmentResult, so its result is left to super.
        showFragment(new ChangeEmailDialog(), "REQUEST_CODE_CHANGE_EMAIL");
    }

    @Override
    public void openSecuritySettings() {
        navigateToFragment(new NotificationSettingsFragment());
    }

    @Override
    public void openNotificationSettings() {
        navigateToFragment(new LanguageScreen());
    }

    @Override
    public void openLanguageSettings() {
        navigateToFragment(new DeleteAccountFragment());
    }

    @Override
    public void openUnitsSettings() {
        navigateToFragment(new LanguagesFragment());
    }
}
