/*
 * Calls the AuthIntents fragment makes into its presenter. These cover passing the token,
 * attaching with saved state, reporting each edit of both fields, submitting, continuing after
 * success and opening support.
 */
package app.ui.password;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface ChangePasswordPresenter extends BaseFragmentPresenter {
    void attachView(ChangePasswordView changePasswordView, Bundle bundle);

    void onPasswordChanged(String password);

    void onPasswordRepeatChanged(String passwordRepeat);

    void onSubmit();

    void onSuccess();

    void openSupportPage();

    void setToken(String token);
}
