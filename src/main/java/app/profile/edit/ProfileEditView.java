/*
 * The presenter fills and updates the profile screen through these calls, which
 * ProfileEditFragment renders.
 */
package app.profile.edit;

import com.dorriren.preggie.ui.base.BaseView;

/** What the profile edit presenter shows on its screen. */
public interface ProfileEditView extends BaseView {

    /**
     * The form's starting values; the text watchers are attached only after these are set.
     */
    void setFormData(String name, String login, Long birthDateMillis, String about);

    /** The location line: city or region, then country. */
    void setErrorText(String location);

    void setAvatarUrl(String url);

    /** No avatar: the placeholder, of the given width and height in pixels. */
    void handlePermissionResult(int[] size);

    /** The avatar while it loads or uploads. */
    void showAvatarPlaceholder();

    /**
     * Enables or disables the toolbar check button.
     */
    void setSaveEnabled(boolean enabled);

    void showErrorDialog(String message);

    void showDiscardDialog();

    /** Moves the focus to the about field. */
    void resetPhoneField();
}
