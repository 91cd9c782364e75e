/*
 * Runs a sign-in screen that shows either a list of saved accounts followed by an add-account row,
 * or an email and password form. It forwards every edit and tap to a SignInPresenter2 and carries
 * out the SignInView2 calls the presenter makes back. The presenter and toolbar host are assigned
 * from outside. onViewCreated looks up the views, wires listeners and adapters, and only then
 * attaches the presenter. An AsyncSubject links the animations: the intro sequence completes it,
 * and the form or account animations wait on it. A global layout listener scrolls the focused
 * field under the toolbar while the keyboard shrinks the scroll view, and every scroll recolors
 * the toolbar and status bar.
 */
package login;

import com.dorriren.preggie.ui.base.ToolbarHost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.auth.AuthUser;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.ColoredClickableSpan;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.widget.AvatarView;
import com.dorriren.preggie.widget.TextInputField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.subjects.AsyncSubject;

import textinput.TextChangeListener;
import textinput.TextChangeListener2;

import app.helpers.FamilyItemTypeMapper;
import app.helpers.ImageUtils;
import app.helpers.RecyclerStyler;

import decoration.SpaceItemDecoration;

public class SignInFragment2 extends BaseFragment implements SignInView2 {
    /**
     * Callback for taps on the trailing add-account row; the fragment supplies
     * onAddAccountRowClick, which asks the presenter to add an account.
     */
    private interface AddAccountListener {

        void onAddAccount();
    }

    /**
     * Routes text changes from the two inputs to the presenter by field type; as an inner class it
     * reads the fragment's presenter and emailField at call time.
     */
    private class FieldTextWatcher implements TextChangeListener2 {

        private final FieldType fieldType;

        FieldTextWatcher(final FieldType fieldType) {
            this.fieldType = fieldType;
        }

        @Override
        public void onTextChanged(final String s) {
            switch (fieldType) {
                case EMAIL:
                    // The email's selection end is sent along so the presenter can hand the same
                    // cursor back through setEmail when it rewrites the text.
                    presenter.onEmailChanged(s, emailField.getSelectionEnd());
                    break;
                case PASSWORD:
                    presenter.onPasswordChanged(s);
                    break;
            }
        }
    }

    /**
     * Supplies exactly one fixed row, which the ConcatAdapter in onViewCreated places after the
     * saved accounts; a tap anywhere on that row reports onAddAccount.
     */
    private static class AddAccountAdapter extends RecyclerView.Adapter {

        private final AddAccountListener addAccountListener;

        AddAccountAdapter(final AddAccountListener listener) {
            this.addAccountListener = listener;
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public AddAccountViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_add_account, parent, false);
            view.setOnClickListener(this::onRowClicked);
            return new AddAccountViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindAddAccount((AddAccountViewHolder) holder, position);
        }

        public void bindAddAccount(final AddAccountViewHolder holder, final int position) {

        }

