/*
 * Runs the sign-in screen's state: it chooses between a list of saved accounts and an
 * email/password form, tracks the form values, and carries out two login paths. Email login goes
 * through signIn, optionally with a reCAPTCHA token. Google login goes through openHelp, which
 * turns an account ID token into credentials. Both paths save the session, store the user and ask
 * the view to open the main screen. Every failure ends in handleSignInError, which picks a dialog,
 * field errors, a banned-user event or a captcha retry. Form state is written in
 * onSaveInstanceState and read back in attachView under the same keys.
 */
package login;

import mvp.BasePresenter;

import signup.SignupFragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.Single;

import android.os.Bundle;
import android.text.TextUtils;

import app.feed3.GoogleSignInHelper;
import app.feed3.CaptchaVerifier;

import app.contract.AnalyticsTracker;
import app.contract.ProfileView;
import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.error.AuthorizeError;
import com.dorriren.preggie.data.error.DeviceNotFoundException;
import com.dorriren.preggie.data.error.GoogleSignInError;
import com.dorriren.preggie.data.model.BadRequestBody;
import com.dorriren.preggie.data.model.BadRequestData;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.mvi.HttpServerError;
import com.dorriren.preggie.domain.models.auth.AuthInfo;
import com.dorriren.preggie.domain.models.auth.AuthUser;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.Result;

import events.BannedUserEvent;

import helpers.EmailFormatter;

import callbacks.UserStore;

import java.util.ArrayList;
import java.util.List;

public class SignInPresenter extends BasePresenter<SignInView2> implements SignInPresenter2 {

    /**
     * Latest email as formatted by onEmailChanged; it is captured by signIn and passed on to
     * sign-up.
     */
    private String email;

    private String password;

    /**
     * True while the login form, not the account list, is on screen; it decides what attachView
     * and onBackPressed show.
     */
    private boolean emailShowed;

    /**
     * Set only by auth error 541, so a restored view shows the field errors again.
     */
    private boolean errorShown;

    /**
     * Null means not loaded yet, which makes attachView load the list; an empty list means no
     * accounts exist.
     */
    private ArrayList savedUsers = null;

    private final UserStore navigator;

    private final GoogleSignInHelper googleSignInClient;

    private final CaptchaVerifier recaptchaClient;

    private final AnalyticsTracker analytics;

    /**
     * For Google login, email holds the Google ID token and password holds the reCAPTCHA token or
     * null, as built in getRecaptchaToken.
     */
    static class Credentials {
        String email;
        String password;

