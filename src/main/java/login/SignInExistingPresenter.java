/*
 * Signs in an existing account. It restores the chosen user, password and error flag from saved
 * state and shows the account. On a sign-in click it logs in through UserRepository, first getting
 * a reCAPTCHA token when the repository requires one. On success it saves the auth session,
 * replaces the stored current user and navigates to the main screen. Failures with HTTP 401 field
 * codes lead to a captcha retry, an inline error with a link, a banned-user event or a crash
 * report, and most cases end in the shared handleErrorMessage.
 */
package login;

import app.session.SessionFragment;

import signup.SignupFragment;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.os.Bundle;
import android.text.TextUtils;

import app.feed3.CaptchaVerifier;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;

import events.BannedUserEvent;

import callbacks.UserStore;

import com.google.android.recaptcha.RecaptchaAction;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.error.AuthorizeError;
import com.dorriren.preggie.data.error.DeviceNotFoundException;
import com.dorriren.preggie.data.model.BadRequestBody;
import com.dorriren.preggie.data.model.BadRequestData;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.mvi.HttpServerError;
import com.dorriren.preggie.domain.models.auth.AuthInfo;
import com.dorriren.preggie.domain.models.auth.AuthUser;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.Result;

import org.greenrobot.eventbus.EventBus;

public class SignInExistingPresenter extends SessionFragment implements SignInPresenterContract {
    private final CaptchaVerifier recaptchaClient;
    private final AnalyticsTracker analytics;
    private final UserStore sessionManager;
    private final UserRepository authRepository;
    /**
     * user, password and hasError make up the screen state, and onSaveInstanceState and attachView
     * round-trip them under the SAVED_ keys.
     */
    private AuthUser user;
    private String password;
    private boolean hasError;

    protected SignInExistingPresenter(DeeplinkHandler deeplinkHandlerImpl, UserRepository repository, DimensionUtils dimensionUtils, CaptchaVerifier recaptchaClient, AnalyticsTracker analytics, ProfileView session, UserStore sessionManager) {
        super(deeplinkHandlerImpl, repository, dimensionUtils, session);
        this.recaptchaClient = recaptchaClient;
        this.analytics = analytics;
        this.sessionManager = sessionManager;
        this.authRepository = repository;
    }

    @Override
    public SignInView getAttachedView() {
        return (SignInView) super.getAttachedView();
    }

    @Override
    public void attachView(SignInView signInView, Bundle savedState) {
        super.restoreSession(signInView, savedState);
        // Bundle values replace whatever loadUser or setPassword set earlier; without a bundle
        // those earlier values stay.
        if (savedState != null) {
            user = (AuthUser) savedState.getSerializable("SAVED_USER");
            password = savedState.getString("SAVED_PASSWORD");
            hasError = savedState.getBoolean("SAVED_ERROR");
        }
        // hasError is set only by auth code 541, so a restored screen keeps the error link in
        // place of the sign-up link.
        if (hasError) {
            getAttachedView().showErrorWithLink();
        } else {
            getAttachedView().showSignUpLink();
        }

        getAttachedView().showAccount(user);
        if (!TextUtils.isEmpty(password)) {
            getAttachedView().setEmailText(password, password.length() - 1);
            getAttachedView().focusEmailField(true);
        }

        analytics.sendScreenNameToAnalytics("SIGNIN_EXISTING");
    }

