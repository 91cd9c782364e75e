/*
 * A fragment screen for setting a new password with a token passed in its arguments. Each edit in
 * the two password fields and each button click goes to ChangePasswordPresenter. The presenter
 * then calls back through the ChangePasswordView methods here to fill the fields, flag errors,
 * switch to a success state or show an error dialog. The presenter and ToolbarHost fields are
 * assigned from outside through ChangePasswordFragmentFields, and the presenter must be set before
 * onCreate runs. View references live only from onViewCreated to onDestroyView, and the presenter
 * is attached in between.
 */
package app.ui.password;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.widget.TextInputField;

import com.dorriren.preggie.ui.base.ToolbarHost;

import textinput.TextChangeListener;

public class AuthIntents extends HiltFragmentBase implements ChangePasswordView {

    /**
     * Public so ChangePasswordFragmentFields can assign it; onCreate already calls it when
     * arguments are present.
     */
    public ChangePasswordPresenter presenter;
    /**
     * Used only on the non-tablet layout, to bind the toolbar and its navigation click.
     */
    protected ToolbarHost analytics;
    private NestedScrollView scrollView;
    private TextView titleView;
    private TextView subtitleView;
    private TextInputField passwordField;
    private TextInputField repeatPasswordField;
    private Button submitButton;

    private void onSubmitClicked(View view) {
        presenter.onSubmit();
    }

    private void onPasswordChanged(String password) {
        presenter.onPasswordChanged(password);
    }

    private void onPasswordRepeatChanged(String passwordRepeat) {
        presenter.onPasswordRepeatChanged(passwordRepeat);
    }

    private void onCloseClicked(View view) {
        onBackPressed();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    // The scroll view shrinking below 80% of the screen height means the keyboard is shown.
    private void scrollIfKeyboardVisible(int maxHeight) {
        // Compares the scroll view's height with the screen height measured when the view was
        // created. With a 2000 px screen, a 1500 px scroll view gives 0.75, which is under 0.8, so
        // it scrolls; 1700 px gives 0.85 and does nothing. The scroll is posted so it runs after
        // the current layout pass.
        if (this.scrollView != null && ((float) this.scrollView.getHeight()) / ((float) maxHeight) < 0.8f) {
            this.scrollView.post(() -> scrollToBottom());
        }
    }

    private void scrollToBottom() {
        // Null check needed because the posted call can run after onDestroyView cleared the
        // reference.
        if (this.scrollView != null) {
            this.scrollView.scrollBy(0, 1000);
        }
    }

    public static AuthIntents newInstance(String token) {
        Bundle bundle = new Bundle();
        // The token is stored under ARG_TOKEN and read back in onCreate.
        bundle.putString("ARG_TOKEN", token);
        AuthIntents changePasswordFragment = new AuthIntents();
        changePasswordFragment.setArguments(bundle);
        return changePasswordFragment;
    }

    public int getLayoutResId() {
        return R.layout.fragment_authintent;
    }

    public String getLogCallerName() {
        return getResources().getString(R.string.screenAuthintent);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Runs before onViewCreated calls attachView, so the token check there uses this value
            // unless a saved instance state replaces it.
            presenter.setToken(arguments.getString("ARG_TOKEN"));
        }
    }

