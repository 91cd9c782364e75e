/*
 * Shows one saved account's avatar, name and email above an input field and a sign-in button, and
 * passes every user action to the injected presenter, which answers through the SignInView
 * methods. The account arrives as a serialized AuthUser in the fragment arguments. onViewCreated
 * reads it, hands it to loadUser, binds views and listeners, then calls attachView before the base
 * class setup. Text typed into the input goes to setPassword, and the sign-up link, the button and
 * the back controls each map to one presenter or back call. View references are cleared in
 * onDestroyView, so delayed callbacks check them for null.
 */
package login;

import com.dorriren.preggie.ui.base.ToolbarHost;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import app.helpers.ImageUtils;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.auth.AuthUser;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.ColoredClickableSpan;
import com.dorriren.preggie.widget.AvatarView;
import com.dorriren.preggie.widget.PreggieTextView;
import com.dorriren.preggie.widget.TextInputField;

import textinput.TextChangeListener;

public class SignInFragment extends HiltFragmentBaseOther implements SignInView {

    /**
     * Public so SignInFragmentMembers can assign it; it must be set before onViewCreated, which
     * calls it at once.
     */
    public SignInPresenterContract presenter;

    private NestedScrollView scrollView;

    private AvatarView avatarView;

    private TextView nameView;

    private TextView emailView;

    /**
     * Every text change in this field reaches the presenter as the password, while setEmailText
     * and focusEmailField also write to it.
     */
    private TextInputField inputField;

    /**
     * Switches between a whole-view sign-up link and an error message with an inline link span.
     */
    private PreggieTextView errorLinkView;

    private Button signInButton;

    /**
     * Assigned by SignInFragmentMembers; the title listener uses it in both layout modes, the
     * toolbar binding only when the full-screen flag is false.
     */
    public ToolbarHost toolbarController;

    /**
     * Display height in pixels, taken once in onViewCreated and used as the denominator in
     * onLayoutChanged.
     */
    private int screenHeight;

    /**
     * The AuthUser must be Serializable and goes under the same key onViewCreated reads, so the
     * two keys must change together.
     */
    public static SignInFragment newInstance(AuthUser authUser) {
        SignInFragment fragment = new SignInFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARG_USER", authUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_signin;
    }

    @Override
    public void showAccount(AuthUser user) {
        // The avatar is requested as a square of the medium size dimension in pixels, with a
        // placeholder while it loads.
        int avatarSize = getResources().getDimensionPixelSize(R.dimen.size_medium);
        avatarView.setAvatarWithPlaceholder(ImageUtils.buildResizedUrl(user.avatar, avatarSize,
                avatarSize, requireContext()),
                R.drawable.placeholder_common);
        nameView.setText(user.name);
        emailView.setText(user.email);
    }

    @Override
    public void showSignUpLink() {
        // Plain-text state: error highlighting is off and a tap anywhere on the view, not on a
        // span, opens sign-up.
        inputField.setErrorEnabled(false);
        errorLinkView.setText(R.string.empty_password);
        errorLinkView.setOnClickListener(this::onSignUpLinkClick);
    }

    private void onSignUpLinkClick(final View v) {
        presenter.onSignUpClick();
    }

