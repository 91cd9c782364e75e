/*
 * Actions of the sign-up type screen: three status choices, login, and attaching the view with
 * saved state.
 */
package signup;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface SignupPresenter extends BaseFragmentPresenter {

void selectMom();

void selectPlanning();

void login();

void selectPregnant();

void attachView(SignupView view, Bundle savedInstanceState);

}
