/*
 * Runs the email sign-up screen: it wires name, email and password fields, a domain suggestion
 * popup and a submit button to a RegistrationPresenter, and implements RegistrationView so the
 * presenter can push text, cursor positions, errors and suggestions back. Email input reaches the
 * presenter as Rx focus and text-state streams, while name and password changes go through text
 * watchers. The presenter must be injected before onCreate, and attachView runs before the streams
 * are bound. View references are cleared in onDestroyView, so posted callbacks check for null
 * before touching them.
 */
package app.registration;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import textinput.TextChangeListener2;
import textinput.TextChangeListener;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.auth.ScreenAccountInfo;
import com.dorriren.preggie.domain.models.registration.EmailDomainItem;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.CustomTextAppearanceSpan;
import com.dorriren.preggie.widget.TextInputField;

import java.util.ArrayList;
import java.util.Set;

public class EmailRegistrationFragment extends BaseFragment implements RegistrationView {
    /**
     * Argument key read once in onCreate; newInstance always stores true under it.
     */
    private static final String ARG_ERROR_EMAIL = "ARG_ERROR_EMAIL";
    /**
     * Backs domainPopup; its rows are replaced wholesale by showDomainSuggestions.
     */
    private EmailDomainAdapter domainAdapter;
    private ListPopupWindow domainPopup;
    private TextInputField emailField;

    /**
     * Public so PresenterInjector can assign it; onCreate dereferences it, so injection must
     * happen first.
     */
    public RegistrationPresenter presenter;
    private TextInputField nameField;
    private TextInputField passwordField;
    /**
     * Full display height taken once in onViewCreated, used as the denominator of the 80% test in
     * adjustScrollForFocus.
     */
    private int screenHeight;
    private ScrollView scrollView;
    private Button submitButton;
    private TextView subtitleView;
    private TextView titleView;

    /**
     * Renders EmailDomainItem rows for the suggestion popup and reports taps by adapter position.
     */
    public static class EmailDomainAdapter extends ArrayAdapter {

        interface DomainSelectionListener {
            void onDomainSelected(int position);
        }

        LayoutInflater inflater;
        /**
         * May be null; onItemClick checks before calling it.
         */
        final DomainSelectionListener listener;

        public EmailDomainAdapter(Context context, int resource, int textViewResourceId, ArrayList data, DomainSelectionListener listener) {
            super(context, resource, textViewResourceId, data);

            inflater = LayoutInflater.from(context);

            this.listener = listener;
        }

