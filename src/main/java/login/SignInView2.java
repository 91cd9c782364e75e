/*
 * Lists the calls a presenter makes back into the sign-in screen: switching between the accounts
 * list and the form, filling fields with a cursor position, toggling field errors, animating
 * sections and showing an error dialog.
 */
package login;

import app.session.BaseView;

import com.dorriren.preggie.domain.models.auth.AuthUser;

import java.util.List;

public interface SignInView2 extends BaseView {

    void clearFieldErrors();

    void focusEmail(final boolean withAnimate);

    void hideIntroAnimated();

    void setAccounts(final List<AuthUser> accounts);

    void setEmail(final String email, final int cursorPosition);

    void setPassword(final String password, final int cursorPosition);

    void showAccountList();

    void showAccountsAnimated();

    void showErrorDialog();

    void showFieldErrors();

    void showFormAnimated();

    void showLoginForm();
}
