/*
 * Lists the actions the sign-in screen forwards to its presenter: field edits, continue,
 * selecting, removing or adding accounts, help, sign-up, and attaching the view with saved state.
 * The fragment calls loadEmail before attachView.
 */
package login;

import android.os.Bundle;

import com.dorriren.preggie.domain.models.auth.AuthUser;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface SignInPresenter2 extends BaseFragmentPresenter {

    void addAccount();

    void attachView(final SignInView2 view, final Bundle savedInstanceState);

    void loadEmail(final String email);

    void onContinue();

    void onEmailChanged(final String email, final int cursorPosition);

    void onPasswordChanged(final String password);

    void openHelp();

    void openSignUp();

    void removeAccount(final AuthUser account);

    void selectAccount(final AuthUser account);
}