        private void onRowClicked(final View view) {
            this.addAccountListener.onAddAccount();
        }
    }

    private static class AddAccountViewHolder extends RecyclerView.ViewHolder {

        public AddAccountViewHolder(final View itemView) {
            super(itemView);
        }
    }

    /**
     * Row actions for saved accounts: a tap on the row selects it, and a tap on its remove button
     * removes it.
     */
    private interface AccountListener {

        void onAccountSelected(final AuthUser account);

        void onAccountRemove(final AuthUser account);
    }

    private static class AccountsAdapter extends RecyclerView.Adapter {

        /**
         * Starts empty, so the list draws zero rows until the presenter delivers accounts.
         */
        private List<AuthUser> accounts = new ArrayList<>();
        private final AccountListener accountListener;

        AccountsAdapter(final AccountListener accountListener) {
            this.accountListener = accountListener;
        }

        @Override
        public int getItemCount() {
            // A null list passed to setAccounts counts as zero rows rather than failing.
            return accounts == null ? 0 : accounts.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindAccount((AccountViewHolder) holder, position);
        }

        public void bindAccount(final AccountViewHolder holder, final int position) {
            holder.bind(this.accounts.get(position));
        }

        @Override
        public AccountViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_account, parent, false);
            return new AccountViewHolder(view, accountListener);
        }

        /**
         * Keeps the caller's list reference and redraws every row; nothing is diffed, so later
         * changes to that list appear only after another notify.
         */
        void setAccounts(final List<AuthUser> accounts) {
            this.accounts = accounts;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Click listeners are set once in the constructor and read the account field, which bind
     * replaces, so a recycled row always reports the account it currently shows.
     */
    private static class AccountViewHolder extends RecyclerView.ViewHolder {

        public AvatarView avatarView;
        public TextView loginText;
        public TextView emailText;

        public View removeButton;

        private AuthUser account;

        public AccountViewHolder(final View itemView, final AccountListener listener) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_view);
            loginText = itemView.findViewById(R.id.login);
            emailText = itemView.findViewById(R.id.email);
            removeButton = itemView.findViewById(R.id.remove_account);
            itemView.setOnClickListener(view -> onRowClick(listener, view));
            removeButton.setOnClickListener(view -> onRemoveClick(listener, view));
        }

        void bind(final AuthUser account) {
            this.account = account;
            final int avatarSize = itemView.getResources().getDimensionPixelSize(R.dimen.user_avatar_72);
            // Asks for an avatar image resized to a square of the user_avatar_72 dimension in
            // pixels, with width and height equal.
            final String avatarUrl = ImageUtils.buildResizedUrl(account.avatar, avatarSize, avatarSize, itemView.getContext());
            loginText.setText(account.login);
            emailText.setText(account.email);
            // Initials come from the name, or from the login when the name is null or empty.
            avatarView.setAvatarUrl(avatarUrl,
                    FamilyItemTypeMapper.initialsOf(TextUtils.isEmpty(account.name) ? account.login : account.name), false);
        }

        private void onRemoveClick(final AccountListener listener, final View view) {
            listener.onAccountRemove(account);
        }

        private void onRowClick(final AccountListener listener, final View view) {
            listener.onAccountSelected(account);
        }
    }

    /**
     * Assigned from outside through SignInFragmentBinder; onCreate already calls it, so it must be
     * set before the fragment is created.
     */
    public SignInPresenter2 presenter;

    /**
     * Also set through SignInFragmentBinder; onViewCreated, showAccountList, showLoginForm,
     * scrollToFocusedField and updateToolbarColor all use it without a null check.
     */
    protected ToolbarHost toolbarHost;

    /**
     * Completes once the intro animation in animateViews ends. An AsyncSubject emits only on
     * completion and replays to late subscribers, so queued form or account animations play once
     * it has completed and never before.
     */
    private final AsyncSubject relay = AsyncSubject.create();
    private NestedScrollView scrollView;
    private View logoView;
    private TextView titleText;

    private ViewGroup headerContainer;
    private View addAccountButton, addAccountLabel;
    private TextInputField emailField;
    private TextInputField passwordField;
    private RecyclerView accountsList;
    private AccountsAdapter accountsAdapter;
    private TextView footerLink;
    private Button continueButton;

    /**
     * Stores the email in the arguments under ARG_EMAIL; onCreate passes it to
     * presenter.loadEmail, null included.
     */
    public static SignInFragment2 newInstance(final String email) {

        final SignInFragment2 f = new SignInFragment2();
        final Bundle args = new Bundle();
        args.putString("ARG_EMAIL", email);
        f.setArguments(args);
        return f;
    }

    public static String screenTag() {
        return "AuthSignIn";
    }

    /**
     * Undoes showFieldErrors: it turns off both error states and restores the plain footer text
     * and the view click handler that showFieldErrors replaced with a clickable span.
     */
    @Override
    public void clearFieldErrors() {
        emailField.setErrorEnabled(false);
        passwordField.setErrorEnabled(false);

        footerLink.setText(R.string.auth_account_no_account);
        footerLink.setOnClickListener(view -> {
            onFooterClick(view);
        });
    }

    /**
     * Colors the toolbar for the starting position first, then again after every scroll.
     */
    private void initScrollListener() {
        this.updateToolbarColor();

        this.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
    }

    @Override
    public void setEmail(final String email, final int cursorPosition) {
        this.emailField.setText(email);
        this.emailField.setSelection(cursorPosition);
    }

    private void onFooterClick(final View v) {
        this.presenter.openSignUp();
    }

    @Override
    public void setAccounts(final List<AuthUser> accounts) {
        this.accountsAdapter.setAccounts(accounts);
    }

    /**
     * Puts focus and the caret at the end of the current email text; with withAnimate, the
     * keyboard is shown in a posted task after the focus change has been handled.
     */
    @Override
    public void focusEmail(final boolean withAnimate) {
        this.emailField.requestFocus();
        this.emailField.setSelection(this.emailField.getText().length());
        if (withAnimate) {
            this.emailField.post(this::focusEmailField);
        }
    }

    /**
     * The posted task may run after onDestroyView has cleared emailField, hence the null check.
     */
    private void focusEmailField() {
        if (this.emailField != null) {
            this.emailField.showKeyboard();
        }
    }

    /**
     * Runs the intro views through animateViews with fromTop false, which plays them at once and
     * completes relay when done, releasing any queued form or account animation.
     */
    @Override
    public void hideIntroAnimated() {
        this.animateViews(Arrays.asList(new View[] {logoView, titleText, headerContainer}), false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No view exists yet at this point; loadEmail runs before attachView in onViewCreated, and
        // nothing is loaded when the fragment has no arguments.
        final Bundle args = getArguments();
        if (args != null) {
            this.presenter.loadEmail(args.getString("ARG_EMAIL"));
        }
    }

    /**
     * Drops the view references so the fragment, which can outlive its view, does not keep the old
     * hierarchy; the posted tasks and listeners that may still fire check these fields for null.
     */
    @Override
    public void onDestroyView() {
        this.scrollView = null;
        this.logoView = null;
        this.titleText = null;
        this.headerContainer = null;
        this.addAccountButton = null;
        this.emailField = null;
        this.passwordField = null;
        this.footerLink = null;
        this.accountsList = null;
        this.accountsAdapter = null;
        this.continueButton = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        this.scrollView = view.findViewById(R.id.scroll_view);

        // show_back_icon picks one of two modes: a standalone back button below the status bar, or
        // the host toolbar with its title and navigation.
        if (getResources().getBoolean(R.bool.show_back_icon)) {
            final View backButton = view.findViewById(R.id.back);
            // The back button's top margin is the status bar height plus margin20, and the scroll
            // view is padded by the status bar height so content starts below it.
            backButton.setOnClickListener(this::onToolbarBackClick);
            ((ViewGroup.MarginLayoutParams) backButton.getLayoutParams()).topMargin =
                    getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.margin20);

            scrollView.setPadding(0, getStatusBarHeight(), 0, 0);
        } else {
            this.toolbarHost.bindToolbar(view, true, false);
            this.toolbarHost.setNavigationClickListener(this::onBackClick);
            this.toolbarHost.setAppBarScrollTarget(R.id.scroll_view);
            this.toolbarHost.setToolbarTitle(R.string.auth_sign_in, true);
        }

        this.headerContainer = view.findViewById(R.id.header_container);
        this.logoView = view.findViewById(R.id.logo);
        this.titleText = view.findViewById(R.id.title);

        this.addAccountLabel = view.findViewById(R.id.add_account_label);
        this.addAccountButton = view.findViewById(R.id.add_account);
        this.addAccountButton.setOnClickListener(this::onAddAccountClick);

        this.emailField = view.findViewById(R.id.email_field);
        // Each field gets its own FieldTextWatcher wrapped in a TextChangeListener; the field type
        // decides which presenter method receives a change.
        this.emailField.setTextWatcher(new TextChangeListener(new FieldTextWatcher(FieldType.EMAIL)));

        this.passwordField = view.findViewById(R.id.password_field);
        this.passwordField.setTextWatcher(new TextChangeListener(new FieldTextWatcher(FieldType.PASSWORD)));
        // Focusing the password clears only the password error; the email error stays until
        // clearFieldErrors runs.
        this.passwordField.setOnFocusChangeListener(this::onPasswordFocusChanged);

        this.footerLink = view.findViewById(R.id.footer_link);
        // Makes the same presenter call as onFooterClick, which clearFieldErrors installs later.
        this.footerLink.setOnClickListener(this::onFooterLinkClick);

        this.accountsList = view.findViewById(R.id.accounts_list);
        // In back-icon mode the list's left padding is half the screen width minus 72 dp; for
        // example, a 1080-px-wide screen at 3x density gives 540 − 216 = 324 px.
        if (getResources().getBoolean(R.bool.show_back_icon)) {
            this.accountsList.setPadding(
                    getResources().getDisplayMetrics().widthPixels / 2 - DimensionUtils.dpToPx(72, requireContext()),
                    this.accountsList.getPaddingTop(),
                    this.accountsList.getPaddingRight(),
                    this.accountsList.getPaddingBottom());
        }

        // Selecting an account first stops any fling, so the list is not still scrolling while the
        // presenter reacts.
        final AccountListener accountListener = new AccountListener() {

            @Override
            public void onAccountSelected(final AuthUser account) {
                if (accountsList != null) {
                    accountsList.stopScroll();
                }
                presenter.selectAccount(account);
            }

            @Override
            public void onAccountRemove(final AuthUser account) {
                presenter.removeAccount(account);
            }
        };
        this.accountsAdapter = new AccountsAdapter(accountListener);

        final AddAccountListener addAccountListener = this::onAddAccountRowClick;
        final AddAccountAdapter addAccountAdapter = new AddAccountAdapter(addAccountListener);

        // The ConcatAdapter shows all saved accounts first and the single add-account row last.
        accountsList.setAdapter(new androidx.recyclerview.widget.ConcatAdapter(this.accountsAdapter, addAccountAdapter));
        accountsList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        accountsList.addItemDecoration(new SpaceItemDecoration());
        RecyclerStyler.disableChangeAnimations(this.accountsList);

        this.continueButton = view.findViewById(R.id.continue_button);
        this.continueButton.setOnClickListener(this::onContinueClick);

        // Every view and listener is in place before attachView, so any SignInView2 call the
        // presenter makes while attaching finds its fields set; super.onViewCreated runs after
        // that.
        this.presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);

        // Installed last; initScrollListener also colors the toolbar right away for the starting
        // scroll position.
        this.addLayoutListener(view);
        this.initScrollListener();
    }

    /**
     * Switches to saved-accounts mode: hides the keyboard, sets the title in both the header and
     * the toolbar, shows the list and hides the form; the add-account button and label stay
     * visible in both modes.
     */
    @Override
    public void showAccountList() {
        this.hideKeyboard();
        this.titleText.setText(R.string.sign_in_title_accounts);
        this.toolbarHost.setToolbarTitle(R.string.sign_in_title_accounts, true);
        this.addAccountButton.setVisibility(View.VISIBLE);
        this.addAccountLabel.setVisibility(View.VISIBLE);
        this.accountsList.setVisibility(View.VISIBLE);
        this.emailField.setVisibility(View.GONE);
        this.passwordField.setVisibility(View.GONE);
        this.footerLink.setVisibility(View.GONE);
        this.continueButton.setVisibility(View.GONE);
    }

    /**
     * Queued on relay, so the list fades in only after the intro animation has completed it.
     */
    @Override
    public void showAccountsAnimated() {
        this.animateViews(Collections.singletonList(this.accountsList), true);
    }

    /**
     * Builds an error dialog whose single positive button just dismisses it; taps outside the
     * dialog do not close it.
     */
    @Override
    public void showErrorDialog() {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());
        builder.setTitle(R.string.error_socket_title);
        builder.setMessage(R.string.error_socket_message);
        builder.setPositiveButton(R.string.error_socket_positive, SignInFragment2::dismissDialog);
        builder.show().setCanceledOnTouchOutside(false);
    }

    /**
     * Marks both fields as errored and turns the footer into text plus a clickable sign-up link;
     * the view's own click listener is removed so only the link part opens sign-up.
     */
    @Override
    public void showFieldErrors() {
        this.emailField.setErrorEnabled(true);
        this.passwordField.setErrorEnabled(true);

        this.footerLink.setOnClickListener(null);
        final String linkStart = this.getString(R.string.auth_sign_in_error);
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(linkStart);
        // The footer text is the error message, a space, and the sign-up title.
        spannableStringBuilder.append(" ").append(this.getString(R.string.sign_up_title));

        final ForegroundColorSpan colorSpan =
                new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.colorTextBlack));
        // For example, a 20-character message and a 7-character title give 28 characters;
        // characters 0 to 20 are black, and the link span covers 20 to 28, including the space.
        spannableStringBuilder.setSpan(colorSpan, 0, linkStart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final ColoredClickableSpan linkSpan = new ColoredClickableSpan(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.colorPrimary), false, null) {
            @Override
            public void onClick(final View widget) {
                SignInFragment2.this.presenter.openSignUp();
            }
        };
        spannableStringBuilder.setSpan(linkSpan, linkStart.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.footerLink.setText(spannableStringBuilder);
    }

    @Override
    public void setPassword(final String password, final int cursorPosition) {
        this.passwordField.setText(password);
        this.passwordField.setSelection(cursorPosition);
    }

    /**
     * Staggers the four form views in once relay has completed after the intro.
     */
    @Override
    public void showFormAnimated() {
        this.animateViews(Arrays.asList(new View[] {emailField, passwordField, footerLink, continueButton}), true);
    }

    /**
     * Counterpart of showAccountList: shows the email, password, footer and continue button and
     * hides the list, but unlike it leaves the keyboard as it is.
     */
    @Override
    public void showLoginForm() {
        this.titleText.setText(R.string.sign_in_title_login_form);
        this.toolbarHost.setToolbarTitle(R.string.sign_in_title_login_form, true);
        this.addAccountButton.setVisibility(View.VISIBLE);
        this.addAccountLabel.setVisibility(View.VISIBLE);
        this.accountsList.setVisibility(View.GONE);
        this.emailField.setVisibility(View.VISIBLE);
        this.passwordField.setVisibility(View.VISIBLE);
        this.footerLink.setVisibility(View.VISIBLE);
        this.continueButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the screen height once, then on every global layout checks whether the focused field
     * needs scrolling into view.
     */
    private void addLayoutListener(final View containerView) {
        final int screen_height = this.getResources().getDisplayMetrics().heightPixels;

        containerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> scrollToFocusedField(screen_height));
    }

    /**
     * Sets each non-null view to alpha 0 and 20 dp above its place, then builds 300 ms fade-in and
     * slide-to-0 animators for it. fromTop only chooses when they play: false plays them now and
     * completes relay at the end, true waits for relay.
     */
    private void animateViews(final List<View> views, final boolean fromTop) {
        final int ANIMATE_DURATION = 300;

        final int[] NEXT_DELAY = {0};

        AnimatorSet animatorSet;

        final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(interpolator);
        final ArrayList<Animator> animatorList = new ArrayList<>();

        for (int i = 0; i < views.size(); i++) {
            final View v = views.get(i);

            if (v == null) {
                continue;
            }

            v.setAlpha(0f);

            v.setTranslationY(-DimensionUtils.dpToPx(20, requireContext()));

            final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(v, View.ALPHA, 0.0F, 1.0F);
            final ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, 0f);

            alphaAnimator.setDuration(ANIMATE_DURATION);
            alphaAnimator.setStartDelay(NEXT_DELAY[0]);

            translationAnimator.setDuration(ANIMATE_DURATION);
            translationAnimator.setStartDelay(NEXT_DELAY[0]);

            // Each following view starts 105 ms (0.35 × 300) after the previous one, so four views
            // start at 0, 105, 210 and 315 ms; skipped null views add no delay.
            NEXT_DELAY[0] += 0.35F * ANIMATE_DURATION;

            animatorList.add(alphaAnimator);
            animatorList.add(translationAnimator);
        }

        // If relay ends with an error instead, the views are set back to alpha 1 so they do not
        // stay invisible.
        if (fromTop) {
            // Wait until the intro animation has finished before playing these.
            relay.subscribe(
                v ->playAnimations(animatorSet, animatorList, v),
                error -> resetViewAlpha(views, (Throwable) error));
        } else {
            // The listener is added before start, so relay completes only after every intro
            // animator has finished.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    relay.onNext(new Object());
                    relay.onComplete();
                }
            });
            animatorSet.playTogether(animatorList);
            animatorSet.start();
        }
    }

    @Override
    public String getCustomTag() {
        return this.screenTag();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_sign_in;
    }

    @Override
    public String getLogCallerName() {
        return this.getResources().getString(R.string.confirm_account_fragment);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return this.presenter;
    }

    /**
     * The emitted value is ignored; it only signals that the intro has ended.
     */
    private static void playAnimations(final AnimatorSet animatorSet, final ArrayList<Animator> animators, final Object v) {
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    /**
     * Used when relay errors: animateViews has already set these views to alpha 0, so they are
     * made fully opaque without animation.
     */
    private static void resetViewAlpha(final List<View> views, final Throwable error) {
        for (int i = 0; i < views.size(); i++) {
            final View v = views.get(i);

            if (v == null) {
                continue;
            }

            v.setAlpha(1f);
        }
    }

    private static void dismissDialog(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    /**
     * Posted from scrollToFocusedField; the scroll view may be gone by the time this runs.
     */
    private void scrollByOffset(final int dy) {
        if (scrollView != null) {
            scrollView.scrollBy(0, dy);
        }
    }

    /**
     * While the keyboard is up, scrolls so the top of the focused field lands just below the
     * toolbar.
     */
    private void scrollToFocusedField(final int screen_height) {
        if (scrollView == null) {
            return;
        }

        // A visible area below 80% of the screen means the keyboard is shown.
        final float visibleFactor = (float) (scrollView.getHeight() - getStatusBarHeight()) / screen_height;
        // For example, a 2000-px screen, a 1100-px scroll view and a 100-px status bar give 1000 /
        // 2000 = 0.5, so the method goes on; a 1800-px scroll view gives 0.85 and stops here.
        if (visibleFactor >= 0.8) {
            return;
        }

        final View focused = scrollView.findFocus();
        if (focused == null) {
            return;
        }

        final Rect fieldFrame = new Rect();
        focused.getGlobalVisibleRect(fieldFrame);

        final int toolbarHeight = this.toolbarHost.getToolbar() == null ? 0 : this.toolbarHost.getToolbar().getHeight();
        // For example, a field top of 900, a 100-px status bar and a 150-px toolbar scroll by 650;
        // once the field sits right under the toolbar the offset is 0, so later layouts leave it
        // in place. A host without a toolbar counts as 0.
        final int offset = fieldFrame.top - getStatusBarHeight() - toolbarHeight;

        // Posted so the scroll happens after the current layout pass rather than inside the layout
        // callback.
        scrollView.post(() -> scrollByOffset(offset));
    }

    private void onScrollChanged(final NestedScrollView scrollView, final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
        this.updateToolbarColor();
    }

    private void onToolbarBackClick(final View v) {
        this.onBackPressed();
    }

    private void onBackClick(final View v) {
        this.onBackPressed();
    }

    /**
     * The add-account button opens help through the presenter, while the add-account row in the
     * list calls addAccount.
     */
    private void onAddAccountClick(final View v) {
        this.presenter.openHelp();
    }

    private void onPasswordFocusChanged(final View v, final boolean hasFocus) {
        if (hasFocus && this.passwordField != null) {
            this.passwordField.setErrorEnabled(false);
        }
    }

    private void onFooterLinkClick(final View v) {
        this.presenter.openSignUp();
    }

    private void onAddAccountRowClick() {
        this.presenter.addAccount();
    }

    /**
     * Compares the title's on-screen bottom with the toolbar container's bottom: once the title
     * has moved above it, the toolbar and status bar take settingsListBackground, otherwise white.
     * Returns early when the title or container is missing, for example after onDestroyView.
     */
    private void updateToolbarColor() {
        if (this.titleText == null || this.toolbarHost.getContainer() == null) {
            return;
        }

        final Rect textRect = new Rect();
        this.titleText.getGlobalVisibleRect(textRect);
        if (textRect.bottom < this.toolbarHost.getContainer().getBottom()) {
            final int toolbarBackgroundColor = androidx.core.content.ContextCompat.getColor(requireContext(), R.color.settingsListBackground);
            // Passes the resolved color value, not a resource id.
            this.toolbarHost.setBackgroundColorRes(toolbarBackgroundColor);
            new com.dorriren.preggie.util.SystemBarsHelper(requireActivity()).setStatusBarColor(toolbarBackgroundColor);
        } else {
            final int toolbarBackgroundColor = androidx.core.content.ContextCompat.getColor(requireContext(), R.color.colorWhite);
            this.toolbarHost.setBackgroundColorRes(toolbarBackgroundColor);
            new com.dorriren.preggie.util.SystemBarsHelper(requireActivity()).setStatusBarColor(toolbarBackgroundColor);
        }
    }

    private void onContinueClick(final View v) {
        this.presenter.onContinue();
    }

    private enum FieldType {
        EMAIL,
        PASSWORD
    }
}
