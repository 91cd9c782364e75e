/*
 * Maps error codes from the presenter's base error handling to alerts on the attached recovery
 * view. Code 404 shows an email-not-found alert and logs an analytics error; any other code shows
 * a general alert instead.
 */
package recovery;

import com.dorriren.preggie.ui.base.BasePresenter;

class RecoveryErrorListener implements BasePresenter.ErrorListener {
    final RecoveryPresenter presenter;

    RecoveryErrorListener(RecoveryPresenter presenterInput) {
        this.presenter = presenterInput;
    }

    @Override
    public void onErrorCode(int errorCode) {
        if (errorCode == 404) {
            // the email wasn't found by the backend, tell the user
            ((RecoveryView) presenter.getAttachedView())
                    .showAlertView(2131953857);
            presenter.getAnalytics()
                    .sendErrorActionToAnalytics("RECOVERY_EMAIL_NOT_FOUND");
        } else {
            ((RecoveryView) presenter.getAttachedView())
                    .showAlertView(2131953858);
        }
    }

    @Override
    public void updateItems() {
        // nothing to do
    }
}
