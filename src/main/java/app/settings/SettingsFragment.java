/*
 * Shows the settings screen and turns its clicks into presenter calls. onViewCreated looks up the
 * views and wires each click to a private handler that calls one SettingsPresenter method. It then
 * sets up the toolbar and attaches itself to the presenter. The presenter answers through the
 * SettingsView methods. Those fill the held buttons with two-line title and subtitle text via
 * setButtonText, open the pregnancy popup or move to the sign-in activity. The held view fields
 * are valid from onViewCreated until onDestroyView.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.helpers.FeatureFlags;

import com.google.android.material.button.MaterialButton;
import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.activity.auth.AuthActivity;
import com.dorriren.preggie.ui.base.BaseActivity;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.util.CustomTextAppearanceSpan;

import java.util.Set;

public class SettingsFragment extends InjectableFragment implements SettingsView, ScreenMarker2 {

    public SettingsPresenter presenter;

    private MaterialButton pregnancyButton;
    private MaterialButton emailButton;
    private MaterialButton themeButton;
    private TextView versionText;

    /**
     * Request keys reported through getRequestCodes; the pregnancy chooser key matches the one
     * SettingsMainPresenter passes to showFragment and checks in handleFragmentResult.
     */
    private final Set requestCodes = SetUtils.setOf("REQUEST_CODE_CHOOSE_LOCATION", "REQUEST_CODE_PREGNANCY_CHOOSER");

    private void onAboutClicked(View view) {
        presenter.openAboutScreen();
    }

    private void onAccountDeletionClicked(View view) {
        presenter.openAccountDeletion();
    }

    private void onChangeEmailClicked(View button) {
        presenter.openChangeEmail();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_settings_1;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.fragment_settings_logger_caller);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Set getRequestCodes() {
        return requestCodes;
    }

    /**
     * Maps the three pregnancy menu items to presenter calls and returns true for every item, so
     * each click counts as handled even if its id matches none of them.
     */
    private boolean onOverflowItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.settings_pregnancy_unknown) {
            presenter.setPregnancyUnknown();
        } else if (itemId == R.id.settings_pregnancy_none) {
            presenter.setPregnancyNone();
        } else if (itemId == R.id.settings_pregnancy_choose) {
            presenter.openPregnancyChooser();
        }
        return true;
    }

    private void onSupportClicked(View view) {
        presenter.openSupportChat();
    }

    private void onSubscriptionClicked(View view) {
        presenter.openSubscription();
    }

    private void onUnitsClicked(View view) {
        presenter.openUnitsSettings();
    }

    private void onNotificationsClicked(View button) {
        presenter.openNotificationSettings();
    }

    private void onSecurityClicked(View view) {
        presenter.openSecuritySettings();
    }

    private void onPrivacyClicked(View view) {
        presenter.openPrivacySettings();
    }

    private void onOverflowClicked(View view) {
        presenter.openOverflowMenu();
    }

    private void onDataExportClicked(View view) {
        presenter.openDataExport();
    }

    private void onTermsClicked(View view) {
        presenter.openTermsScreen();
    }

    private void onInfoClicked(View view) {
        presenter.openInfoDialog();
    }

    private void onLogoutClicked(View view) {
        presenter.logout();
    }

    private void onFeedbackClicked(View view) {
        presenter.openFeedback();
    }

    private void onLanguageClicked(View view) {
        presenter.openLanguageSettings();
    }

    @Override
    public void onDestroyView() {
        // References are cleared before super so the fragment stops holding the destroyed views,
        // and showEmail and showThemeName then skip their updates.
        themeButton = null;
        emailButton = null;
        versionText = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every listener in this method goes to a private handler that forwards to exactly one
        // presenter method; the presenter decides which screen opens.
        themeButton = (MaterialButton) view.findViewById(R.id.prefs_security_button);
        themeButton.setOnClickListener(v -> onDataExportClicked(v));

        (view.findViewById(R.id.prefs_notifications_button)).setOnClickListener(v -> onPrivacyClicked(v));
        (view.findViewById(R.id.language)).setOnClickListener(v -> onUnitsClicked(v));
        (view.findViewById(R.id.prefs_privacy_button)).setOnClickListener(v -> onSecurityClicked(v));

        MaterialButton supportButton = (MaterialButton) view.findViewById(R.id.prefs_bot_support_button);
        // Subtitled buttons get their two-line text through setButtonText before the presenter
        // pushes any data.
        setButtonText(supportButton, getString(R.string.prefs_feedback_title), getString(R.string.prefs_feedback_desc));
        supportButton.setOnClickListener(v -> onSupportClicked(v));

        MaterialButton feedbackButton = (MaterialButton) view.findViewById(R.id.prefs_language_button);
        setButtonText(feedbackButton, getString(R.string.prefs_email_title), getString(R.string.prefs_email_desc));
        feedbackButton.setOnClickListener(v -> onFeedbackClicked(v));

        (view.findViewById(R.id.prefs_notification_button)).setOnClickListener(v -> onChangeEmailClicked(v));
        (view.findViewById(R.id.prefs_theme_button)).setOnClickListener(v -> onNotificationsClicked(v));
        this.pregnancyButton = (MaterialButton) view.findViewById(R.id.prefs_subscription_button);
        // pregnancyButton also anchors the pregnancy popup and receives the pregnancy status text.
        this.pregnancyButton.setOnClickListener(v -> onOverflowClicked(v));

        // Same view as the one wired to onChangeEmailClicked above; showEmail writes the address
        // into it.
        this.emailButton = (MaterialButton) view.findViewById(R.id.prefs_notification_button);

        (view.findViewById(R.id.profile_preferences_layout)).setOnClickListener(v -> onAboutClicked(v));
        (view.findViewById(R.id.update_button)).setOnClickListener(v -> onSubscriptionClicked(v));
        (view.findViewById(R.id.rate_button)).setOnClickListener(v -> onTermsClicked(v));
        (view.findViewById(R.id.preggie_id_title)).setOnClickListener(v -> onInfoClicked(v));
        (view.findViewById(R.id.profile_title)).setOnClickListener(v -> onLogoutClicked(v));
        (view.findViewById(R.id.my_preferences_title)).setOnClickListener(v -> onLanguageClicked(v));
        this.versionText = view.findViewById(R.id.preggie_id);
        // The row with id preferences_group_theme is made visible and clickable only when the flag
        // is off; otherwise it stays as the layout defines it.
        if (!FeatureFlags.isEnabled()) {
            View deleteAccount = view.findViewById(R.id.preferences_group_theme);
            deleteAccount.setVisibility(View.VISIBLE);
            deleteAccount.setOnClickListener(v -> onAccountDeletionClicked(v));
        }
        initDefaultToolbar(view);
        addToolbarBackButton();
        setToolbarIcon(R.drawable.ic_settings_white_24dp);
        setToolbarLeftButtonBackground(R.drawable.theme_bg_default);
        setToolbarTitle(R.string.settings, true);
        addToolbarScrollingBehavior(R.id.scroll_view);
        // Comes after every field above is assigned, because attachView starts the user load whose
        // callbacks write into themeButton, emailButton, pregnancyButton and versionText.
        presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void navigateToAuth() {
        Activity activity = getActivity();
        // Outside a BaseActivity nothing happens, not even clearing the session. Otherwise the
        // session is cleared first. AuthActivity then starts with CLEAR_TOP, NEW_TASK and
        // SINGLE_TOP and with key_clear_all set. The current activity then finishes.
        if (activity instanceof BaseActivity) {
            presenter.clearSession();
            Intent intent = new Intent(activity, AuthActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("key_clear_all", true);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void showEmail(String email) {
        if (this.emailButton != null) {
            String emailText = getString(R.string.menu_settings_email);
            setButtonText(this.emailButton, emailText, email);
        }
    }

    @Override
    public void showOverflowMenu() {
        // Anchored at the start edge of pregnancyButton; requireContext throws if the fragment is
        // no longer attached. Picks go to onOverflowItemSelected.
        PopupMenu popup = new PopupMenu(requireContext(), pregnancyButton, Gravity.START);
        popup.getMenuInflater().inflate(R.menu.menu_settings_pregnancy, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> onOverflowItemSelected(item));
        popup.show();
    }

    @Override
    public void showPregnancyText(String statusText) {
        if (pregnancyButton != null) {
            String pregnancy = getString(R.string.pregnancy_caps);
            setButtonText(pregnancyButton, pregnancy, statusText);
        }
    }

    @Override
    public void showThemeName(String name) {
        if (this.themeButton != null) {
            String title = getString(R.string.theme);
            setButtonText(this.themeButton, title, name);
        }
    }

    @Override
    public void showVersion(String appVersionText) {
        // A null or empty string leaves the text view as it was.
        if (!TextUtils.isEmpty(appVersionText)) {
            this.versionText.setVisibility(View.VISIBLE);
            this.versionText.setText(appVersionText);
        }
    }

    /**
     * Joins title and subtitle with a newline and styles from title.length() to the end, which
     * covers the newline and subtitle but not the title. For title "Theme" and subtitle "Dark",
     * the text is 10 characters and the span runs over indices 5 to 10.
     */
    private void setButtonText(MaterialButton button, String title, String subtitle) {
        SpannableString spannableString = new SpannableString(title + "\n" + subtitle);
        spannableString.setSpan(new CustomTextAppearanceSpan(requireContext(), R.style.PreferenceTitleTextAppearance),
                title.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        button.setText(spannableString);
    }
}