        public Credentials(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    /**
     * Protected, so it is built through SignInPresenterFactory in this package.
     */
    protected SignInPresenter(DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils, CaptchaVerifier recaptchaClient, AnalyticsTracker analyticsTracker, ProfileView appLogger, GoogleSignInHelper googleSignInClient, UserStore navigator) {
        super(deeplinkHandler, userRepository, dimensionUtils, appLogger);
        this.recaptchaClient = recaptchaClient;
        this.analytics = analyticsTracker;
        this.googleSignInClient = googleSignInClient;
        this.navigator = navigator;
    }

    @Override
    public void attachView(final SignInView2 view, Bundle savedState) {
        // The view is bound before state is restored, since every branch below calls getView().
        super.bindView(view, savedState);
        if (savedState != null) {
            this.savedUsers = (ArrayList) savedState.getSerializable("SAVED_USERS");
            this.email = savedState.getString("SAVED_EMAIL");
            this.password = savedState.getString("SAVED_PASSWORD");
            this.emailShowed = savedState.getBoolean("SAVED_EMAIL_SHOWED");
            this.errorShown = savedState.getBoolean("SAVED_ERROR");
        }
        // There are three cases. If the form was shown, its fields and errors are restored. If
        // there is no list yet, it is loaded. If a list is present, it is shown without reloading.
        // For example, restoring with emailShowed false and two saved users shows the list and
        // logs SIGNIN_EXISTING.
        if (this.emailShowed) {
            getView().setEmail(this.email, this.email == null ? 0 : this.email.length());
            getView().setPassword(this.password, this.password == null ? 0 : this.password.length());
            getView().showLoginForm();
            if (this.errorShown) {
                getView().showFieldErrors();
            } else {
                getView().clearFieldErrors();
            }
            // The screen name is sent only when the list is known to be empty, not when it was
            // never loaded.
            if (this.savedUsers != null && this.savedUsers.isEmpty()) {
                this.analytics.sendScreenNameToAnalytics("SIGNIN_PURE");
            }
        } else if (this.savedUsers == null) {
            getView().hideIntroAnimated();
            this.loadSavedUsers();
        } else {
            showUserList();
            getView().showAccountList();
            this.analytics.sendScreenNameToAnalytics("SIGNIN_EXISTING");
        }
    }

    @Override
    public void onContinue() {
        if (getView() == null) return;

        getView().hideKeyboard();
        getView().showProgressDialog(R.string.authorization_progress);

        // signIn shows the progress dialog again, this time with the recaptcha flag.
        signIn(authRepository.isRecaptchaRequired());
    }

    @Override
    public void openSignUp() {
        // Sign-up is prefilled with the current email, which may be null.
        navigateTo(SignupFragment.newInstance(email));
    }

    @Override
    public void onPasswordChanged(String password) {
        this.password = password;
    }

    @Override
    public void removeAccount(AuthUser user) {
        // Needs a loaded list; removing the last account switches to the form, and the repository
        // deletion below runs in both cases.
        savedUsers.remove(user);
        if (savedUsers.isEmpty()) {
            getView().showLoginForm();
        } else {
            getView().setAccounts(savedUsers);
        }
        // remove the saved account
        accountRepository.deleteUser(user);
    }

    @Override
    public void openHelp() {
        // The reCAPTCHA need is read before the view check and reused for the whole Google chain.
        boolean needRecaptcha = authRepository.isRecaptchaRequired();

        if (getView() == null) return;

        getView().hideKeyboard();

        getView().showProgressDialog(R.string.authorization_progress, needRecaptcha);

        // The chain runs Google sign-in, then takes the ID token (a missing token fails with
        // GoogleSignInError), then the optional reCAPTCHA, token login and session save, then
        // switches to the main thread. doAfterSuccess runs after the subscriber, so saveAuthUser
        // stores the user before onUserLoggedIn updates the navigator. Every error goes to
        // handleBannedUser.
        addDisposable(googleSignInClient.SignIn(getView().getBaseActivity())
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(account -> {
                    String idToken = account.getIdToken();
                    if (idToken == null) throw new GoogleSignInError();
                    return idToken;
                })
                .flatMap(idToken -> getRecaptchaToken(needRecaptcha, idToken))
                .flatMap(this::loginWithCredentials)
                .flatMap(this::continueSignInFromGoogle)
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterSuccess(this::onUserLoggedIn)
                .subscribe(this::saveAuthUser, this::handleBannedUser)
        );
    }

    @Override
    public void onEmailChanged(String text, int cursor) {
        if (getView() == null) return;
        // Text equal to the stored email is ignored, so repeated reports of the same value do no
        // work.
        if (TextUtils.equals(text, this.email)) {
            return;
        }
        EmailFormatter.Formatted result = EmailFormatter.format(text, cursor);
        // Text is pushed back, with the formatter's cursor, only when formatting changed it; the
        // stored email is the formatted text either way.
        if (!TextUtils.equals(text, result.text)) {
            if (getView() != null) {
                getView().setEmail(result.text, result.cursor);
            }
        }
        this.email = result.text;
    }

    @Override
    public void addAccount() {
        if (getView() == null) return;
        // The fields are cleared before the form appears, so the new account starts empty.
        clearFields();
        emailShowed = true;
        getView().showLoginForm();
    }

    @Override
    public void selectAccount(AuthUser user) {
        // Opens a separate SignInFragment for the chosen account instead of filling this form.
        navigateTo(SignInFragment.newInstance(user));
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when the form sits over a non-empty list, and it returns to that
        // list; otherwise the base class decides.
        if (emailShowed && this.savedUsers != null && !this.savedUsers.isEmpty()) {
            showUserList();
            emailShowed = false;
            getView().showAccountList();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void loadEmail(String email) {
        // A null or empty email changes nothing; a real one also switches to the form.
        if (!TextUtils.isEmpty(email)) {
            this.email = email;
            emailShowed = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys must match those read in attachView; the password is saved as well.
        outState.putSerializable("SAVED_USERS", this.savedUsers);
        outState.putString("SAVED_EMAIL", this.email);
        outState.putString("SAVED_PASSWORD", this.password);
        outState.putBoolean("SAVED_EMAIL_SHOWED", this.emailShowed);
        outState.putBoolean("SAVED_ERROR", this.errorShown);
        super.onSaveInstanceState(outState);
    }

    private void showUserList() {
        getView().setAccounts(this.savedUsers);
    }

    /**
     * Both values are nulled and pushed to the view with cursor 0.
     */
    private void clearFields() {
        this.email = null;
        getView().setEmail(this.email, 0);
        this.password = null;
        getView().setPassword(this.password, 0);
    }

    private void loadSavedUsers() {
        // onTerminateDetach drops references to the downstream once the source ends, and results
        // arrive on the main thread.
        addDisposable(accountRepository.getAuthUsers()
                .onTerminateDetach()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSavedUsers, this::onSavedUsersFailed)
        );
    }

    private void showSavedUsers(List savedUsers) {
        // Copied into an ArrayList so that removeAccount can later remove entries from it.
        this.savedUsers = new ArrayList<>(savedUsers);
        if (!savedUsers.isEmpty()) {
            showUserList();
            emailShowed = false;
            getView().showAccountList();
            getView().showAccountsAnimated();
            this.analytics.sendScreenNameToAnalytics("SIGNIN_EXISTING");
        } else {
            emailShowed = true;
            getView().showLoginForm();
            getView().showFormAnimated();
            this.analytics.sendScreenNameToAnalytics("SIGNIN_PURE");
        }
    }

    private void onSavedUsersFailed(Throwable error) {
        // Failure falls back to the same form as an empty result, except that savedUsers stays
        // null.
        emailShowed = true;
        getView().showLoginForm();
        getView().showFormAnimated();
        this.analytics.sendScreenNameToAnalytics("SIGNIN_PURE");
    }

    private void signIn(final boolean needRecaptcha) {
        if (getView() == null) return;

        getView().showProgressDialog(R.string.authorization_progress, needRecaptcha);

        // The values are copied now, so later edits don't change the request and the error handler
        // gets the email that was sent.
        final String email = this.email;
        final String password = this.password;

        Single<AuthInfo> authSingle;
        if (needRecaptcha) {
            // The progress dialog is hidden while verification runs and shown again once a token
            // arrives.
            getView().hideProgressDialog();

            // Only the first verification result is used. A verification error becomes an empty
            // Result, so login is still attempted with recaptcha.get().
            authSingle = recaptchaClient.verify(RecaptchaAction.LOGIN, getView().getBaseActivity())
                    .firstOrError()
                    .map(Result::of)
                    .onErrorReturnItem(Result.empty())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(recaptcha -> {
                        // Once a token is in hand, the progress dialog can no longer be cancelled.
                        getView().setProgressDialogCancellable(false);
                    })
                    .flatMap(recaptcha -> {
                        getView().showProgressDialog(R.string.authorization_progress);
                        return authRepository.loginWithCredentials(email, password, (String) recaptcha.get());
                    });
        } else {
            authSingle = authRepository.loginWithCredentials(email, password, null);
        }

        // On success the session is saved, saveAuthUser runs, and navigateToMain runs after it;
        // failures carry the captured email.
        addDisposable(authSingle
                .flatMap(this::continueSignIn)
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterSuccess(this::navigateToMain)
                .subscribe(this::saveAuthUser, error -> onSignInFailed(email, error))
        );
    }

    private void onSignInFailed(String email, Throwable error) {
        handleSignInError(error, email);
    }

    private SingleSource<AuthInfo> continueSignIn(AuthInfo authInfo) {
        return authRepository.saveAuthSession(authInfo.getCurrentUser(), authInfo.getAuthToken(), authInfo.getRefreshToken())
                .map(b -> authInfo);
    }

    private void handleSignInError(Throwable throwable, String email) {
        throwable.printStackTrace();

        // Without a view nothing else happens, not even handleError.
        if (getView() == null) return;

        getView().hideProgressDialog();

        // Google sign-in and authorize errors are recorded, then still reach handleError at the
        // end.
        if (throwable instanceof GoogleSignInError ||
                throwable instanceof AuthorizeError) {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } else if (throwable instanceof ApiException) {
            // ApiException always returns here: a cancelled Google sign-in stays silent, and any
            // other status shows a dialog and focuses the email with errors cleared.
            if (((ApiException) throwable).getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                getView().showErrorDialog();
                getView().focusEmail(true);
            }
            return;
        } else if (throwable instanceof HttpServerError) {
            BadRequestBody body = ((HttpServerError) throwable).getBadRequestBody();
            // Only body code 401 is looked at more closely; other server errors go straight to
            // handleError.
            if (body.code == 401) {
                Integer errorCode = body.findFieldCode("auth");
                Integer captchaErrorCode = body.findFieldCode("captcha");

                // A captcha field code starts a new signIn with reCAPTCHA, and this error still
                // falls through to handleError afterwards.
                if (captchaErrorCode != null) {
                    signIn(true);
                } else if (errorCode != null && errorCode == 541) {
                    errorShown = true;
                    getView().showFieldErrors();
                    this.analytics.sendErrorActionToAnalytics("SIGNIN");
                    return;
                } else if (errorCode != null && errorCode == 544) {
                    BadRequestData data = body.data;

                    // When the body has no data, the reason stays null and the expiration stays 0.
                    String reason = null;
                    int expiration = 0;

                    if (data != null) {
                        reason = data.reason;
                        expiration = data.expiration;
                    }

                    // show banned user dialog
                    org.greenrobot.eventbus.EventBus.getDefault().post(new BannedUserEvent(email, reason, expiration));
                    return;
                } else if (errorCode != null && errorCode == 545) {
                    // Recorded, then also shown through handleError below.
                    FirebaseCrashlytics.getInstance().recordException(new DeviceNotFoundException());
                }
            }
        }

        // Fallback for every case that did not return above.
        handleError(throwable);
    }

    private void navigateToMain(AuthInfo info) {
        // Runs after saveAuthUser through doAfterSuccess, and clears the navigator's user.
        navigator.clearUser();
    }

    private void saveAuthUser(AuthInfo authInfo) {
        // The previous current user is deleted before the new one is saved, and storage is updated
        // even when the view is gone.
        accountRepository.deleteCurrentUser();
        CurrentUser user = authInfo.getCurrentUser();
        accountRepository.saveUser(user);

        if (getView() != null) {
            getView().hideProgressDialog();
            getView().navigateToMain();
        }
    }

    private SingleSource<Credentials> getRecaptchaToken(boolean needRecaptcha, String token) {
        if (needRecaptcha) {
            // Pairs the Google ID token with the first verification token; without reCAPTCHA the
            // second part is null.
            return recaptchaClient.verify(RecaptchaAction.LOGIN, getView().getBaseActivity())
                    .map(s -> new Credentials(token, s))
                    .firstOrError();
        } else {
            return Single.just(new Credentials(token, null));
        }
    }

    private SingleSource<AuthInfo> loginWithCredentials(Credentials credentials) {
        // Passes the ID token and the reCAPTCHA token, not an email and password.
        return authRepository.loginWithToken(credentials.email, credentials.password);
    }

    private SingleSource<AuthInfo> continueSignInFromGoogle(AuthInfo authInfo) {
        // Same session save as continueSignIn, keeping authInfo for the steps that follow.
        return authRepository.saveAuthSession(
                authInfo.getCurrentUser(),
                authInfo.getAuthToken(),
                authInfo.getRefreshToken())
                .map(c -> authInfo);
    }

    private void onUserLoggedIn(AuthInfo authInfo) {
        // Runs after saveAuthUser in the Google chain.
        navigator.updateUser(authInfo.getCurrentUser());
    }

    private void handleBannedUser(Throwable error) {
        // Handles every Google-flow error, not only bans. A fixed text is passed where the email
        // normally goes, and only the 544 branch uses that argument.
        handleSignInError(error, "забаненного пользователя, логин через гугл аккаунт");
    }

}