    @Override
    public void showErrorWithLink() {
        inputField.setErrorEnabled(true);
        // Dropping the whole-view listener leaves the span below as the only sign-up path, so taps
        // on the error part do nothing.
        errorLinkView.setOnClickListener(null);

        final String errorText = getString(R.string.incorrect_password);
        final SpannableStringBuilder spannable = new SpannableStringBuilder(errorText)
                .append(" ")
                .append(getString(R.string.sign_up_btn_prepared));

        final ColoredClickableSpan span = new ColoredClickableSpan(
                ContextCompat.getColor(requireContext(), R.color.link),
                false, null) {
            @Override
            public void onClick(@NonNull View widget) {
                presenter.onSignUpClick();
            }
        };

        // The link span starts at errorText.length(), so it covers the separating space as well as
        // the sign-up text. For an 18-character error, the link runs from 18 to the end and the
        // attention colour covers 0 to 18.
        spannable.setSpan(span, errorText.length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.attention)),
                0, errorText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        errorLinkView.setText(spannable);
    }

    /**
     * Used only by the full-screen layout's own back view; onToolbarBackClick serves the toolbar
     * mode.
     */
    private void onBackClick(final View v) {
        onBackPressed();
    }

    private void onToolbarBackClick(final View v) {
        onBackPressed();
    }

    private void onSignInButtonClick(final View v) {
        presenter.onSignInClick();
    }

    private void onRegisterClick(final View v) {
        presenter.onSignUpClick();
    }

    private void onPasswordTextChanged(final String value) {
        presenter.setPassword(value);
    }

    @Override
    public void setEmailText(String text, int cursorPosition) {
        inputField.setText(text);
        inputField.setSelection(cursorPosition);
    }

    @Override
    public void focusEmailField(boolean clear) {
        inputField.requestFocus();
        inputField.setSelection(inputField.getText().length());
        if (clear) {
            // The clearing is posted to run after the current message, and clearInputError checks
            // inputField again because the view may be destroyed before it runs.
            inputField.post(this::clearInputError);
        }
    }

    private void clearInputError() {
        if (inputField != null) {
            inputField.setErrorEnabled(false);
        }
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.send_logs_title_signin);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // If the arguments or the user are missing, the screen closes before any view is bound, so
        // no listener or presenter attachment happens.
        final Bundle bundle = getArguments();
        if (bundle == null) {
            finish();
            return;
        }
        final AuthUser user = (AuthUser) bundle.getSerializable("ARG_USER");
        if (user == null) {
            finish();
            return;
        }
        // loadUser runs before attachView below, so the presenter has the account before the view
        // is attached.
        presenter.loadUser(user);

        scrollView = view.findViewById(R.id.scroll);

        // Full-screen mode pads only for the status bar and uses the layout's own back view.
        // Otherwise the toolbar is bound and the padding adds the toolbar height.
        if (getResources().getBoolean(R.bool.ty_full_screen_signin)) {
            view.findViewById(R.id.back).setOnClickListener(this::onBackClick);
            scrollView.setPadding(0, getStatusBarHeight(), 0, 0);
        } else {
            scrollView.setPadding(0,
                    getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.size_toolbar),
                    0, 0);
            toolbarController.bindToolbar(view, true, true);
            toolbarController.setNavigationClickListener(this::onToolbarBackClick);
        }

        avatarView = view.findViewById(R.id.avatar);
        nameView = view.findViewById(R.id.name_text);

        final String title = getString(R.string.sign_in_subtitle_prepared);
        // The title is blank while the name view is attached to a window and becomes the subtitle
        // once it is detached. The string is read once here so the callback doesn't need the
        // fragment's resources.
        nameView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {
                toolbarController.setToolbarTitle("");
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                toolbarController.setToolbarTitle(title);
            }
        });

        emailView = view.findViewById(R.id.email_text);

        inputField = view.findViewById(R.id.input);
        inputField.setTextWatcher(new TextChangeListener(this::onPasswordTextChanged));

        errorLinkView = view.findViewById(R.id.error_link);
        // Initial click target; showSignUpLink and showErrorWithLink later replace it or clear it.
        errorLinkView.setOnClickListener(this::onRegisterClick);

        signInButton = view.findViewById(R.id.sign_in);
        signInButton.setOnClickListener(this::onSignInButtonClick);

        // Attached only after every view and listener is set, since the presenter may call back
        // into the view right away.
        presenter.attachView(this, savedInstanceState);

        super.onViewCreated(view, savedInstanceState);

        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The global layout listener fires on every layout pass of the view tree, not just once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayoutChanged);
    }

    private void scrollToBottom() {
        if (this.scrollView != null) {
            // Scrolls down by a fixed 1000 pixels; the null check covers runs posted before
            // onDestroyView.
            this.scrollView.scrollBy(0, 1000);
        }
    }

    private void onLayoutChanged() {
        // Example: with a 2000 px screen, a 1500 px scroll view gives 0.75, which is below 0.8, so
        // a scroll is posted; at 1700 px (0.85) nothing happens. Since this runs on every layout
        // pass, the scroll can repeat.
        if (this.scrollView != null) {
            // scroll to the bottom once the visible height drops below 80% of the screen
            if (((float) this.scrollView.getHeight() / this.screenHeight) < 0.8) {
                // Posted so the scroll happens after the current layout pass has finished.
                this.scrollView.post(this::scrollToBottom);
            }
        }
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        // Hands the injected presenter to the base class.
        return presenter;
    }

    @Override
    public void onDestroyView() {
        // Views are nulled before super, so the posted and layout callbacks find null and do
        // nothing afterwards.
        scrollView = null;
        avatarView = null;
        nameView = null;
        emailView = null;
        errorLinkView = null;
        inputField = null;
        signInButton = null;
        super.onDestroyView();
    }
}
