/*
 * Drives the email sign-up screen: it keeps the typed name, email and password, validates them on
 * submit, and runs an email check followed by a password check through the session before moving
 * on to the location step and then the GDPR screen. Email input arrives as a combined stream of a
 * flag and a text state. Each change is reformatted, clears the email error and is matched against
 * a list of known domains to offer up to four completions. The domain list is fetched from the
 * session once, persisted in the state store under the screen tag, and reloaded from there when
 * the screen is recreated. Server errors become field errors, an alert, or a wrong-email dialog
 * whose answer comes back through the fragment-result handler.
 */
package app.registration;

import retrofit2.HttpException;

import recoverpassword.RemindPasswordFragment;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.ObservableSource;

import reactive.RxSchedulers;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import app.session.SessionFragment;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.SavedStateStore;
import app.contract.UserRepository;

import app.hilt3.GdprFragment;
import app.helpers.TextMarkupHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.BadRequestBody;
import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.data.model.auth.ScreenAccountInfo;
import com.dorriren.preggie.data.model.room.entity.post.SavedState;
import com.dorriren.preggie.data.remote.answer.registration.AnswerCheckEmail;
import com.dorriren.preggie.domain.models.auth.WrongEmailResolution;
import com.dorriren.preggie.domain.models.registration.EmailDomainItem;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.PlayServicesChecker;
import com.dorriren.preggie.util.AppResources;

import helpers.EmailFormatter;

import java.util.ArrayList;
import java.util.HashMap;

import ui.signup.AllowLocationFragment;

import login.SignInFragment2;

import java.util.Collections;

import ui.wrongemail.WrongEmailFragment;

import android.util.Patterns;

public class SignUpAccountPresenter extends SessionFragment<RegistrationView> implements RegistrationPresenter {

    private final AnalyticsTracker analytics;
    private final SavedStateStore stateStore;
    /**
     * Latest field values, updated by the change callbacks and written to and read back from the
     * instance-state bundle.
     */
    private String savedName;
    private String savedEmail;
    private String savedPassword;
    /**
     * Known email domains, each read back as a String; null until fetched from the session or
     * restored from the state store.
     */
    private ArrayList allDomains;
    /**
     * EmailDomainItem entries currently shown; cleared and refilled in place rather than replaced.
     */
    private ArrayList domainSuggestions;
    private boolean suggestionsEnabled;

    protected SignUpAccountPresenter(DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils, ProfileView profileView, AnalyticsTracker analytics, SavedStateStore stateStore) {
        super(deeplinkHandler, userRepository, dimensionUtils, profileView);
        this.analytics = analytics;
        this.stateStore = stateStore;
    }

    /**
     * Closes the screen only when Google Play services report available; otherwise it does
     * nothing.
     */
    private void ensureLocationPermission() {
        boolean isPlayServicesAvailable = PlayServicesChecker.isPlayServicesAvailable(AppResources.getContext());
        if(isPlayServicesAvailable) {
            getAttachedView().closeScreen();
        }
    }

    private void loadCoordinates() {
        // The location result goes to onLocationReceived and a failure to onLocationError; both
        // hide the progress dialog and navigate onward.
        addRequest(
                session.getCurrentLocation()
                        .subscribe(this::onLocationReceived, this::onLocationError)
        );
    }

