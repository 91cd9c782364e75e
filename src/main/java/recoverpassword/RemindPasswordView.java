/*
 * Callbacks the presenter uses to rewrite the email field and to show the sent state or errors.
 */
package recoverpassword;

import app.session.BaseView;

public interface RemindPasswordView extends BaseView {

    void setEmailText(String email, int cursorPosition, boolean showKeyboard);

    void showEmailSent(String email);

    void showEmailNotFound();

    void showInvalidEmailError();

}
