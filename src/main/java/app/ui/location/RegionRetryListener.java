/*
 * Error listener for region loading: an error code reloads the current user with a retry action,
 * and both that retry and updateItems refetch regions through the presenter.
 */
package app.ui.location;

import android.view.View;

import com.dorriren.preggie.ui.base.BasePresenter;

class RegionRetryListener implements BasePresenter.ErrorListener {

    final LocationPickerPresenter2 presenter;

    RegionRetryListener(LocationPickerPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorCode(int code) {
        presenter.loadCurrentUserWithRetry(this::retry);
    }

    @Override
    public void updateItems() {
        presenter.fetchRegions();
    }

    private void retry(View view) {
        presenter.fetchRegions();
    }
}
