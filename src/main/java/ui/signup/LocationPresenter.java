/*
 * Presenter contract for the location screen: attach a view with its saved state, and start a
 * location request.
 */
package ui.signup;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface LocationPresenter extends BaseFragmentPresenter {
    void attachView(LocationView locationView, Bundle bundle);

    void requestLocation();
}
