/*
 * Presenter for the edit-email screen. attachView disables save, shows a progress dialog and loads
 * the current user, and that user fills the field and becomes the baseline for change checks. Each
 * edit is cleaned of spaces and validated to toggle save. Save sends the change request, and the
 * result shows a confirmation, or for HTTP errors the field code parsed from the error body.
 */
package app.emailchange;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.UserRepository;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.answer.registration.AnswerAuth;
import com.dorriren.preggie.data.remote.answer.registration.ValidationError;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;

public class EmailChangePresenterImpl extends BasePresenter implements EmailChangePresenter {

    /**
     * Null until the user load succeeds. Edits are ignored until then, and it supplies the email
     * that edits are compared against.
     */
    private CurrentUser currentUser;
    private final FamilyUseCase authService;

    public EmailChangePresenterImpl(FamilyUseCase authService, UserRepository currentuserService, DeeplinkHandler rxBus, DimensionUtils dimensionUtils) {
        super(rxBus, currentuserService, dimensionUtils);
        this.authService = authService;
    }

    private void requestEmailChange(final String newEmail) {
        // The new email is captured in the success lambda so the confirmation can show the address
        // that was sent.
        addRequest(authService.changeEmail(newEmail).subscribe(
                result -> onEmailChangeSucceeded(newEmail, (AnswerAuth) result),
                error -> onEmailChangeFailed((Throwable) error))
        );
    }

    private void updateSaveButton(boolean newState) {
        if (getAttachedView() != null) {
            ((EmailChangeView) getAttachedView()).setSaveEnabled(newState);
        }
    }

    private boolean isValidEmail(String email) {
        // Local part: runs of Latin or Cyrillic letters, digits, underscore or hyphen, joined by
        // single dots. After the @ come dot-joined labels, and the final label must be at least
        // two letters.
        return email.matches("^[_A-Za-zА-Яа-я0-9-]+(\\.[_A-Za-zА-Яа-я0-9-]+)*@[A-Za-zА-Яа-я0-9-]+(\\.[A-Za-zА-Яа-я0-9-]+)*(\\.[A-Za-zА-Яа-я]{2,})$");
    }

    private void onUserLoaded(CurrentUser user) {
        currentUser = user;
        if (getAttachedView() == null) {
            return;
        }
        ((EmailChangeView) getAttachedView()).setEmailText(user.email, user.email == null ? 0 : user.email.length());
        // Save stays off until an edit makes the text differ from the stored email.
        updateSaveButton(false);
        ((EmailChangeView) getAttachedView()).hideProgressDialog();
    }

    private void onUserLoadFailed(Throwable error) {
        ((EmailChangeView) getAttachedView()).hideProgressDialog();
        ((EmailChangeView) getAttachedView()).finish();
    }

    private void onEmailChangeSucceeded(String email, AnswerAuth answerAuth) {
        if (getAttachedView() != null) {
            ((EmailChangeView) getAttachedView()).hideProgressDialog();
            ((EmailChangeView) getAttachedView()).showChangeConfirmation(email);
        }
    }

    private void onEmailChangeFailed(Throwable t) {
        ((EmailChangeView) getAttachedView()).hideProgressDialog();
        // Errors other than HTTP errors only close the progress dialog.
        if (t instanceof HttpException) {
            final Response response = ((HttpException) t).response();
            // Reads the HTTP error body as a ValidationError with Gson. The code stored under the
            // "email" key, or null when that key is absent, decides which dialog the view shows.
            Converter converter = retrofit2.converter.gson.GsonConverterFactory.create()
                    .responseBodyConverter(ValidationError.class, new Annotation[0], null);
            try {
                ValidationError error = (ValidationError) converter.convert(response.errorBody());
                final Integer field = error.fields.get("email");
                ((EmailChangeView) getAttachedView()).showValidationError(field);
            } catch (IOException e) {
                // A body that can't be read shows the generic error instead of a field dialog.
                navigator.showError(R.string.error_unknown);
            }
        }
    }

    @Override
    public boolean isEmailChanged(String email) {
        // A null argument counts as changed. TextUtils.equals treats two nulls as equal, so null
        // text against a user with no email would otherwise read as unchanged.
        return email == null || !TextUtils.equals(currentUser.email, email);

    }

    @Override
    public void onEmailTextChanged(Editable s, int cursorPosition) {
        if (currentUser == null) {
            return;
        }
        final String input = s.toString();
        char[] content = input.toCharArray();
        char[] res = new char[content.length];
        // Drop spaces and move the cursor back for each one removed before it
        for (int i = 0, resIndex = 0; i < content.length; i++, resIndex++) {
            if (content[i] != 0x20) {
                res[resIndex] = content[i];
            } else {
                resIndex--;
                // Only spaces before the cursor move it. For "a b c" with the cursor at 5, the
                // spaces at 1 and 3 each take one off, giving "abc" with the cursor at 3.
                cursorPosition = cursorPosition > i ? cursorPosition - 1 : cursorPosition;
            }
        }
        cursorPosition = Math.max(0, cursorPosition);
        // res keeps the input length, so slots left unfilled after removed spaces hold '\0' and
        // are stripped here. Any '\0' typed into the input goes as well.
        final String output = String.copyValueOf(res).replace("\0", "");

        // Writes back only when a space was removed. If the view echoes the cleaned text back, the
        // next pass finds no spaces and doesn't write again.
        if (!TextUtils.equals(s.toString(), output) && getAttachedView() != null) {
            ((EmailChangeView) getAttachedView()).setEmailText(output, cursorPosition);
        }

        // Save is enabled only for non-empty text that matches the pattern and differs from the
        // stored email.
        updateSaveButton(!TextUtils.isEmpty(output) && isValidEmail(output) && !TextUtils.equals(output, currentUser.email));
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.purchase_api_error_gimme_money);
    }

    @Override
    public void onSaveRequested(String newEmail) {
        requestEmailChange(newEmail);
    }

    @Override
    public void attachView(EmailChangeView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // The button starts disabled, and the progress dialog stays up until onUserLoaded or
        // onUserLoadFailed hides it.
        updateSaveButton(false);
        ((EmailChangeView) getAttachedView()).showProgressDialog(R.string.progress_bar_title);
        // Results are observed on the Android main thread before they touch the view.
        addRequest(userRepository.getCurrentUser()
                .onTerminateDetach()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(r -> onUserLoaded(r), e -> onUserLoadFailed(e)));
    }
}