    @Override
    public void loadUser(AuthUser authUser) {
        this.user = authUser;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void onSignInClick() {
        // A click that arrives after the view has detached starts nothing.
        if (getAttachedView() == null) {
            return;
        }

        getAttachedView().hideKeyboard();

        getAttachedView().showProgressDialog(R.string.wip_signin);
        boolean isCaptchaRequired = authRepository.isRecaptchaRequired();
        login(isCaptchaRequired);
    }

    private void login(boolean captchaRequired) {
        if (getAttachedView() == null) {
            return;
        }

        getAttachedView().showProgressDialog(R.string.wip_signin, captchaRequired);

        Single<AuthInfo> authCall;
        // Email and password are captured here, so the error handler and the captcha lambda use
        // this attempt's values.
        String email = user.email;
        String password = this.password;

        if (captchaRequired) {
            // The dialog is hidden while the captcha check runs on the activity, and
            // signInWithCaptcha shows it again.
            getAttachedView().hideProgressDialog();

            // Only the first verification emission is used. A verification error becomes an empty
            // Result, so login goes ahead with a null token rather than failing, and the dialog
            // stops being cancellable once a result arrives.
            authCall = recaptchaClient
                    .verify(RecaptchaAction.LOGIN, getAttachedView().getBaseActivity())
                    .map(Result::of)
                    .firstOrError()
                    .onErrorReturnItem(Result.empty())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(this::disableProgressCancel)
                    .flatMap(captchaResult -> signInWithCaptcha(email, password, captchaResult));

        } else {
            authCall = authRepository.loginWithCredentials(email, password, null);
        }

        // Every path saves the session before onLoginSuccess. onTerminateDetach releases the
        // callback references when the chain ends or is disposed.
        authCall = authCall.flatMap(this::restoreAuthSession)
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach();

        // Errors from any stage, including saving the session, reach onLoginError with this
        // attempt's email.
        addRequest(authCall
                .subscribe(
                        this::onLoginSuccess,
                        throwable -> onLoginError(email, throwable)
                ));
    }

    private void disableProgressCancel(Result captchaResult) {
        getAttachedView().setProgressDialogCancellable(false);
    }

    private void onLoginError(String user, Throwable throwable) {
        handleError(throwable, user);
    }

    private SingleSource<AuthInfo> restoreAuthSession(AuthInfo authInfo) {
        return authRepository.saveAuthSession(authInfo.getCurrentUser(), authInfo.getAuthToken(), authInfo.getRefreshToken())
                .map(aBoolean -> withAuthInfo(authInfo, aBoolean));
    }

    /**
     * The Boolean from saveAuthSession is discarded, and the original AuthInfo goes on down the
     * chain.
     */
    private static AuthInfo withAuthInfo(AuthInfo authInfo, Boolean ignore) {
        return authInfo;
    }

    private SingleSource<AuthInfo> signInWithCaptcha(String user, String password, Result captchaResult) {
        getAttachedView().showProgressDialog(R.string.wip_signin);
        String captchaToken = (String) captchaResult.orNull();
        return authRepository.loginWithCredentials(user, password, captchaToken);
    }

    private void handleError(Throwable throwable, String user) {
        throwable.printStackTrace();
        if (getAttachedView() == null) {
            return;
        }

        getAttachedView().hideProgressDialog();

        // Only HTTP errors whose body code is 401 are inspected, and a captcha field code takes
        // priority over the auth code.
        if (throwable instanceof HttpServerError) {
            HttpServerError error = ((HttpServerError) throwable);
            BadRequestBody bodyError = error.getBadRequestBody();

            if (bodyError.code == 401) {
                Integer errorCode = bodyError.findFieldCode("auth");
                Integer captchaCode = bodyError.findFieldCode("captcha");
                // retry with a captcha token when the server asks for one
                if (captchaCode != null) {
                    // This starts a fresh attempt with a captcha token. The branch does not
                    // return, so handleErrorMessage below also runs for the current error.
                    login(true);
                } else if (errorCode != null && errorCode == 541) {
                    // The error flag is saved with the state, and this case skips the generic
                    // message.
                    hasError = true;
                    getAttachedView().showErrorWithLink();
                    analytics.sendErrorActionToAnalytics("SIGNIN");
                    return;
                } else if (errorCode != null && errorCode == 544) {
                    // For 544, reason and expiration default to null and 0 when the body has no
                    // data, the event goes to the default EventBus, and the generic message is
                    // skipped.
                    final BadRequestData bodyData = bodyError.data;
                    String reason = null;
                    int expiration = 0;

                    if (bodyData != null) {
                        reason = bodyData.reason;
                        expiration = bodyData.expiration;
                    }

                    EventBus.getDefault().post(new BannedUserEvent(user, reason, expiration));
                    return;
                } else if (errorCode != null && errorCode == 545) {
                    // Code 545 only records a crash report, then falls through to the generic
                    // message.
                    FirebaseCrashlytics.getInstance().recordException(new DeviceNotFoundException());
                }
            }

        } else if (throwable instanceof AuthorizeError) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }

        handleErrorMessage(throwable);
    }

    private void onLoginSuccess(AuthInfo authInfo) {
        // The old stored user is deleted before the new one is saved. View updates are skipped if
        // the view has detached, but the UserStore is cleared either way.
        session.deleteCurrentUser();

        CurrentUser currentUser = authInfo.getCurrentUser();
        session.saveUser(currentUser);
        if (getAttachedView() != null) {
            getAttachedView().hideProgressDialog();
            getAttachedView().navigateToMain();
        }

        sessionManager.clearUser();
    }

    @Override
    public void onSignUpClick() {
        // Opens sign-up prefilled with the current account's email.
        SignupFragment screen = SignupFragment.newInstance(user.email);
        navigateToFragment(screen);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These are the same keys that attachView reads back.
        outState.putSerializable("SAVED_USER", user);
        outState.putString("SAVED_PASSWORD", password);
        outState.putBoolean("SAVED_ERROR", hasError);
        super.onSaveInstanceState(outState);
    }
}
