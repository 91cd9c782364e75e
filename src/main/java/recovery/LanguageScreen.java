/*
 * Shows the password recovery form: three text fields, a toolbar submit item and a send button,
 * each forwarding to the injected RecoveryPresenter. The presenter calls back through RecoveryView
 * to enable submit, show dialogs and clear the fields. Every edit in any field reaches
 * afterTextChanged, which passes all three current texts to the presenter to recompute whether
 * submit is allowed. Field references exist only between onViewCreated and onDestroyView. The sent
 * and success dialogs close the screen when dismissed, while the error dialog leaves it open.
 */
package recovery;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker;
import com.dorriren.preggie.widget.TextInputField;

import javax.inject.Inject;

public class LanguageScreen extends ComponentFragment implements
        RecoveryView, ScreenMarker, TextWatcher {

    /**
     * Filled by injection in ComponentFragment.inject or by PresenterBinder.setPresenter, and must
     * be set before onViewCreated uses it.
     */
    @Inject
    public RecoveryPresenter presenter;

    private TextInputField emailField;
    private TextInputField repeatPasswordField;
    private TextInputField newPasswordField;

    @Override
    public int getLayoutResId() {
        return 2131559117;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(2131952746);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onDestroyView() {
        // Cleared so the destroyed views are not held here; methods reading these fields must only
        // run while a view exists.
        emailField = null;
        newPasswordField = null;
        repeatPasswordField = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emailField = view.findViewById(R.id.form_text_input_email);
        repeatPasswordField = view.findViewById(R.id.form_text_input_repeat_password);
        newPasswordField = view.findViewById(R.id.form_text_input_new_password);
        initDefaultToolbar(view);
        setToolbarTitle(2131953827);
        addToolbarBackButton();
        createAndAddToolbarMenuButton(2131231341, this::onSubmitMenuClick);
        view.findViewById(R.id.recovery_send_btn)
                .setOnClickListener(this::onSendButtonClick);
        // One watcher serves all three fields, so any edit re-validates the whole form.
        emailField.setTextWatcher(this);
        newPasswordField.setTextWatcher(this);
        repeatPasswordField.setTextWatcher(this);
        // Submit starts disabled until the presenter judges the fields acceptable.
        setSubmitEnabled(false);
        // Attaching after the toolbar and watchers exist means presenter callbacks find a ready
        // view.
        presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    private boolean onSubmitMenuClick(MenuItem item) {
        // Sends the three current texts in order email, new password, repeat password.
        presenter.submitPasswordChange(
                emailField.getText(), newPasswordField.getText(), repeatPasswordField.getText());
        // Returning true marks the menu click as handled.
        return true;
    }

    private void onSendButtonClick(View view) {
        presenter.onSendClicked();
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        // Skips silently when there is no toolbar; the submit action is taken to be menu item 0,
        // the one added in onViewCreated.
        if (toolbarManager.getToolbar() != null) {
            toolbarManager.getToolbar().getMenu().getItem(0).setEnabled(enabled);
        }
    }

    @Override
    public void showSentDialog(String email) {
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        String text = getResources().getString(2131953652, email);
        int start = text.indexOf(email);
        SpannableString spannableText = new SpannableString(text);
        spannableText.setSpan(new StyleSpan(Typeface.BOLD),
                start, start + email.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString hint = new SpannableString(
                getResources().getString(2131953651));
        // The hint is italicised across its whole length and appended after a blank line.
        hint.setSpan(new StyleSpan(Typeface.ITALIC), 0, hint.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder
                .append(spannableText)
                .append("\n\n")
                .append(hint);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // Both the OK button and cancelling finish the screen.
        builder.setTitle(2131953911)
                .setMessage(spanBuilder)
                .setPositiveButton(
                        2131953909, (dialog, which) ->
                                onErrorDialogOk(dialog, which))
                .setOnCancelListener(dialog -> onSentDialogCancel(dialog))
                .show()
                .setCanceledOnTouchOutside(false);
    }

    @Override
    public void showErrorDialog(Integer messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(2131953963);
        // With a null id the dialog shows only its title.
        if (messageId != null) {
            builder.setMessage(messageId);
        }
        // A null listener means the button just dismisses, so the form stays open for another try.
        builder.setPositiveButton(
                2131953903, null)
                .show()
                .setCanceledOnTouchOutside(true);
    }

    private void onErrorDialogOk(DialogInterface dialog, int which) {
        finish();
    }

    private void onSentDialogCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(2131953911)
                .setMessage(2131953910)
                .setPositiveButton(2131953909,
                        (dialog, which) -> onSuccessDialogOk(dialog, which))
                .show()
                .setCanceledOnTouchOutside(false);
    }

    @Override
    public void clearFields() {
        emailField.setText("");
        newPasswordField.setText("");
        repeatPasswordField.setText("");
        // Returns focus to the email field so the form can be filled in again.
        emailField.requestFocus();
    }

    private void onSuccessDialogOk(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for each edit in any of the three fields; the Editable argument is ignored and all
        // three fields are read instead.
        presenter.onFieldsChanged(
                emailField.getText(), newPasswordField.getText(),
                repeatPasswordField.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
