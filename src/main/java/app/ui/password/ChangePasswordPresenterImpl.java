/*
 * Holds the state of the password-reset screen and drives a ChangePasswordView from it. That state
 * is the token, both typed passwords, whether submit was pressed and whether the reset succeeded.
 * attachView restores the state from the bundle written by onSaveInstanceState. It then either
 * navigates to the main screen or refills the fields, re-validates them and checks the token with
 * the server. A valid submit calls resetPassword, saves the returned auth session and switches the
 * view to its success state. Failures show a field error or a dialog. Once successful, back and
 * continue both lead to the main screen.
 */
package app.ui.password;

import android.os.Bundle;
import android.text.TextUtils;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.ProfileView;
import app.contract.UserRepository;
import app.deeplink.FragmentTransactionData;
import app.helpers.TextMarkupHelper;
import app.session.SessionFragment;
import app.extension2.ExtensionIntents;
import com.dorriren.preggie.util.AppResources;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.error.ResetPasswordError;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.data.remote.answer.registration.AnswerAuth;
import com.dorriren.preggie.util.DimensionUtils;

import io.reactivex.rxjava3.core.SingleSource;

public class ChangePasswordPresenterImpl extends SessionFragment implements ChangePasswordPresenter {
    private final AnalyticsTracker analyticsTracker;
    private final FamilyUseCase userApi;
    private String password;
    private String passwordRepeat;
    /**
     * Becomes true on the first submit and is never cleared, so later edits show or clear errors
     * as the user types.
     */
    private boolean submitPressed;
    private String token;
    /**
     * Set after a reset succeeds or on continue; it makes back and any reattach go to the main
     * screen.
     */
    private boolean successFlag;

    protected ChangePasswordPresenterImpl(DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils, FamilyUseCase userAPI, AnalyticsTracker analyticsTracker, ProfileView notifications) {
        super(deeplinkHandler, userRepository, dimensionUtils, notifications);
        this.userApi = userAPI;
        this.analyticsTracker = analyticsTracker;
    }

    public boolean onBackPressed() {
        // After success, back is consumed and leads to the main screen. It returns true even when
        // no view is attached.
        if (this.successFlag) {
            if (getAttachedView() != null) {
                ((ChangePasswordView) getAttachedView()).hideKeyboard();
                ((ChangePasswordView) getAttachedView()).navigateToMain();
            }
            return true;
        }
        return super.onBackPressed();
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Edits are always stored, but errors only appear after a submit so the user is not flagged
     * while first typing.
     */
    public void onPasswordChanged(String text) {
        this.password = text;
        if (this.submitPressed) {
            validateAndUpdateView();
        }
    }

    public void onPasswordRepeatChanged(String text) {
        this.passwordRepeat = text;
        if (this.submitPressed) {
            validateAndUpdateView();
        }
    }

    /**
     * Key names must match those read back in attachView.
     */
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putString("SAVED_TOKEN", this.token);
        bundle.putString("SAVED_PASSWORD", this.password);
        bundle.putString("SAVED_PASSWORD_REPEAT", this.passwordRepeat);
        bundle.putBoolean("SAVED_SUCCESS_FLAG", this.successFlag);
        bundle.putBoolean("SAVED_PRESSED", this.submitPressed);
        super.onSaveInstanceState(bundle);
    }

    public void onSuccess() {
        // The flag is set before the view check, so if no view is attached the next attachView
        // navigates instead.
        this.successFlag = true;
        if (getAttachedView() != null) {
            ((ChangePasswordView) getAttachedView()).hideKeyboard();
            ((ChangePasswordView) getAttachedView()).navigateToMain();
        }
    }

