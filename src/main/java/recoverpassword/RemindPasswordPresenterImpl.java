/*
 * Runs the reset flow for RemindPasswordFragment. It holds the current email, validates it, sends
 * the request through the inherited session and drives the view with the result. The email comes
 * from the fragment argument, from each formatted edit, or from saved state. responseEmail is set
 * only after a successful request, and once restored it returns the view straight to the sent
 * state. Unknown-email codes and one 401 case are handled here, and every other error goes to
 * handleErrorMessage. attachViewWithState must run first, because most methods cast
 * getAttachedView() without a null check.
 */
package recoverpassword;

import retrofit2.HttpException;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;
import helpers.EmailFormatter;
import events.BannedUserEvent;
import app.session.SessionFragment;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.BadRequestBody;
import com.dorriren.preggie.data.model.BadRequestData;
import com.dorriren.preggie.data.remote.answer.AnswerRecoveryPassword;
import com.dorriren.preggie.util.DimensionUtils;

import login.SignInFragment2;

import androidx.core.util.PatternsCompat;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class RemindPasswordPresenterImpl extends SessionFragment implements RemindPasswordPresenter {

    private static final String KEY_SAVED_EMAIL = "SAVED_EMAIL";
    private static final String KEY_SAVED_RESPONSE_EMAIL = "SAVED_RESPONSE_EMAIL";

    private final AnalyticsTracker analytics;
    /**
     * The latest formatted text, and it may be null or invalid until isEmailValid is checked.
     */
    private String email;
    /**
     * Non-empty only after a successful request; it decides whether a restored view shows the sent
     * state.
     */
    private String responseEmail;

    protected RemindPasswordPresenterImpl(DeeplinkHandler handler, UserRepository repository, DimensionUtils dimensionUtils, ProfileView profileView, AnalyticsTracker analyticsTracker) {
        super(handler, repository, dimensionUtils, profileView);
        this.analytics = analyticsTracker;
    }

    private boolean isEmailValid() {
        return !TextUtils.isEmpty(email) && PatternsCompat.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void onResetSuccess(AnswerRecoveryPassword answer) {
        ((RemindPasswordView) getAttachedView()).hideProgressDialog();
        // The address returned by the server is stored and shown, not the typed one.
        responseEmail = answer.email;
        ((RemindPasswordView) getAttachedView()).showEmailSent(responseEmail);
        ((RemindPasswordView) getAttachedView()).hideKeyboard();
    }

    private void onResetError(Throwable t) {
        t.printStackTrace();
        ((RemindPasswordView) getAttachedView()).hideProgressDialog();

        if (t instanceof HttpException) {
            BadRequestBody body = BadRequestBody.from((HttpException) t);

            // Both 404 and 400 are shown as an unknown email and reported with the version and the
            // numeric code.
            if (body.code == 404 || body.code == 400) {
                ((RemindPasswordView) getAttachedView()).showEmailNotFound();
                HashMap<String, String> map = new HashMap<>();
                map.put("version", "v3");
                map.put("code", String.valueOf(body.code));
                analytics.sendErrorActionToAnalytics("RECOVERY_USER_NOT_FOUND", map);
                return;
            }

            if (body.code == 401) {
                Integer code = body.findFieldCode("auth");
                // The null check comes before unboxing, since findFieldCode can return null.
                if (code != null && code == 544) {
                    String id = null;
                    int resend = 0;
                    BadRequestData requestData = body.data;
                    // Without data the event carries a null id and a resend value of 0.
                    if (requestData != null) {
                        id = requestData.reason;
                        resend = requestData.expiration;
                    }
                    // The typed email is posted, and the method returns without calling
                    // handleErrorMessage.
                    EventBus.getDefault().post(new BannedUserEvent(
                            email,
                            id,
                            resend));
                    return;
                }
            }
        }
        // Non-HTTP errors and any HTTP code not matched above fall through to here.
        handleErrorMessage(t);
    }

    @Override
    public void onEmailTextChanged(String currentText, int cursorPosition) {
        // The view is updated only when formatting changed the text, so an unchanged edit does not
        // feed back into the text watcher.
        EmailFormatter.Formatted r = EmailFormatter.format(currentText, cursorPosition);
        if (!TextUtils.equals(currentText, r.text) && getAttachedView() != null) {
            ((RemindPasswordView) getAttachedView()).setEmailText(r.text, r.cursor, false);
        }
        // Stored even when no view is attached, so a later submit uses it.
        email = r.text;
    }

    @Override
    public void requestPasswordReset() {
        // Without a view there is nowhere to show a result, so nothing is sent.
        if (getAttachedView() == null) {
            return;
        }

        if (!isEmailValid()) {
            ((RemindPasswordView) getAttachedView()).showInvalidEmailError();
            return;
        }

        ((RemindPasswordView) getAttachedView()).showProgressDialog(R.string.signup_message_loading);
        // Both the success path and the error path hide the progress dialog shown just above.
        addRequest(session.remindPassword(email)
                .subscribe(this::onResetSuccess, this::onResetError));
    }

    @Override
    public void setInitialEmail(@Nullable String initialEmail) {
        // An empty or malformed value leaves email unchanged, so it stays null when nothing valid
        // was passed.
        if (!TextUtils.isEmpty(initialEmail) && PatternsCompat.EMAIL_ADDRESS.matcher(initialEmail).matches()) {
            email = initialEmail;
        }
    }

    @Override
    public String getLogCallerName() {
        return helper.getString(R.string.log_tag_remindpwd_presenter);
    }

    @Override
    public void openEmailApp() {
        // Navigation passes the current email on to the sign-in screen.
        navigateToFragment(SignInFragment2.newInstance(email));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(KEY_SAVED_EMAIL, email);
        outState.putString(KEY_SAVED_RESPONSE_EMAIL, responseEmail);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void attachViewWithState(RemindPasswordView view, Bundle savedInstanceState) {
        super.restoreSession(view, savedInstanceState);

        // Saved values replace the email set earlier by setInitialEmail.
        if (savedInstanceState != null) {
            email = savedInstanceState.getString(KEY_SAVED_EMAIL);
            responseEmail = savedInstanceState.getString(KEY_SAVED_RESPONSE_EMAIL);
        }

        // Always set email text, so the cursor is always at the end
        ((RemindPasswordView) getAttachedView()).setEmailText(email, email == null ? 0 : email.length(), false);

        if (!TextUtils.isEmpty(responseEmail)) {
            ((RemindPasswordView) getAttachedView()).showEmailSent(responseEmail);
        }
        // The screen name is reported on every attach, including restores.
        sendScreenNameToAnalytics();
    }
    @Override
    public void sendScreenNameToAnalytics() {
        analytics.sendScreenNameToAnalytics("SIGNIN_REMINDPWD");
    }
}
