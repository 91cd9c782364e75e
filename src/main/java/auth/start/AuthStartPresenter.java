/*
 * Contract the welcome fragment calls: attach with saved state, then navigate on signup or login
 * taps.
 */
package auth.start;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface AuthStartPresenter extends BaseFragmentPresenter {

    void attachView(AuthStartView view, Bundle args);

    void goToLogin();

    void goToSignup();
}
