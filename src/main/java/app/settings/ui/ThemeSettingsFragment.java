/*
 * Theme settings screen with a follow-system switch and a dark-mode switch. onViewCreated sets up
 * the toolbar, binds both switches to listeners that report each check change to the presenter,
 * then calls attachView. The presenter answers through setOptionsVisible and setThemeMode, which
 * update the switches. Because setChecked on a switch whose state changes fires its listener,
 * those updates call back into the presenter. The isChecked guards stop switches that already
 * match from doing so.
 */
package app.settings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.Preferences;

public class ThemeSettingsFragment extends HiltBaseFragment implements SettingsView {
    private View followSystemRow;
    private View darkModeRow;
    private SwitchMaterial followSystemSwitch;
    private SwitchMaterial darkModeSwitch;

    /**
     * Set from outside through SettingsPresenterInjector.injectPresenter. It must be non-null by
     * onViewCreated and before any switch changes.
     */
    public SettingsPresenter presenter;

    private void onFollowSystemChanged(CompoundButton compoundButton, boolean isChecked) {
        presenter.setFollowSystemTheme(isChecked);
    }

    private void onDarkModeChanged(CompoundButton compoundButton, boolean isChecked) {
        presenter.setDarkModeEnabled(isChecked);
    }

    private void onFollowSystemCheckChanged(CompoundButton compoundButton, boolean isChecked) {
        presenter.setFollowSystemTheme(isChecked);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.theme_settings_screen;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(2131952738);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    /**
     * Clearing the view references lets the destroyed view hierarchy be collected.
     * setOptionsVisible and setThemeMode must not be called after this, because they use these
     * fields.
     */
    @Override
    public void onDestroyView() {
        followSystemSwitch = null;
        darkModeSwitch = null;
        followSystemRow = null;
        darkModeRow = null;

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initDefaultToolbar(root);
        addToolbarBackButton();
        setToolbarIcon(R.drawable.ic_appbar_back);
        setToolbarLeftButtonBackground(R.drawable.transparent_background_selector);
        setToolbarTitle(R.string.theme_settings, true);

        followSystemSwitch = root.findViewById(R.id.follow_system_switch);
        followSystemSwitch.setOnCheckedChangeListener(this::onFollowSystemChanged);

        followSystemRow = root.findViewById(R.id.follow_system_theme_container);
        darkModeRow = root.findViewById(R.id.dark_mode_container);

        darkModeSwitch = root.findViewById(R.id.dark_mode_switch);
        darkModeSwitch.setOnCheckedChangeListener(this::onDarkModeChanged);

        // Looks up the follow-system switch again; this listener replaces the one set above.
        SwitchMaterial oldPrefsSwitch = root.findViewById(R.id.follow_system_switch);
        oldPrefsSwitch.setOnCheckedChangeListener(this::onFollowSystemCheckChanged);

        // Called last, so the presenter's first setThemeMode already reaches the listeners
        // registered above.
        presenter.attachView(this, savedInstanceState);
    }

    @Override
    public void setOptionsVisible(boolean visible) {
        // GONE, unlike INVISIBLE, also frees the rows' layout space. The follow-system row is
        // shown in both cases.
        int visibility = visible ? View.VISIBLE : View.GONE;

        followSystemRow.setVisibility(View.VISIBLE);
        darkModeRow.setVisibility(visibility);
        darkModeSwitch.setVisibility(visibility);
    }

    @Override
    public void setThemeMode(Preferences mode) {
        // A null mode throws NullPointerException at the switch statement. Example: DARK with dark
        // mode off and follow-system on checks the dark switch, then unchecks follow-system, and
        // each change fires its listener.
        switch (mode) {
            case LIGHT:
                if (darkModeSwitch.isChecked()) {
                    darkModeSwitch.setChecked(false);
                }
                if (followSystemSwitch.isChecked()) {
                    followSystemSwitch.setChecked(false);
                }
                break;
            case DARK:
                if (!darkModeSwitch.isChecked()) {
                    darkModeSwitch.setChecked(true);
                }
                if (followSystemSwitch.isChecked()) {
                    followSystemSwitch.setChecked(false);
                }
                break;
            // DEFAULT falls through into default, which only breaks.
            case DEFAULT:
                if (darkModeSwitch.isChecked()) {
                    darkModeSwitch.setChecked(false);
                }
                if (!followSystemSwitch.isChecked()) {
                    followSystemSwitch.setChecked(true);
                }
            default:
                break;
        }
    }
}
