/*
 * Drives the recovery screen's two flows. Sending a reminder loads the current user, requests a
 * reminder for that user's email, then logs analytics and shows the sent dialog; failures go
 * through the base handleError with RecoveryErrorListener. Submitting a change calls
 * changePassword with the three form values, then shows a success dialog and clears the form. On
 * an HTTP error it instead parses a ValidationError body and maps its auth or new_password1 code
 * to an error dialog, falling back to a toast. Requests are registered through addRequest, and
 * every view call casts to RecoveryView.
 */
package recovery;

import retrofit2.HttpException;
import retrofit2.Response;

import io.reactivex.rxjava3.core.SingleSource;

import android.text.TextUtils;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.UserRepository;

import app.helpers.TextMarkupHelper;
import com.dorriren.preggie.util.AppResources;

import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.answer.AnswerRecoveryPassword;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.data.remote.answer.registration.ValidationError;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.DimensionUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * The presenter of the password recovery screen.
 */
public class RecoveryPresenter extends BasePresenter implements BaseFragmentPresenter {

    private final FamilyUseCase api;
    private final AnalyticsTracker analytics;

    @Inject
    public RecoveryPresenter(
            FamilyUseCase familyUseCaseApi,
            UserRepository repository,
            DeeplinkHandler deeplinkHandler,
            AnalyticsTracker analyticsTracker,
            DimensionUtils dimensionUtils) {
        super(deeplinkHandler, repository, dimensionUtils);
        this.api = familyUseCaseApi;
        this.analytics = analyticsTracker;
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(2131953420);
    }

    public void onFieldsChanged(
            String email, String newPassword, String repeatPassword) {

        setSubmitEnabled(!TextUtils.isEmpty(email)
                && !TextUtils.isEmpty(newPassword)
                && TextMarkupHelper.isValidPassword(newPassword)
                && !TextUtils.isEmpty(repeatPassword)
                && TextMarkupHelper.isValidPassword(repeatPassword));
    }

    private void setSubmitEnabled(boolean enabled) {
        ((RecoveryView) view).setSubmitEnabled(enabled);
    }

    public void submitPasswordChange(String email, String oldPassword, String newPassword) {
        // Returns without a request when no view is attached, since progress and results are shown
        // through it.
        if (getAttachedView() == null) {
            return;
        }
        ((RecoveryView) getAttachedView()).hideKeyboard();
        ((RecoveryView) getAttachedView()).showProgressDialog(2131952153);
        // The subscription goes to addRequest; results arrive in onRecoverySuccess or in
        // handleRecoveryError.
        addRequest(api.changePassword(email, oldPassword, newPassword)
                .subscribe(answer -> onRecoverySuccess((BaseAnswer) answer), error -> handleRecoveryError((Throwable) error)));
    }

    private void onRecoverySuccess(BaseAnswer baseAnswer) {
        ((RecoveryView) getAttachedView()).hideProgressDialog();
        ((RecoveryView) getAttachedView()).showSuccessDialog();
        ((RecoveryView) getAttachedView()).clearFields();
    }

    private void handleRecoveryError(Throwable error) throws IOException {
        ((RecoveryView) getAttachedView()).hideProgressDialog();
        if (error instanceof HttpException) {
            HttpException he = (HttpException) error;
            Response apiError = he.response();
            // Builds a Gson converter for ValidationError alone, with no annotations and no
            // Retrofit instance, to read the error body.
            retrofit2.Converter errorConverter =
                    retrofit2.converter.gson.GsonConverterFactory.create()
                            .responseBodyConverter(ValidationError.class, new Annotation[0], null);
            if (apiError != null && apiError.errorBody() != null) {
                // Starts empty, so a body that converts to null falls through to the toast.
                Map<String, Integer> fields = new HashMap<>();
                ValidationError validationError = (ValidationError) errorConverter.convert(apiError.errorBody());
                if (validationError != null) {
                    fields = (validationError.fields);
                }
                // auth is checked before new_password1; for example, a body holding both auth 541
                // and new_password1 550 shows the dialog for 541.
                if (fields.containsKey("auth")) {
                    int errorVal = (fields.get("auth"));
                    showPasswordError(errorVal);
                } else if (fields.containsKey("new_password1")) {
                    int errorVal = (fields.get("new_password1"));
                    showPasswordError(errorVal);
                } else {
                    navigator.showToast(2131952131);
                }
            } else {
                navigator.showToast(2131952131);
            }
        } else {
            navigator.showToast(2131952131);
        }
    }

    private void showPasswordError(Integer errorVal) {
        Integer errorCode = null;
        // Only these four codes lead to a dialog, and the switch assigns each of them a message;
        // any other code, for example 400, shows the generic toast.
        if (errorVal == 541
                || errorVal == 501
                || errorVal == 550
                || errorVal == 1006) {
            switch (errorVal) {
                case 501:
                    errorCode = 2131953907;
                    break;
                case 541:
                    errorCode = 2131953904;
                    break;
                case 550:
                    errorCode = 2131953906;
                    break;
                case 1006:
                    errorCode = 2131953905;
                    break;
            }
            ((RecoveryView) getAttachedView()).showErrorDialog(errorCode);
        } else {
            navigator.showToast(2131952131);
        }
    }

    private SingleSource buildRecoveryRequest(CurrentUser user) {
        // firstOrError takes the reminder's first emission, or an error if it emits none, so the
        // result fits the Single chain.
        return api.remindPassword(user.email).firstOrError();
    }

    public void onSendClicked() {
        startRecovery();
    }

    private void startRecovery() {
        analytics.sendScreenNameToAnalytics("RECOVERY_PASSWORD");
        ((RecoveryView) getAttachedView()).showProgressDialog(2131952153);
        // onTerminateDetach drops chain references once it ends, and observeOn moves the callbacks
        // to the main thread so they can touch the view.
        addRequest(userRepository.getCurrentUser()
                .flatMap(this::buildRecoveryRequest).onTerminateDetach()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((answer) -> onRecoverySent((AnswerRecoveryPassword) answer), (error) -> onRecoveryFailed((Throwable) error)));
    }

    private void onRecoverySent(AnswerRecoveryPassword answerRecoveryPassword) {
        HashMap params = new HashMap<>();
        params.put("version", "v3");
        analytics.sendUIActionToAnalytics("RECOVERY_SEND", params);
        // The view may be gone by the time the reply arrives; analytics is still sent in that
        // case.
        if (getAttachedView() != null) {
            ((RecoveryView) getAttachedView()).hideProgressDialog();
            ((RecoveryView) getAttachedView()).showSentDialog(answerRecoveryPassword.email);
            ((RecoveryView) getAttachedView()).hideKeyboard();
        }
    }

    private void onRecoveryFailed(Throwable throwable) {
        // Error codes go to RecoveryErrorListener and other failures to showGenericAlert; the
        // progress dialog is hidden afterwards.
        handleError(throwable,
                false,
                null,
                new RecoveryErrorListener(this),
                this::showGenericAlert);
        ((RecoveryView) getAttachedView()).hideProgressDialog();
    }

    private void showGenericAlert() {
        ((RecoveryView) getAttachedView()).showAlertView(2131953858);
    }

    /**
     * Package-level accessor so RecoveryErrorListener can log its analytics error.
     */
    AnalyticsTracker getAnalytics() {
        return analytics;
    }
}
