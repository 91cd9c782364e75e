/*
 * Screen that takes an email and requests a password reset, working as a passive view for
 * RemindPasswordPresenter. Typing, submit taps and email-app taps go to the presenter, which calls
 * back through RemindPasswordView to show errors, rewrite the input or switch to the sent state.
 * The presenter and ToolbarHost are filled during injection from InjectableFragment.onAttach,
 * which runs before onCreate hands the email argument to the presenter. The presenter is attached
 * in onViewCreated only after every view is looked up. View references are cleared in
 * onDestroyView, and a layout listener scrolls down when the keyboard shrinks the screen.
 */
package recoverpassword;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.ColoredClickableSpan;
import com.dorriren.preggie.widget.TextInputField;

import textinput.TextChangeListener;

import com.dorriren.preggie.ui.base.ToolbarHost;

public class RemindPasswordFragment extends InjectableFragment implements RemindPasswordView {

    private static final String ARG_EMAIL = "ARG_EMAIL";

    /**
     * Not private, because RemindPasswordFragmentInjections assigns it directly.
     */
    public RemindPasswordPresenter presenter;

    protected ToolbarHost helper;

    private NestedScrollView scrollView;
    private Button signInButton;
    private TextView titleText;
    private TextView infoText;
    private TextInputField emailInput;

    /**
     * The email may be null; keeping it in the arguments lets it survive fragment recreation.
     */
    public static RemindPasswordFragment newInstance(String email) {
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, email);
        RemindPasswordFragment fragment = new RemindPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() { return R.layout.fragment_remindpwd; }

    @Override
    public String getLogCallerName() { return getResources().getString(R.string.log_tag_remindpwd); }

    @Override
    public BaseFragmentPresenter getPresenter() { return presenter; }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the presenter receives null, and setInitialEmail ignores null, empty
        // and malformed values.
        String email = null;
        Bundle args = getArguments();
        if (args != null) {
            email = args.getString(ARG_EMAIL);
        }
        presenter.setInitialEmail(email);
    }

    @Override
    public void onDestroyView() {
        // Cleared so callbacks that arrive after the view is gone see null instead of holding the
        // old views.
        scrollView = null;
        titleText = null;
        infoText = null;
        emailInput = null;
        signInButton = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        scrollView = view.findViewById(R.id.scroll_view);
        // In the modal layout a close button replaces the toolbar, and the top padding keeps the
        // content below the status bar.
        if (getResources().getBoolean(R.bool.show_modal)) {
            view.findViewById(R.id.button_close).setOnClickListener(this::onCloseClicked);
            scrollView.setPadding(0, getStatusBarHeight(), 0, 0);
        } else {
            helper.bindToolbar(view, true, false);
            helper.setNavigationClickListener(this::onBackClicked);
            helper.setAppBarScrollTarget(R.id.scroll_view);
        }

        titleText = view.findViewById(R.id.txt_remindpassword_title);
        infoText = view.findViewById(R.id.txt_remindpassword_info);
        emailInput = view.findViewById(R.id.in_remindpassword_email);
        emailInput.setTextWatcher(new TextChangeListener(this::onEmailInputChanged));

        signInButton = view.findViewById(R.id.button_remindpassword);
        signInButton.setOnClickListener(this::onSubmitClicked);

        // Runs after every view is found, because attaching immediately pushes the email text and
        // may restore the sent state.
        presenter.attachViewWithState(this, savedInstanceState);

        super.onViewCreated(view, savedInstanceState);
        // Registered after super.onViewCreated, with the screen height read once at that point.
        setupGlobalLayoutListener(view);
    }

    private void onCloseClicked(View view) {
        onBackPressed();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onEmailInputChanged(String email) {
        presenter.onEmailTextChanged(email, emailInput.getSelectionEnd());

        // Any edit clears an error shown by showInvalidEmailError or showEmailNotFound.
        if (emailInput != null) {
            emailInput.setErrorEnabled(false);
        }
    }

    private void onSubmitClicked(View view) {
        presenter.requestPasswordReset();
    }

    private void onOpenEmailAppClicked(View view) {
        presenter.openEmailApp();
    }

    @Override
    public void showInvalidEmailError() {
        emailInput.setErrorEnabled(true);
        emailInput.setErrorTextRes(R.string.signup_error_email_invalid);
    }

    @Override
    public void showEmailNotFound() {
        emailInput.setErrorEnabled(true);
        emailInput.setErrorTextRes(R.string.signin_error_invalid_login_email);
    }

    @Override
    public void showEmailSent(String email) {
        // The message must contain the email verbatim, because indexOf locates it for the bold
        // span.
        titleText.setText(R.string.remindpassword_result_title);
        String text = getResources().getString(R.string.remindpassword_result_message, email);

        SpannableStringBuilder sendMessageSpannable = new SpannableStringBuilder(text);
        int emailIndex = text.indexOf(email);
        sendMessageSpannable.setSpan(
                new ColoredClickableSpan(null, false, ResourcesCompat.getFont(requireContext(), R.font.bold)),
                emailIndex, emailIndex + email.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String emailAppButtonText = getResources().getString(R.string.remindpassword_result_button);
        String spamText = getResources().getString(R.string.remindpassword_result_spam_message, emailAppButtonText);
        // The four line breaks separate the sent message from the spam hint, which embeds the
        // button label.
        sendMessageSpannable.append("\n\n\n\n").append(spamText);

        // The search runs over the whole combined text, so the span lands on the first occurrence
        // of the label.
        int buttonIndex = sendMessageSpannable.toString().indexOf(emailAppButtonText);
        sendMessageSpannable.setSpan(
                new ColoredClickableSpan(null, false, ResourcesCompat.getFont(requireContext(), R.font.bold)),
                buttonIndex, buttonIndex + emailAppButtonText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoText.setText(sendMessageSpannable);

        // The input is hidden and the same button is reused, replacing the submit listener with
        // one that opens the email app.
        emailInput.setVisibility(View.GONE);
        signInButton.setText(R.string.remindpassword_result_button);
        signInButton.setOnClickListener(this::onOpenEmailAppClicked);
    }

    @Override
    public void setEmailText(String email, int cursorPosition, boolean showKeyboard) {
        emailInput.setText(email);
        emailInput.setSelection(cursorPosition);
        if (showKeyboard) {
            emailInput.showKeyboard();
        }
    }

    /**
     * For example, a device height of 2000 and a scroll view height of 1500 give a ratio of 0.75,
     * which is below 0.8, so the view scrolls.
     */
    private void scrollWhenKeyboardOpen(int deviceHeight) {
        if (scrollView != null) {
            // A scroll view noticeably shorter than the screen means the soft keyboard is shown
            float percentageRatio = ((float) scrollView.getHeight()) / deviceHeight;
            if (percentageRatio < 0.8) {
                // Posted so the scroll runs after the current layout pass has finished.
                scrollView.post(() -> scrollToBottom());
            }
        }
    }

    private void scrollToBottom() {
        if (scrollView != null) {
            // This is a fixed 1000-pixel step, which NestedScrollView clamps at the end of its
            // content.
            scrollView.scrollBy(0, 1000);
        }
    }

    private void setupGlobalLayoutListener(View view) {
        final int deviceHeight = getResources().getDisplayMetrics().heightPixels;
        // The listener fires on every layout and is never removed, so scrollWhenKeyboardOpen
        // checks for a destroyed view.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> scrollWhenKeyboardOpen(deviceHeight));
    }

}
