/*
 * Edit-email screen. Text edits and toolbar save taps go to the injected presenter, and the
 * presenter drives the view back through EmailChangeView: it toggles the save button, rewrites the
 * text and shows confirmation or error dialogs. Leaving with an unsaved change shows a discard
 * prompt. Either way out of a dialog calls the parent's finish directly, so the prompt does not
 * show again.
 */
package app.emailchange;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker;
import com.dorriren.preggie.widget.TextInputField;

import javax.inject.Inject;

public class ChangeEmailDialog extends BaseInjectFragment implements EmailChangeView, ScreenMarker, TextWatcher {

    @Inject
    public EmailChangePresenter presenter;

    private TextInputField emailInput;

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.purchase_link_label);
    }

    /**
     * Offers to drop the edit. Confirming closes the screen without success, cancel keeps the
     * screen open, and a tap outside also dismisses it.
     */
    private void showDiscardDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(R.string.change_email_confirm_discard_message);
        builder.setPositiveButton(R.string.t_lets_do_it, this::onDiscardConfirmed);
        builder.setNegativeButton(R.string.t_cancel, null);
        hideKeyboard();
        builder.show().setCanceledOnTouchOutside(true);
    }

    private boolean onSaveMenuClicked(MenuItem item) {
        presenter.onSaveRequested(emailInput.getText());
        return true;
    }

    private void onDiscardConfirmed(DialogInterface dialog, int whichButton) {
        // Calls the parent's finish directly, skipping this class's finish override, which would
        // see the same unsaved edit and prompt again.
        super.finish(false, null);
    }

    private void onChangeConfirmed(DialogInterface dialog, int whichButton) {
        // Also calls the parent's finish directly, so the screen closes with success even though
        // the field no longer matches the stored email.
        super.finish(true, null);
    }

    @Override
    public int getLayoutResId() {
        return 2131559110;
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setSaveEnabled(boolean saveEnabled) {
        // With no toolbar the call does nothing. Menu item 0 is the only button this class adds,
        // the check icon created in onViewCreated.
        if (toolbarManager.getToolbar() != null) {
            toolbarManager.getToolbar().getMenu().getItem(0).setEnabled(saveEnabled);
        }
    }

    @Override
    public void showChangeConfirmation(String email) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(R.string.change_email_confirm_change_email_dialog_title);
        builder.setMessage(String.format(getResources().getString(R.string.change_email_confirm_change_email_dialog_message), email));
        builder.setPositiveButton(R.string.sign_up_request_email_verification_done, this::onChangeConfirmed);
        hideKeyboard();
        // Can't be dismissed by a tap outside, so the screen closes only through its button, which
        // finishes with success.
        builder.show().setCanceledOnTouchOutside(false);
    }

    @Override
    public void setEmailText(String email, int cursorPosition) {
        // A negative position from the presenter is clamped to 0. A null email leaves the field
        // and the cursor as they are.
        cursorPosition = Math.max(0, cursorPosition);
        if (email != null) {
            emailInput.setText(email);
            emailInput.setSelection(cursorPosition);
        }
    }

    @Override
    public void showValidationError(Integer field) {
        // Only 500, 501 and 512 get a dialog: 501 uses the already-taken message, and the other
        // two use the fill-this-field message. Null or any other code falls to the generic error.
        if (field != null && (field == 500 || field == 501 || field == 512)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(R.string.change_email_api_error_title);
            builder.setMessage(field == 501 ? R.string.sign_up_validation_email_already_taken : R.string.sign_up_validation_fill_this_field);
            builder.setPositiveButton(R.string.sign_in_close_validation, null);
            hideKeyboard();
            builder.show().setCanceledOnTouchOutside(true);
        } else {
            navigationManager.showError(R.string.error_unknown);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Sends the whole text with the cursor end after every edit. The presenter may answer by
        // calling setEmailText with spaces removed.
        presenter.onEmailTextChanged(s, emailInput.getSelectionEnd());
    }

    @Override
    public void onDestroyView() {
        // Drops the view reference so it isn't held after the view is destroyed.
        emailInput = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emailInput = view.findViewById(R.id.input_email2);
        initDefaultToolbar(view);
        setToolbarTitle(R.string.change_email_title);
        addToolbarBackButton();
        // The toolbar and menu button must exist before attachView, because the presenter disables
        // save on attach through setSaveEnabled, which reads menu item 0.
        createAndAddToolbarMenuButton(R.drawable.ic_check_24dp, this::onSaveMenuClicked);
        emailInput.setTextWatcher(this);
        presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void finish(boolean success, Bundle args) {
        // Compares the current field text with the loaded email. A changed field turns any finish
        // request into the discard prompt instead of closing.
        if (presenter.isEmailChanged(emailInput.getText())) {
            showDiscardDialog();
        } else {
            super.finish(success, args);
        }
    }
}
