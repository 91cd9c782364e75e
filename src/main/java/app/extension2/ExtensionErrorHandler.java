/*
 * Error listener for the extension-info request: updateItems asks the presenter to fetch the
 * extension info again, while onErrorCode shows the generic unknown-error message and finishes the
 * attached view.
 */
package app.extension2;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BasePresenter;

class ExtensionErrorHandler implements BasePresenter.ErrorListener {
    final ExtensionPresenter presenter;

    ExtensionErrorHandler(ExtensionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorCode(int errorCode) {
        presenter.navigator.showMessage(R.string.error_unknown);
        presenter.getAttachedView().finish();
    }

    @Override
    public void updateItems() {
        presenter.fetchExtensionInfo();
    }

}
