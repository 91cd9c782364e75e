/*
 * Error listener for city loading: an error code reloads the current user with a retry action, and
 * both that retry and updateItems refetch cities through the presenter.
 */
package app.ui.location;

import android.view.View;

import com.dorriren.preggie.ui.base.BasePresenter;

class CityRetryListener implements BasePresenter.ErrorListener {

    final LocationPickerPresenter2 presenter;
    CityRetryListener(LocationPickerPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorCode(int code) {
        presenter.loadCurrentUserWithRetry(this::retry);
    }

    @Override
    public void updateItems() {
        presenter.fetchCities();
    }

    private void retry(View view) {
        presenter.fetchCities();
    }

}