    private void updateDomainSuggestions(String email) {
        // Skipped while no view is attached and until initDomains has created both lists.
        if(getAttachedView() == null || domainSuggestions == null || allDomains == null) {
            return;
        }
        domainSuggestions.clear();

        if(TextUtils.isEmpty(email)) {
            getAttachedView().showDomainSuggestions(domainSuggestions);
            return;
        }

        int asPosRelative = email.indexOf("@");
        int asPosLast = email.length() - 1;
        // A suggestion needs an @ that is not the last character. For "ann@" the list stays empty;
        // for "ann@gm" the login part is "ann@" and the domain part is "gm".
        if(asPosRelative > -1 && asPosRelative < asPosLast && !allDomains.isEmpty()) {
            String emailLoginPart = email.substring(0, asPosRelative + 1);
            String emailDomainPart = email.substring(asPosRelative + 1);

            for(int i = 0; i < allDomains.size(); i++) {
                // Caps the list at four. With the part "gm", only the first four matching domains,
                // in list order, are kept.
                if(domainSuggestions.size() >= 4) {
                    break;
                }
                String domain = (String)allDomains.get(i);
                if(TextUtils.isEmpty(domain)) {
                    continue;
                }
                if(domain.startsWith(emailDomainPart)) {
                    if(TextUtils.equals(domain, emailDomainPart)) {
                        domainSuggestions.clear();
                        break;
                    }
                    String newEmailTyped = emailLoginPart + domain;
                    // Each item carries the full completed address and the position of the @.
                    domainSuggestions.add(new EmailDomainItem(newEmailTyped, asPosRelative));
                }
            }
        }

        getAttachedView().showDomainSuggestions(domainSuggestions);
    }

    private boolean isEmailValid() {
        return !TextUtils.isEmpty(savedEmail) && Patterns.EMAIL_ADDRESS.matcher(savedEmail).matches();
    }

    private void saveDomainState() {
        // Stores the domain list under the screen's tag with the current time, so a recreated
        // screen can restore it without asking the session again. restoreDomains reads the same
        // key.
        Bundle state = new Bundle();
        state.putStringArrayList("SAVED_ALL_DOMAINS", allDomains);
        SavedState savedState = new SavedState(customTag, System.currentTimeMillis(), null, null, null, state);
        stateStore.saveState(savedState);
    }

    private Maybe<SavedState> loadSavedState() {
        return stateStore.observeState(customTag);
    }

    private void onLocationReceived(LocationCoordinates coordinates) {
        if(getAttachedView() != null) {
            getAttachedView().hideProgressDialog();
        }
        session.setLocation(coordinates);
        navigateToFragment(GdprFragment.newInstance());
    }

    /**
     * A failed fetch still moves on: to AllowLocationFragment when the session asks for it,
     * otherwise to the GDPR screen.
     */
    private void onLocationError(Throwable t) {
        t.printStackTrace();
        if(getAttachedView() != null) {
            getAttachedView().hideProgressDialog();
        }
        if(session.needShowLocationFragment()) {
            navigateToFragment(new AllowLocationFragment());
        } else {
            navigateToFragment(GdprFragment.newInstance());
        }
    }

    private void handleSignUpError(Throwable throwable) {
        if(getAttachedView() == null) {
            return;
        }
        getAttachedView().hideProgressDialog();
        boolean handled = false;
        // Checked in order: connectivity first, then HTTP error bodies. Anything not matched below
        // ends in the generic server error.
        if(isNetworkError(throwable)) {
            getAttachedView().showAlertView(R.string.message_no_internet);
            handled = true;
        } else if (throwable instanceof HttpException) {
            BadRequestBody badRequest = BadRequestBody.from((HttpException) throwable);
            // A 400 can flag both fields at once, so both checks run. A 400 naming neither field
            // falls through to the generic error.
            if (badRequest.code == 400) {
                Integer passwordErrorCode = badRequest.findFieldCode("password");
                Integer emailErrorCode = badRequest.findFieldCode("email");
                if (passwordErrorCode != null && getAttachedView() != null) {
                    getAttachedView().showPasswordError();
                    handled = true;
                }
                // Email error code 503 is also reported to analytics as a mistyped address before
                // the field error is shown.
                if(emailErrorCode != null) {
                    // email validation
                    if(emailErrorCode == 503) {
                        HashMap metadata = new HashMap();
                        metadata.put("type", "email mistyped");
                        analytics.sendErrorActionToAnalytics("SIGNUP_ACCOUNT", metadata);
                    }
                    if(getAttachedView() != null) {
                        getAttachedView().showEmailValidationError();
                        handled = true;
                    }
                }
            } else if (badRequest.code == 409) {
                getAttachedView().showEmailInUseError();
                handled = true;
                showFragment(
                        WrongEmailFragment.newInstance(savedEmail),
                        "REQUEST_CODE_AUTH3_WRONG_EMAIL"
                );
                HashMap metadata = new HashMap();
                metadata.put("type", "email is used");
                analytics.sendErrorActionToAnalytics("SIGNUP_ACCOUNT", metadata);
            }
        }
        if(!handled) {
            navigator.showError(R.string.message_server_error_1);
            throwable.printStackTrace();
        }
    }