    /**
     * A mismatch is reported before validity is considered. For example, "abc"/"abd" gives the
     * mismatch error. Equal values that isValidPassword rejects fall through to the length check
     * below.
     */
    public void onSubmit() {
        if (getAttachedView() == null) {
            return;
        }
        this.submitPressed = true;
        boolean matches = TextMarkupHelper.isValidPassword(this.password);
        boolean equals = TextUtils.equals(this.password, this.passwordRepeat);
        if (!matches || !equals) {
            if (!equals) {
                ((ChangePasswordView) getAttachedView()).showPasswordsMismatchError();
                return;
            }
            // Both fields null count as equal through TextUtils.equals and give the empty-field
            // error. "abc" is shorter than 6, so it gets the too-short error. A rejected password
            // of 6 or more characters gets the general password error.
            if (this.password == null || this.password.length() >= 6) {
                ((ChangePasswordView) getAttachedView()).showPasswordError();
            } else {
                ((ChangePasswordView) getAttachedView()).showPasswordTooShortError();
            }
        } else {
            changePassword();
        }
    }

    public void sendScreenNameToAnalytics() {
        this.analyticsTracker.sendScreenNameToAnalytics("SIGNIN_CHANGEPWD");
    }

    public String getLogCallerName() {
        return AppResources.getString(R.string.screenChangePwd);
    }

    /**
     * Re-checks both fields without the too-short case, and clears errors when both pass. It is
     * called without a null check, so a view must be attached.
     */
    private void validateAndUpdateView() {
        boolean isValid = TextMarkupHelper.isValidPassword(this.password);
        boolean equals = TextUtils.equals(this.password, this.passwordRepeat);
        if (!isValid || !equals) {
            if (!equals) {
                ((ChangePasswordView) getAttachedView()).showPasswordsMismatchError();
            } else {
                ((ChangePasswordView) getAttachedView()).showPasswordError();
            }
        } else {
            ((ChangePasswordView) getAttachedView()).hideErrors();
        }
    }

    public void openSupportPage() {
        FragmentTransactionData transactionData = new FragmentTransactionData();
        transactionData.replace = true;
        transactionData.addToBackStack = true;
        // Replaces the current screen with the support screen and adds it to the back stack, so
        // back returns here.
        navigator.openScreen(ExtensionIntents.newInstance(null), null, transactionData);
    }

    public void attachView(ChangePasswordView changePasswordView, Bundle bundle) {
        // The later getAttachedView calls have no null check, so they depend on restoreSession
        // having attached the view.
        super.restoreSession(changePasswordView, bundle);
        if (bundle != null) {
            this.token = bundle.getString("SAVED_TOKEN");
            this.password = bundle.getString("SAVED_PASSWORD");
            this.passwordRepeat = bundle.getString("SAVED_PASSWORD_REPEAT");
            this.successFlag = bundle.getBoolean("SAVED_SUCCESS_FLAG");
            this.submitPressed = bundle.getBoolean("SAVED_PRESSED");
        }
        // An already-finished reset skips refilling, the token check and analytics.
        if (this.successFlag) {
            ((ChangePasswordView) getAttachedView()).navigateToMain();
            return;
        }
        ((ChangePasswordView) getAttachedView()).setPasswords(this.password, this.passwordRepeat);
        if (this.submitPressed) {
            validateAndUpdateView();
        }
        // The token is checked again on every attach, including after recreation.
        checkToken();
        sendScreenNameToAnalytics();
    }

    /**
     * A null token is sent as an empty string. The progress dialog shown here is hidden by
     * onChangeSuccess or onChangeError.
     */
    private void checkToken() {
        if (getAttachedView() == null) {
            return;
        }
        ((ChangePasswordView) getAttachedView()).showProgressDialog(R.string.loading);
        if (this.token == null) {
            this.token = "";
        }
        addRequest(this.userApi.checkToken(this.token, userRepository.getDeviceId()).subscribe(value -> this.onChangeSuccess((BaseAnswer) value), value -> this.onChangeError((Throwable) value)));
    }

