/*
 * View callbacks the presenter uses on top of BaseView: refilling fields, showing or clearing
 * errors, the success state and the error dialog.
 */
package app.ui.password;

import app.session.BaseView;

public interface ChangePasswordView extends BaseView {
    void hideErrors();

    void setPasswords(String password, String passwordRepeat);

    void showErrorDialog();

    void showPasswordError();

    void showPasswordTooShortError();

    void showPasswordsMismatchError();

    void showSuccessState();
}