        /**
         * Shared by getView and getDropDownView so list and drop-down rows look the same, reusing
         * rowView when the list recycles one.
         */
        private View bindView(View rowView, final int position, ViewGroup parent) {
            EmailDomainItem item = (EmailDomainItem) getItem(position);
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.item_email_domain, parent, false);
            }
            TextView text = (TextView) rowView.findViewById(R.id.text);
            if (item != null) {
                SpannableString spannableString = new SpannableString(item.email);
                // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE; styling starts one past item.position, so
                // the typed prefix stays plain and only the suggested remainder is greyed.
                spannableString.setSpan(new CustomTextAppearanceSpan(rowView.getContext(), R.style.preggieTextBodyShort_TertiaryDark), item.position + 1, item.email.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(rowView.getContext(), R.color.preggie_grey)), item.position + 1, item.email.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setText(spannableString, TextView.BufferType.SPANNABLE);
            }
            // The listener is set on every bind so a recycled row reports its current position,
            // not the one it was first built for.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    EmailDomainAdapter.this.onItemClick(position, v);
                }
            });
            return rowView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return bindView(convertView, position, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return bindView(convertView, position, parent);
        }

        private void onItemClick(int position, View v) {
            if (listener != null) {
                listener.onDomainSelected(position);
            }
        }
    }

    private enum FieldType {
        NAME,
        PASSWORD
    }

    /**
     * The only factory shown; it always flags the email error as true for the presenter.
     */
    public static EmailRegistrationFragment newInstance() {
        Bundle args = new Bundle();
        args.putBoolean(ARG_ERROR_EMAIL, true);
        EmailRegistrationFragment fragment = new EmailRegistrationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments or a missing key both count as false.
        this.presenter.initWithEmailError(args != null ? args.getBoolean(ARG_ERROR_EMAIL, false) : false);
        // Clearing the arguments means a recreated fragment sees null and passes false, so the
        // error flag is applied only on first creation.
        setArguments(null);
    }

    @Override
    public void onDestroyView() {
        // Drops every view reference so the fragment does not hold the destroyed hierarchy; the
        // posted runnables and scroll callbacks rely on these nulls.
        this.scrollView = null;
        this.titleView = null;
        this.subtitleView = null;
        this.nameField = null;
        this.emailField = null;
        this.passwordField = null;
        this.domainPopup = null;
        this.domainAdapter = null;
        this.submitButton = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        this.scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        // Top padding equals the status bar height so content starts below it.
        this.scrollView.setPadding(0, getStatusBarHeight(), 0, 0);
        rootView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                EmailRegistrationFragment.this.onBackClick(view);
            }
        });
        this.titleView = (TextView) rootView.findViewById(R.id.title_view);
        this.subtitleView = (TextView) rootView.findViewById(R.id.subtitle_view);
        this.nameField = (TextInputField) rootView.findViewById(R.id.name_field);
        this.emailField = (TextInputField) rootView.findViewById(R.id.email_field);
        this.passwordField = (TextInputField) rootView.findViewById(R.id.password_field);
        this.emailField.setEndIconOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                EmailRegistrationFragment.this.onEmailIconClick(view);
            }
        });
        this.passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override // android.widget.TextView.OnEditorActionListener
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                return EmailRegistrationFragment.this.onPasswordEditorAction(textView, actionId, keyEvent);
            }
        });
        // The popup is anchored under the email field and drawn without animation or background,
        // leaving the look to the row layout.
        this.domainPopup = new ListPopupWindow(requireContext());
        this.domainPopup.setAnchorView(this.emailField);
        this.domainPopup.setAnimationStyle(0);
        this.domainPopup.setBackgroundDrawable(null);
        // The popup does not interact with the input method, so it can show while the keyboard
        // stays up.
        this.domainPopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        // Width is the screen width minus padding_medium on both sides, e.g. 1080 px with 48 px
        // padding gives 984 px.
        this.domainPopup.setWidth(getResources().getDisplayMetrics().widthPixels - (getResources().getDimensionPixelSize(R.dimen.padding_medium) * 2));
        this.domainPopup.setModal(true);
        this.domainAdapter = new EmailDomainAdapter(requireContext(), R.layout.item_email_domain, R.id.text, new ArrayList(), new EmailDomainAdapter.DomainSelectionListener() {
            @Override // app.registration.EmailRegistrationFragment.EmailDomainAdapter.DomainSelectionListener
            public final void onDomainSelected(int position) {
                EmailRegistrationFragment.this.onDomainItemSelected(position);
            }
        });
        this.domainPopup.setAdapter(this.domainAdapter);
        this.submitButton = (Button) rootView.findViewById(R.id.submit_button);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                EmailRegistrationFragment.this.onSubmitClick(view);
            }
        });
        // Sampled here only; a later rotation is not reflected until the view is created again.
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Global layout fires after every layout pass, including when the keyboard resizes the
        // window, which is what triggers the refocus scroll.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
            public final void onGlobalLayout() {
                EmailRegistrationFragment.this.adjustScrollForFocus();
            }
        });
        // Attaching first gives the presenter its view before any input event can arrive through
        // the streams bound next.
        this.presenter.attachView(this, savedInstanceState);
        // The second stream carries a TextState per text change, built with the email field's
        // current selection end as the cursor.
        presenter.bindInputObservables(
                getFocusChangesObservable(emailField),
                getAfterTextChangesObservable(emailField.getEditText())
                        .filter(event -> hasText(event))
                        .map(event -> buildTextChange(event)));
        // Name and password bypass Rx; each watcher is tagged with its field so one listener class
        // can route both.
        nameField.setTextWatcher(new TextChangeListener(new FieldTextChangeListener(FieldType.NAME)));
        passwordField.setTextWatcher(new TextChangeListener(new FieldTextChangeListener(FieldType.PASSWORD)));
        super.onViewCreated(rootView, savedInstanceState);
    }

    /**
     * Filters out after-text events whose Editable is null.
     */
    private static boolean hasText(com.jakewharton.rxbinding4.widget.TextViewAfterTextChangeEvent event) {
        return event.getEditable() != null;
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onEmailIconClick(View v) {
        this.presenter.clearEmail();
    }

    private void onDomainItemSelected(int position) {
        this.presenter.selectDomain(position);
    }

    private void onSubmitClick(View v) {
        this.presenter.onSubmit();
    }

    /**
     * Only IME_ACTION_DONE submits; returning false in every case leaves the event unconsumed so
     * default editor-action handling still runs.
     */
    private boolean onPasswordEditorAction(TextView textView, int id, KeyEvent event) {
        if (id != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        this.presenter.onSubmit();
        return false;
    }

    private void scrollByOffset(int offset) {
        // Guards against a posted scroll running after onDestroyView cleared the reference.
        if (this.scrollView != null) {
            this.scrollView.scrollBy(0, offset);
        }
    }

    // Scrolls the focused field into view once the visible area has shrunk below 80% of the screen
    private void adjustScrollForFocus() {
        // The float cast avoids integer division; e.g. height 1400, status bar 80 and screen 2000
        // give 0.66, below 0.8, so the keyboard is taken as open.
        if (scrollView != null && (float) (scrollView.getHeight() - getStatusBarHeight()) / this.screenHeight < 0.8d) {
            View focusedView = this.scrollView.findFocus();
            if (focusedView == null) {
                return;
            }

            Rect r = new Rect();
            // Screen coordinates of the focused view; subtracting the status bar height gives how
            // far it sits below the top of the visible area.
            focusedView.getGlobalVisibleRect(r);
            final int offset = (r.top - getStatusBarHeight());
            // Posting defers the scroll until the current layout pass finishes, so it applies to
            // the settled layout.
            this.scrollView.post(() -> {
                scrollByOffset(offset);
            });
        }
    }

    /**
     * A null Editable becomes an empty string; the cursor comes from the email field, not from the
     * event.
     */
    private RegistrationPresenter.TextState buildTextChange(com.jakewharton.rxbinding4.widget.TextViewAfterTextChangeEvent textState) {
        Editable text = textState.getEditable();
        return new RegistrationPresenter.TextState(text == null ? "" : text.toString(), this.emailField.getSelectionEnd());
    }

    @Override // app.registration.RegistrationView
    public void focusEmail() {
        this.emailField.requestFocus();
        // Moves the cursor to the end of the existing text.
        this.emailField.setSelection(this.emailField.getText().length());
    }

    @Override // app.registration.RegistrationView
    public void focusName() {
        this.nameField.requestFocus();
        this.nameField.setSelection(this.nameField.getText().length());
    }

    /**
     * Focus is taken at once, while showing the keyboard is posted to the name field's queue to
     * run after the current work.
     */
    @Override // app.registration.RegistrationView
    public void focusNameDelayed() {
        focusName();
        this.nameField.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                EmailRegistrationFragment.this.focusNameField();
            }
        });
    }

    private void focusNameField() {
        // The post may run after the view was destroyed and nameField cleared.
        if (nameField != null) {
            nameField.showKeyboard();
        }
    }

    @Override // app.registration.RegistrationView
    public void setName(String name, int cursorPosition) {
        AppLogger.logDebugWithTag("TEXT_INPUT", "setName " + name);
        this.nameField.setText(name);
        // The cursor is applied after the new text, so it is measured against the new value.
        this.nameField.setSelection(cursorPosition);
    }

    @Override // app.registration.RegistrationView
    public void setPassword(String password, int cursorPosition) {
        // Logs only the call, never the password value.
        AppLogger.logDebugWithTag("TEXT_INPUT", "setPassword");
        this.passwordField.setText(password);
        this.passwordField.setSelection(cursorPosition);
    }

    @Override // app.registration.RegistrationView
    public void setEmail(String email, int cursorPosition) {
        AppLogger.logDebugWithTag("TEXT_INPUT", "setEmail " + email);
        this.emailField.setText(email);
        this.emailField.setSelection(cursorPosition);
    }

    @Override // app.registration.RegistrationView
    public String getEmail() {
        // Returns the field's current text straight from the widget.
        return this.emailField.getText();
    }

    @Override // app.registration.RegistrationView
    public void showNameError() {
        AppLogger.logDebugWithTag("TEXT_INPUT", "showNameValidationError()");
        // Each show method enables the error state before setting its message; the hide methods
        // only disable it.
        this.nameField.setErrorEnabled(true);
        this.nameField.setErrorTextRes(R.string.auth_name_validation_error);
    }

    @Override // app.registration.RegistrationView
    public void hideNameError() {
        AppLogger.logDebugWithTag("TEXT_INPUT", "hideNameValidationError()");
        this.nameField.setErrorEnabled(false);
    }

    @Override // app.registration.RegistrationView
    public void showEmailInUseError() {
        AppLogger.logDebugWithTag("TEXT_INPUT", "showEmailAlreadyInUseError()");
        this.emailField.setErrorEnabled(true);
        this.emailField.setErrorTextRes(R.string.auth_email_already_in_use);
    }

    @Override // app.registration.RegistrationView
    public void showEmailValidationError() {
        AppLogger.logDebugWithTag("TEXT_INPUT", "showEmailValidationError()");
        this.emailField.setErrorEnabled(true);
        this.emailField.setErrorTextRes(R.string.auth_email_validation_error);
    }

    @Override // app.registration.RegistrationView
    public void hideEmailError() {
        AppLogger.logDebugWithTag("TEXT_INPUT", "hideEmailValidationError()");
        this.emailField.setErrorEnabled(false);
    }

    @Override // app.registration.RegistrationView
    public void showPasswordError() {
        AppLogger.logDebugWithTag("TEXT_INPUT", "showPasswordValidationError()");
        this.passwordField.setErrorEnabled(true);
        this.passwordField.setErrorTextRes(R.string.auth_password_validation_error);
    }

    @Override // app.registration.RegistrationView
    public void showPasswordTooShortError() {
        AppLogger.logDebugWithTag("TEXT_INPUT", "showPasswordTooShortError()");
        this.passwordField.setErrorEnabled(true);
        this.passwordField.setErrorTextRes(R.string.auth_password_too_short);
    }

    @Override // app.registration.RegistrationView
    public void hidePasswordError() {
        AppLogger.logDebugWithTag("TEXT_INPUT", "hidePasswordValidationError()");
        this.passwordField.setErrorEnabled(false);
    }

    @Override // app.registration.RegistrationView
    public void closeScreen() {
        // Delegates to the host activity's pickGoogleAccount; nothing here removes this fragment.
        getBaseActivity().pickGoogleAccount();
    }

    @Override // app.registration.RegistrationView
    public void showAccountInfo(ScreenAccountInfo screenAccountInfo) {
        // Each of title, subtitle and button text is applied only when non-null, so a null value
        // leaves the current text in place.
        String title = screenAccountInfo.title;
        if (title != null) {
            this.titleView.setText(title);
        }
        String subtitle = screenAccountInfo.subtitle;
        if (subtitle != null) {
            this.subtitleView.setText(subtitle);
        }
        String button = screenAccountInfo.button;
        if (button != null) {
            this.submitButton.setText(button);
        }
    }

    @Override // app.registration.RegistrationView
    public void showDomainSuggestions(ArrayList list) {
        // A non-empty list replaces all rows; a null or empty list falls through and dismisses the
        // popup.
        if (list != null && !list.isEmpty()) {
            this.domainAdapter.clear();
            this.domainAdapter.addAll(list);
            this.domainAdapter.notifyDataSetChanged();
            if (!this.domainPopup.isShowing()) {
                this.domainPopup.show();
                // Styling comes after show because the popup's ListView is only available once it
                // is showing; when already visible only the rows are refreshed.
                this.domainPopup.getListView().setDivider(ContextCompat.getDrawable(requireContext(), R.drawable.divider_primary));
                this.domainPopup.getListView().setScrollBarSize(0);
                this.domainPopup.getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
                return;
            }
            return;
        }
        if (this.domainPopup.isShowing()) {
            this.domainPopup.dismiss();
        }
    }

    @Override
    public Set getRequestCodes() {
        // A one-element set holding this screen's request code.
        return SingleSets.of("REQUEST_CODE_AUTH3_WRONG_EMAIL");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_email_registration;
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.auth_screen_email_registration);
    }

    /**
     * Routes name and password text changes to the matching presenter callback according to the
     * field it was created for.
     */
    private class FieldTextChangeListener implements TextChangeListener2 {
        private final FieldType field;

        FieldTextChangeListener(FieldType field) {
            this.field = field;
        }

        @Override
        public void onTextChanged(String text) {
            switch (this.field) {
                case NAME:
                    EmailRegistrationFragment.this.presenter.onNameChanged(text);
                    break;
                case PASSWORD:
                    EmailRegistrationFragment.this.presenter.onPasswordChanged(text);
                    break;
                default:
                    break;
            }
        }
    }
}
