/*
 * Callbacks a presenter uses to show the account, the sign-up link or error, and to set or focus
 * the input.
 */
package login;

import app.session.BaseView;

import com.dorriren.preggie.domain.models.auth.AuthUser;

public interface SignInView extends BaseView {

    void showAccount(AuthUser account);

    void showSignUpLink();

    void showErrorWithLink();

    void setEmailText(String email, int cursor);

    void focusEmailField(boolean clearErrors);

}
