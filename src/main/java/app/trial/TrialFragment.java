/*
 * Trial screen fragment. It looks up its views and hands the injected presenter its arguments, the
 * action button's click stream and itself. After that it renders what the presenter asks for
 * through TrialView. It owns a half-second blink timer for the seconds marker and an AgreementView
 * web view, whose link loads are screened by the presenter. In onDestroyView it drops its view
 * references and disposes the blink timer. onPause and onResume forward to the web view.
 */
package app.trial;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.ColoredClickableSpan;
import com.dorriren.preggie.util.ConsoleWebChromeClient;
import com.dorriren.preggie.widget.agreement.AgreementView;

import io.reactivex.rxjava3.core.Observable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class TrialFragment extends BaseHiltFragment implements TrialView {

    private TextView titleText;

    private TextView daysText, daysLabel;
    private TextView hoursText, hoursLabel;
    private TextView minutesText, minutesLabel;
    private TextView secondsLabel;

    private TextView linkText, termsText;
    private Button actionButton;

    private ImageView headerImage;
    private ViewGroup countdownLayout;

    /**
     * Blink timer set by setCountdownVisible and disposed in onDestroyView.
     */
    private io.reactivex.rxjava3.disposables.Disposable timerSubscription;
    private AgreementView agreementView;

    @Inject
    public TrialPresenter presenter;

    private void updateBlink(Long sec) {
        // With the 500 ms interval, ticks 0, 1, 2, 3 give alpha 0, 1, 0, 1, so the label flips
        // every half second.
        secondsLabel.setAlpha(sec % 2 == 1 ? 1 : 0);
    }

    /**
     * These arguments are read back in onViewCreated; an absent expiration becomes -1 there, which
     * the presenter treats as having no subscription.
     */
    public static TrialFragment newInstance(String reason, long expiration, String login) {
        TrialFragment fragment = new TrialFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_LOGIN", login);
        bundle.putString("ARG_REASON", reason);
        bundle.putLong("ARG_EXPIRATION", expiration);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupTerms() {
        String cancelReason = getResources().getString(R.string.free_period_how_to_cancel);
        String terms = getResources().getString(R.string.free_period_terms);
        SpannableStringBuilder builder = new SpannableStringBuilder(cancelReason);
        builder.append(" ").append(terms);

        ColoredClickableSpan span = new ColoredClickableSpan(
                ContextCompat.getColor(requireContext(), R.color.shamrock),
                false, null) {
            @Override
            public void onClick(View widget) {
                presenter.onTermsClicked();
            }
        };
        // The span starts right after the cancel text, so it covers the joining space and the
        // terms. A 10-char cancel text with 5-char terms gives a 16-char string, spanned from 10
        // to 16.
        builder.setSpan(span, cancelReason.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(builder);
    }

    private void closeAgreement() {
        agreementView.hideWebView();
    }

    @Override
    public void setCountdownVisible(boolean visibility) {
        // Ticks are moved to the main thread because updateBlink changes a view; onTerminateDetach
        // drops the reference to this fragment once the stream ends or is disposed.
        timerSubscription = Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe(
                        this::updateBlink,
                        Throwable::printStackTrace
                );
        countdownLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(String text) {
        titleText.setText(text);
    }

    @Override
    public void showTimeLeft(int days, int hours, int minutes) {
        // With more than a year left, only whole years are shown: 800 days gives 2, with the year
        // plural. The hour, minute and seconds rows are hidden.
        if (days > 365) {
            int years = days / 365;
            daysText.setText(String.valueOf(years));
            daysLabel.setText(getResources().getQuantityString(R.plurals.plural_year_short, years));

            hoursText.setVisibility(View.GONE);
            hoursLabel.setVisibility(View.GONE);

            minutesText.setVisibility(View.GONE);
            minutesLabel.setVisibility(View.GONE);

            secondsLabel.setVisibility(View.GONE);
            return;
        }

        // Every row but days is made visible again further down, since the year branch may have
        // hidden them on an earlier call.
        if (days > 0) {
            // more then day left!
            daysText.setText(String.valueOf(days));
            daysLabel.setText(getResources().getQuantityString(R.plurals.plural_days_short, days));
        } else {
            // hide days row
            daysText.setVisibility(View.GONE);
            daysLabel.setVisibility(View.GONE);
        }

        // show other rows!
        hoursText.setVisibility(View.VISIBLE);
        hoursLabel.setVisibility(View.VISIBLE);

        minutesText.setVisibility(View.VISIBLE);
        minutesLabel.setVisibility(View.VISIBLE);

        secondsLabel.setVisibility(View.VISIBLE);

        hoursText.setText(String.valueOf(hours));
        hoursLabel.setText(getResources().getQuantityString(R.plurals.plural_hour_short, hours));

        minutesText.setText(String.valueOf(minutes));
        minutesLabel.setText(getResources().getQuantityString(R.plurals.plural_minutes_short, minutes));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_trial;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.analytics_screen_trial);
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setActionText(String text) {
        actionButton.setText(text);
    }

    @Override
    public boolean onBackPressedHandled() {
        // While the agreement is open, back closes it instead of leaving the screen; the presenter
        // is told first so its saved visibility flag becomes false.
        if (agreementView != null && agreementView.isWebViewVisible()) {
            presenter.onAgreementHidden();
            closeAgreement();
            return true;
        }
        return super.onBackPressedHandled();
    }

    @Override
    public void onDestroyView() {
        headerImage = null;
        titleText = null;
        countdownLayout = null;
        daysText = null;
        daysLabel = null;
        hoursText = null;
        hoursLabel = null;
        minutesText = null;
        minutesLabel = null;
        // Disposing here stops updateBlink from touching secondsLabel after that field is nulled
        // below.
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
        timerSubscription = null;
        secondsLabel = null;
        linkText = null;
        termsText = null;
        actionButton = null;
        agreementView = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        agreementView.pauseWebView();
        super.onPause();
    }

    @Override
    public void onResume() {
        agreementView.resumeWebView();
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        headerImage = view.findViewById(R.id.pw_trial_top_pattern_view);
        titleText = view.findViewById(R.id.pw_trial_title);

        countdownLayout = view.findViewById(R.id.pw_trial_counter_view);

        daysText = view.findViewById(R.id.pw_trial_days_counter);
        daysLabel = view.findViewById(R.id.pw_trial_days_label);

        hoursText = view.findViewById(R.id.pw_trial_hours_counter);
        hoursLabel = view.findViewById(R.id.pw_trial_hours_label);

        minutesText = view.findViewById(R.id.pw_trial_minutes_counter);
        minutesLabel = view.findViewById(R.id.pw_trial_minutes_label);

        secondsLabel = view.findViewById(R.id.pw_trial_mb_label);

        linkText = view.findViewById(R.id.pw_trial_footer_term);
        termsText = view.findViewById(R.id.pw_trial_terms);
        actionButton = view.findViewById(R.id.pw_trial_email);

        // Pushes the header below the status bar by adding the status bar height to the existing
        // top margin.
        ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams) headerImage.getLayoutParams();
        headerParams.topMargin += getStatusBarHeight();

        Bundle args = getArguments();
        // The trial info must reach the presenter before attachView, which builds the title,
        // countdown and footer from it.
        if (args != null) {
            presenter.setTrialInfo(
                    args.getString("ARG_REASON"),
                    args.getLong("ARG_EXPIRATION", -1),
                    args.getString("ARG_LOGIN")
            );
        }

        setupTerms();

        // The agreement view must exist before attachView, which loads the login URL into it and
        // may show it.
        setupAgreementView(view);
        presenter.bindActionClicks(getClicksObservable(actionButton));

        presenter.attachView(this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void resetAgreement() {
        agreementView.showWebView();
    }

    @Override
    public void sendEmail(String email) {
        super.sendEmail(email);
    }

    @Override
    public void loadAgreementUrl(String url) {
        agreementView.loadUrl(url);
    }

    @Override
    public void setFooterText(String text, String actionText, String details) {
        StringBuilder builder = new StringBuilder(text);
        builder.append(" ").append(actionText);
        // closeIndex marks the end of the link part, so any details after it stay unlinked. Text
        // "abc" and action "xy" give "abc xy", spanned from 3 to 6.
        int closeIndex = builder.length();

        // The colon and details are added only when details are non-empty.
        if (!TextUtils.isEmpty(details)) {
            builder.append(": ").append(details);
        }

        SpannableString string = new SpannableString(builder.toString());

        ColoredClickableSpan span = new ColoredClickableSpan(
                ContextCompat.getColor(requireContext(), R.color.shamrock),
                false, null) {
            @Override
            public void onClick(View widget) {
                presenter.onFooterClicked();
            }
        };

        string.setSpan(span, text.length(), closeIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        linkText.setText(string);
    }

    @Override
    public void showAgreement() {
        agreementView.setVisibility(true);
    }

    public void setupAgreementView(final View view) {
        agreementView = view.findViewById(R.id.pw_trial_web_view);
        agreementView.setTopOffset(getStatusBarHeight());
        agreementView.setVisibility(false);
        agreementView.setWebChromeClient(new ConsoleWebChromeClient());

        agreementView.setWebViewClient(new WebViewClient() {

            // Returning true means the presenter handled the URL and the WebView must not load it;
            // false lets the WebView load it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return presenter.shouldOpenExternally(request.getUrl().toString());
            }

            // The older string-based callback goes to the same presenter check.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return presenter.shouldOpenExternally(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

}
