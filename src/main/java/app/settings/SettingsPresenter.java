/*
 * Actions SettingsFragment forwards from its buttons, pregnancy popup and view setup;
 * SettingsMainPresenter implements each one and answers through SettingsView.
 */
package app.settings;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface SettingsPresenter extends BaseFragmentPresenter {
    void openChangeEmail();

    void openAboutScreen();

    void openUnitsSettings();

    /**
     * Starts loading the user, so the view must have its fields assigned before calling it.
     */
    void attachView(SettingsView view, Bundle savedInstanceState);

    void openAccountDeletion();

    void openSubscription();

    void openSupportChat();

    void openNotificationSettings();

    void openLanguageSettings();

    void openPregnancyChooser();

    void openPrivacySettings();

    void setPregnancyNone();

    void setPregnancyUnknown();

    void openDataExport();

    void openOverflowMenu();

    void openFeedback();

    void openSecuritySettings();

    void openInfoDialog();

    void logout();

    void clearSession();

    void openTermsScreen();
}
