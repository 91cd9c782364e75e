/*
 * Error listener for the install request: updateItems repeats the install by calling
 * onPositiveChoice, while onErrorCode shows the generic unknown-error message and finishes the
 * attached view.
 */
package app.extension2;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BasePresenter;

class ExtensionInstallHandler implements BasePresenter.ErrorListener {
    final ExtensionPresenter presenter;

    ExtensionInstallHandler(ExtensionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorCode(int errorCode) {
        presenter.navigator.showMessage(R.string.error_unknown);
        presenter.getAttachedView().finish();
    }

    @Override
    public void updateItems() {
        presenter.onPositiveChoice();
    }
}