    private void initDomains() {
        // Fetches from the session only when nothing was restored, and saves the fetched list at
        // once; a restored list is not saved again.
        if(allDomains == null || allDomains.isEmpty()) {
            allDomains = session.getAuthOptions();
            saveDomainState();
        }
        if(domainSuggestions == null) {
            domainSuggestions = new ArrayList();
        }
        // Recomputes suggestions for the email the view currently holds.
        updateDomainSuggestions(
                getAttachedView()
                        .getEmail()
        );
    }

    private void showAccountInfo(ScreenAccountInfo info) {
        getAttachedView().showAccountInfo(info);
    }

    private static void recordCrash(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    private CompletableSource restoreDomains(SavedState state) {
        // A saved entry with no bundle leaves allDomains as it was, so initDomains refetches it
        // when it is still null or empty.
        if(state.getState() != null) {
            allDomains = state.getState().getStringArrayList("SAVED_ALL_DOMAINS");
        }
        // Completes at once so the chain in attachView goes on to initDomains.
        return Completable.complete();
    }

    private void reportRestoreError(Throwable throwable) {
        logState("restoration reg account info state ERROR: " + throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    private void reportRestoreFailure(Throwable throwable) {
        logState("restoration reg account info state ERROR: " + throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    private void handleEmailDomainUpdate(Pair states) {
        // The pair comes from bindInputObservables: first is the flag from the input-state stream,
        // second is the text state with its text and cursor.
        String email = ((RegistrationPresenter.TextState)states.second).text;
        int cursorPosition = ((RegistrationPresenter.TextState)states.second).cursorPosition;
        boolean isHardwareKeyboard = (Boolean)states.first;

        boolean newEmail = false;
        // Only changed text is reformatted, and the formatted value, not the raw one, becomes
        // savedEmail and drives the suggestions. When formatting changes the text, the view gets
        // the new text and cursor.
        if(!TextUtils.equals(savedEmail, email)) {
            newEmail = true;
            getAttachedView().hideEmailError();
            EmailFormatter.Formatted markupResult = EmailFormatter.format(email, cursorPosition);
            updateDomainSuggestions(markupResult.text);
            savedEmail = markupResult.text;
            if(!TextUtils.equals(savedEmail, email)) {
                getAttachedView().setEmail(markupResult.text, markupResult.cursor);
            }
        }

        // With the flag set, suggestions stay visible. They are recomputed here only when the text
        // did not change, since changed text was already handled above.
        if(isHardwareKeyboard) {
            if(!newEmail) {
                updateDomainSuggestions(email);
            }
        } else {
            // With the flag cleared, suggestions are emptied, including any just computed above. A
            // non-empty address that fails the pattern then shows the validation error.
            if(domainSuggestions == null) {
                domainSuggestions = new ArrayList();
            } else {
                domainSuggestions.clear();
            }
            getAttachedView().showDomainSuggestions(domainSuggestions);

            if(!TextUtils.isEmpty(savedEmail) && !isEmailValid()) {
                getAttachedView().showEmailValidationError();
            }
        }
    }

    private void onRegistrationResult(Boolean passwordAccepted) {
        if(getAttachedView() == null) {
            return;
        }
        getAttachedView().hideProgressDialog();
        // False from the password check shows the password error and keeps the user here. True
        // stores the account, marks the profile filled and starts the location step.
        if(!passwordAccepted) {
            getAttachedView().showPasswordError();
        } else {
            session.setAccountInfo(savedName, savedEmail, savedPassword);
            session.setProfileFilled(true);
            loadCoordinates();
        }
    }

    private boolean isPasswordValid() {
        // Six characters minimum: "abcde" fails and "abcdef" passes. Null or empty also fails.
        return !TextUtils.isEmpty(savedPassword) && savedPassword.length() >= 6;
    }

    /**
     * The email-check answer is not read; flatMap switches to the password check once checkEmail
     * emits. A failed email check skips it and goes to handleSignUpError.
     */
    private ObservableSource<Boolean> requestEmailCheck(AnswerCheckEmail checkEmail) {
        return session.checkPassword(savedPassword);
    }

    @Override
    public void initWithEmailError(boolean isEmailError) {
        suggestionsEnabled = isEmailError;
    }

    @Override
    public void clearEmail() {
        if (getAttachedView() == null) {
            return;
        }

        ensureLocationPermission();
    }

    @Override
    public void selectDomain(int position) {
        if (getAttachedView() != null) {
            // An out-of-range position picks nothing, but the list is cleared either way.
            if(domainSuggestions.size() > position) {
                String domain = ((EmailDomainItem)domainSuggestions.get(position)).email;
                // The cursor goes to the end of the chosen address, and focus moves to the name
                // field.
                getAttachedView().setEmail(domain, domain.length());
                getAttachedView().focusName();
            }
            domainSuggestions.clear();
            getAttachedView().showDomainSuggestions(domainSuggestions);
        }
    }

    public void goToLogin() {
        // A null name pops every entry, back to the start screen that opens the auth screens.
        navigator.popBackStackToTags(
                Collections.singletonList(
                        null
                )
        );
        navigateToFragment(SignInFragment2.newInstance(savedEmail));
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess result) {
        // Both branches read the request code from the result.
        if (TextUtils.equals("REQUEST_CODE_ACCOUNT_CHOOSE", result.getRequestCode())) {
            String email = result.getResult().getString("authAccount");
            onAccountChosen(email);
        } else if(result.getRequestCode().equals("REQUEST_CODE_AUTH3_WRONG_EMAIL")) {
            WrongEmailResolution resolution = (WrongEmailResolution)result.getResult().getSerializable("RESULT_RESOLUTION");
            // No resolution behaves like TRY_AGAIN and returns focus to the email field.
            if(resolution == null) {
                getAttachedView().focusEmail();
            } else {
                switch (resolution) {
                    case LOG_IN:
                        goToLogin();
                        break;
                    case TRY_AGAIN:
                        getAttachedView().focusEmail();
                        break;
                    case PASSWORD_RECOVER:
                        openPasswordRecovery();
                        break;
                }
            }
        }
        // Runs for every result, matched or not.
        super.handleFragmentResult(result);
    }

    @Override
    public void bindInputObservables(Observable emailInputState, Observable emailTextState) {
        addRequest(
                Observable
                        .combineLatest(emailInputState, emailTextState, (aBoolean, textState) -> new Pair(aBoolean, textState))
                        .distinctUntilChanged()
                        .subscribe(event -> {
                            handleEmailDomainUpdate((Pair)event);
                        })
        );
    }

    @Override
    public void onPasswordChanged(String text) {
        savedPassword = text;
        if (getAttachedView() == null) {
            return;
        }
        getAttachedView().hidePasswordError();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same keys that attachView reads back when savedInstanceState is not
        // null.
        outState.putString("SAVED_NAME", savedName);
        outState.putString("SAVED_EMAIL", savedEmail);
        outState.putString("SAVED_PASSWORD", savedPassword);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSubmit() {
        // Every check runs before returning, so each invalid field shows its error at once.
        boolean correct = true;

        if(!isEmailValid()) {
            getAttachedView().showEmailValidationError();
            correct = false;
        }

        if(TextUtils.isEmpty(savedName)) {
            getAttachedView().showNameError();
            correct = false;
        }

        if(!isPasswordValid()) {
            getAttachedView().showPasswordTooShortError();
            correct = false;
        }

        // If the profile is already filled with exactly these three values, nothing is sent again:
        // the flow jumps to the location step or GDPR and the method returns. This covers coming
        // back from the next screen and submitting unchanged.
        if (session.isProfileFilled()) {
            if(TextUtils.equals(session.getEmail(), savedEmail) &&
                    TextUtils.equals(session.getName(), savedName) &&
                    TextUtils.equals(session.getPassword(), savedPassword)) {
                if (session.needShowLocationFragment()) {
                    loadCoordinates();
                } else {
                    navigateToFragment(GdprFragment.newInstance());
                }
                correct = false;
            }
        }

        if(!correct) {
            return;
        }

        // Marked unfilled before the request; onRegistrationResult marks it filled only after the
        // password check succeeds.
        session.setAccountInfo(savedName, savedEmail, savedPassword);
        session.setProfileFilled(false);
        getAttachedView().showProgressDialog(R.string.progress_checking_email);

        addRequest(
                session.checkEmail(savedEmail)
                        .flatMap(this::requestEmailCheck)
                        .subscribe(this::onRegistrationResult, this::handleSignUpError)
        );
    }

    public void onAccountChosen(String accountName) {
        // A null account name sets the cursor to 0 instead of reading its length.
        getAttachedView().setEmail(accountName, accountName == null ? 0 : accountName.length());
        getAttachedView().focusNameDelayed();
    }

    @Override
    public void onNameChanged(String text) {
        savedName = text;
        if (getAttachedView() == null) {
            return;
        }
        getAttachedView().hideNameError();
    }

    @Override
    public void sendScreenNameToAnalytics() {
        analytics.sendScreenNameToAnalytics("SIGNUP_ACCOUNT");
    }

    public void openPasswordRecovery() {
        navigateToFragment(RemindPasswordFragment.newInstance(savedEmail));
    }

    @Override
    public void attachView(RegistrationView view, Bundle savedInstanceState) {
        // Restores the base session state before any session call below.
        super.restoreSession(view, savedInstanceState);

        // Account info loads only for supported locales, and a failure is only recorded to
        // Crashlytics.
        if(session.isLocaleSupported()) {
            addRequest(
                    session.getAccountInfoScreen()
                        .subscribe(this::showAccountInfo, SignUpAccountPresenter::recordCrash)
            );
        }

        if(savedInstanceState != null) {
            savedName = savedInstanceState.getString("SAVED_NAME");
            savedEmail = savedInstanceState.getString("SAVED_EMAIL");
            savedPassword = savedInstanceState.getString("SAVED_PASSWORD");
            // The saved entry is read on the io scheduler, and initDomains runs on the main thread
            // because it updates the view. A read error is logged and turned into completion, and
            // an empty result also completes, so initDomains runs in those cases too and refetches
            // from the session.
            addRequest(
                    loadSavedState()
                            .subscribeOn(RxSchedulers.io())
                            .flatMapCompletable(this::restoreDomains)
                            .doOnError(this::reportRestoreError)
                            .onErrorComplete()
                            .observeOn(RxSchedulers.mainThread())
                            .subscribe(this::initDomains, this::reportRestoreFailure)
            );
        } else {
            // With no saved state, the fields start from the session's stored account info.
            savedName = session.getName();
            savedEmail = session.getEmail();
            savedPassword = session.getPassword();
            initDomains();
        }
        // Each field is pushed to the view with the cursor at its end, or at 0 for null.
        getAttachedView().setName(savedName, savedName == null ? 0 : savedName.length());
        getAttachedView().setEmail(savedEmail, savedEmail == null ? 0 : savedEmail.length());
        getAttachedView().setPassword(savedPassword, savedPassword != null ? savedPassword.length() : 0);

        loadFragmentResults();

        sendScreenNameToAnalytics();
    }
}