    /**
     * Reached only from onSubmit once both checks pass. firstOrError takes the first reset answer
     * and errors if none arrives, and that error reaches onResetError like any other. The progress
     * dialog is hidden by onPasswordResetSuccess or onResetError.
     */
    private void changePassword() {
        if (getAttachedView() == null) {
            return;
        }
        ((ChangePasswordView) getAttachedView()).showProgressDialog(R.string.loading);
        // Reset is logged, then the returned auth data is saved to the session; the result is
        // delivered on the AndroidSchedulers.mainThread() scheduler and a failure in either step reaches onResetError.
        addRequest(this.userApi.resetPassword(userRepository.getDeviceId(), this.token, this.password).doOnError(value -> ChangePasswordPresenterImpl.logResetError((Throwable) value)).doOnNext(value -> ChangePasswordPresenterImpl.logResetSuccess((AnswerAuth) value)).firstOrError().flatMap(value -> saveAuthData((AnswerAuth) value)).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).onTerminateDetach().subscribe(value -> onPasswordResetSuccess((Boolean) value), value -> onResetError((Throwable) value)));
    }

    private static void logResetError(Throwable error) {
        FirebaseCrashlytics.getInstance().log("performChangePassword resetPassword() error: " + error);
    }

    private static void logResetSuccess(AnswerAuth answerAuth) {
        FirebaseCrashlytics.getInstance().log("performChangePassword resetPassword() succeed");
    }

    private static void logSetAuthError(Throwable error) {
        FirebaseCrashlytics.getInstance().log("performChangePassword setAuthData() error: " + error);
    }

    private void onAuthDataSaved(Boolean success) {
        // Runs through doOnSuccess once the session is saved, before the result moves to the main
        // thread, and then cleans the session's resources.
        FirebaseCrashlytics.getInstance().log("performChangePassword setAuthData() succeed");
        this.session.cleanResources();
    }

    /**
     * The boolean argument is the value emitted by saveAuthSession and is not used. If no view is
     * attached, successFlag stays false, so a later attach checks the token again.
     */
    private void onPasswordResetSuccess(Boolean primaryChildFound) {
        if (getAttachedView() == null) {
            return;
        }
        this.successFlag = true;
        ((ChangePasswordView) getAttachedView()).hideProgressDialog();
        ((ChangePasswordView) getAttachedView()).showSuccessState();
    }

    private void onResetError(Throwable error) {
        // The error is logged twice, recorded as-is and recorded again wrapped in
        // ResetPasswordError with its message.
        error.printStackTrace();
        FirebaseCrashlytics.getInstance().log("reset password error: " + error);
        FirebaseCrashlytics.getInstance().recordException(error);
        FirebaseCrashlytics.getInstance().log("reset password error: " + error);
        FirebaseCrashlytics.getInstance().recordException(new ResetPasswordError(error.getMessage()));
        ((ChangePasswordView) getAttachedView()).hideProgressDialog();
        if (error instanceof retrofit2.HttpException) {
            retrofit2.Response apiEmptyResponse = ((retrofit2.HttpException) error).response();
            // The status stays 0 when the HTTP error carries no response, which leads to the
            // dialog. For example, a 500 status or a non-HTTP failure shows the dialog, while 550
            // shows the empty-field password error.
            int statusCode = 0;
            if (apiEmptyResponse != null) {
                statusCode = apiEmptyResponse.code();
            }
            // Status 550 is shown as a password error instead of the generic dialog.
            if (statusCode == 550) {
                ((ChangePasswordView) getAttachedView()).showPasswordError();
                return;
            }
            ((ChangePasswordView) getAttachedView()).showErrorDialog();
        } else {
            ((ChangePasswordView) getAttachedView()).showErrorDialog();
        }
    }

    /**
     * Saves the user, token and refresh token from the reset answer. Its emitted value becomes
     * onPasswordResetSuccess's argument, and a failure is logged before it reaches onResetError.
     */
    private SingleSource saveAuthData(AnswerAuth answer) {
        return this.userRepository.saveAuthSession(answer.user, answer.token, answer.refreshToken).doOnError(value -> logSetAuthError(value)).doOnSuccess(value -> onAuthDataSaved(value));
    }

    /**
     * A valid token only hides the progress dialog; the answer's contents are not read.
     */
    private void onChangeSuccess(BaseAnswer answer) {
        if (getAttachedView() == null) {
            return;
        }
        ((ChangePasswordView) getAttachedView()).hideProgressDialog();
    }

    /**
     * A failed token check shows the error dialog, whose OK button opens the support page.
     */
    private void onChangeError(Throwable error) {
        error.printStackTrace();
        ((ChangePasswordView) getAttachedView()).hideProgressDialog();
        ((ChangePasswordView) getAttachedView()).showErrorDialog();
    }
}