    public void onDestroyView() {
        // Drops every view reference so the fragment does not keep the destroyed view tree; the
        // scroll helpers check for null because their callbacks can arrive later.
        this.scrollView = null;
        this.titleView = null;
        this.subtitleView = null;
        this.passwordField = null;
        this.repeatPasswordField = null;
        this.submitButton = null;
        super.onDestroyView();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.scrollView = (NestedScrollView) view.findViewById(R.id.authIntentsScrollView);
        // Tablets use the in-layout back button and pad the top by the status bar height. Phones
        // get a toolbar from the ToolbarHost, whose navigation click acts as close.
        if (getResources().getBoolean(R.bool.isTablet)) {
            view.findViewById(R.id.buttonBack).setOnClickListener(this::onBackClicked);
            this.scrollView.setPadding(0, getStatusBarHeight(), 0, 0);
        } else {
            this.analytics.bindToolbar(view, true, false);
            this.analytics.setNavigationClickListener(this::onCloseClicked);
            this.analytics.setAppBarScrollTarget(R.id.authIntentsScrollView);
        }
        this.titleView = (TextView) view.findViewById(R.id.authIntentTitle);
        this.subtitleView = (TextView) view.findViewById(R.id.authIntentSubtitle);
        this.passwordField = (TextInputField) view.findViewById(R.id.authIntentPassword);
        this.passwordField.setTextWatcher(new TextChangeListener(this::onPasswordChanged));
        this.repeatPasswordField = (TextInputField) view.findViewById(R.id.authIntentPasswordRepeat);
        this.repeatPasswordField.setTextWatcher(new TextChangeListener(this::onPasswordRepeatChanged));
        this.submitButton = (Button) view.findViewById(R.id.authIntentSubmit);
        this.submitButton.setOnClickListener(this::onSubmitClicked);
        // Called only after the fields, watchers and button are wired, because the presenter may
        // immediately call setPasswords, the error methods or navigation.
        this.presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The listener fires on every layout pass, so the keyboard check runs each time the scroll
        // view is resized.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> scrollIfKeyboardVisible(screenHeight));
    }

    public BaseFragmentPresenter getPresenter() {
        return this.presenter;
    }

    public void showPasswordError() {
        // Both fields are marked, but the empty-field message is set only on the repeat field.
        this.passwordField.setErrorEnabled(true);
        this.repeatPasswordField.setErrorEnabled(true);
        this.repeatPasswordField.setErrorTextRes(R.string.errorEmptyField);
    }

    public void setPasswords(String password, String passwordRepeat) {
        this.passwordField.setText(password);
        this.repeatPasswordField.setText(passwordRepeat);
    }

    public void showPasswordsMismatchError() {
        this.passwordField.setErrorEnabled(true);
        this.repeatPasswordField.setErrorEnabled(true);
        this.repeatPasswordField.setErrorTextRes(R.string.errorPasswordsMismatch);
    }

    public void hideErrors() {
        this.passwordField.setErrorEnabled(false);
        this.repeatPasswordField.setErrorEnabled(false);
    }

    public void showPasswordTooShortError() {
        this.passwordField.setErrorEnabled(true);
        this.repeatPasswordField.setErrorEnabled(true);
        this.repeatPasswordField.setErrorTextRes(R.string.errorPasswordTooShort);
    }

    public void showSuccessState() {
        // Turns the form into a confirmation screen: it hides both inputs and relabels the submit
        // button.
        this.titleView.setText(R.string.callmewelcome);
        this.subtitleView.setText(R.string.authIntentsSubtitle);
        this.passwordField.setVisibility(View.GONE);
        this.repeatPasswordField.setVisibility(View.GONE);
        this.submitButton.setText(R.string.authIntentsContinue);
        // Replacing the listener sends later clicks to onContinueClicked instead of onSubmit.
        this.submitButton.setOnClickListener(view -> onContinueClicked(view));
    }

    private void onContinueClicked(View view) {
        if (this.submitButton != null) {
            // Disables the button so repeated taps cannot call onSuccess more than once.
            this.submitButton.setEnabled(false);
        }
        presenter.onSuccess();
    }

    public void showErrorDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        builder.setTitle(R.string.error_reset_password_title);
        builder.setMessage(R.string.error_reset_password_description);
        builder.setPositiveButton(R.string.error_reset_password_ok, (dialog, which) -> {
            onDialogConfirmed(dialog, which);
        });
        // The dialog cannot be dismissed by back or an outside touch, so its only way out is the
        // OK button, which opens the support page.
        builder.setCancelable(false);
        builder.show().setCanceledOnTouchOutside(false);
    }

    private void onDialogConfirmed(DialogInterface dialog, int which) {
        presenter.openSupportPage();
    }
}
