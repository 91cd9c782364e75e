/*
 * Presenter operations the SignInFragment calls: sign-in and sign-up clicks, password updates, the
 * account to show, and attachment with optional saved state.
 */
package login;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dorriren.preggie.domain.models.auth.AuthUser;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface SignInPresenterContract extends BaseFragmentPresenter {

    void onSignInClick();

    void onSignUpClick();

    void setPassword(String password);

    void loadUser(AuthUser user);

    void attachView(SignInView view, @Nullable Bundle savedState);

}
