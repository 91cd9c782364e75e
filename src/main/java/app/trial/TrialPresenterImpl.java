/*
 * Presenter for the trial screen. setTrialInfo stores the fragment's arguments. attachView then
 * sets the title, footer and action text, starts a minute-aligned countdown when the expiration is
 * positive, loads the login URL into the agreement view and subscribes to the click subjects.
 * Terms and footer clicks are pushed into PublishSubjects, and action clicks arrive as a stream.
 * Each goes through RxHelper's timeout transformer before it sends an email to the stored login,
 * opens the agreement or finishes the screen. The agreement's visibility flag survives recreation
 * through the saved-state bundle.
 */
package app.trial;

import io.reactivex.rxjava3.core.Observable;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;
import app.helpers.RxHelper;

import com.dorriren.preggie.R;
import com.dorriren.preggie.util.DimensionUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.Unit;

import app.session.SessionFragment;

public class TrialPresenterImpl extends SessionFragment implements TrialPresenter {

    /**
     * Fed by onTermsClicked and onFooterClicked. A PublishSubject keeps nothing, so clicks made
     * before attachView subscribes are dropped.
     */
    private final io.reactivex.rxjava3.subjects.PublishSubject<Unit> emailSubject = io.reactivex.rxjava3.subjects.PublishSubject.create();
    private final io.reactivex.rxjava3.subjects.PublishSubject<Unit> agreementSubject = io.reactivex.rxjava3.subjects.PublishSubject.create();

    private boolean agreementVisible;
    private String loginUrl;
    private String reason;
    private String login;

    /**
     * Seconds until expiration, trimmed to whole minutes in attachView and then changed only on
     * the main thread by decrementRemaining.
     */
    private long remainingSeconds;
    private final DimensionUtils resources;
    private long expiration;

    @Inject
    public TrialPresenterImpl(DeeplinkHandler deeplinkHandler, UserRepository userRepository,
                              DimensionUtils dimensions, ProfileView profileView) {
        super(deeplinkHandler, userRepository, dimensions, profileView);
        this.resources = dimensions;
    }

    private void updateTimeLeft(long[] values) {
        ((TrialView) getAttachedView()).showTimeLeft((int) values[0], (int) values[1], (int) values[2]);
    }

    private static void ignoreError(Throwable err) {
        // do nothing
    }

    private void showAgreementWebView(Unit it) {
        TrialView view = ((TrialView) getAttachedView());
        view.resetAgreement();
        agreementVisible = true;
    }

    private void sendReasonEmail(Unit it) {
        TrialView view = ((TrialView) getAttachedView());
        view.sendEmail(login);
    }

    private void finishScreen(Unit it) {
        ((TrialView) getAttachedView()).finish();
    }


    private long[] splitSeconds(long input) {
        // Splits seconds into whole days and the leftover hours and minutes. 90061 gives 1 day, 25
        // - 24 = 1 hour and 1501 - 1440 - 60 = 1 minute; leftover seconds are dropped.
        long days = TimeUnit.DAYS.convert(input, TimeUnit.SECONDS);

        long hours = TimeUnit.HOURS.convert(input, TimeUnit.SECONDS) -
                TimeUnit.HOURS.convert(days, TimeUnit.DAYS);

        long minutes = TimeUnit.MINUTES.convert(input, TimeUnit.SECONDS) -
                TimeUnit.MINUTES.convert(days, TimeUnit.DAYS) -
                TimeUnit.MINUTES.convert(hours, TimeUnit.HOURS);

        return new long[]{days, hours, minutes};
    }

    private Long decrementRemaining(Long input) {
        // Each tick subtracts one minute; the tick value passed in is ignored.
        remainingSeconds -= TimeUnit.MINUTES.toSeconds(1);
        // the emitted value never goes below zero
        return Math.max(remainingSeconds, 0);
    }

    @Override
    public void bindActionClicks(Observable clicks) {
        addRequest(
                clicks
                        .compose(RxHelper.getTimeoutTransformer())
                        .subscribe(
                                click -> finishScreen((Unit) click),
                                error -> ((Throwable) error).printStackTrace()
                        )
        );
    }

    @Override
    public void onFooterClicked() {
        agreementSubject.onNext(Unit.INSTANCE);
    }

    @Override
    public void attachView(TrialView view, Bundle bundle) {
        super.restoreSession(view, bundle);

        loginUrl = resources.getString(R.string.api_login_endpoint_url);

        // A missing expiration arrives as -1, and zero also counts as no subscription.
        boolean hasSubscription = expiration > 0;
        view.setTitle(
                resources.getString(hasSubscription ?
                        R.string.free_period_dialog_title_update :
                        R.string.free_period_dialog_title)
        );

        // -- show the remaining time and update it every minute
        if (hasSubscription) {
            view.setCountdownVisible(true);
            long currentTimestamp = System.currentTimeMillis() / 1000;
            remainingSeconds = expiration - currentTimestamp;

            // Seconds past the last whole minute, used as the delay before the first tick. With
            // 125 s left this gives 5: the screen first shows 2 minutes, the count is trimmed to
            // 120, and the first tick 5 s later shows 1 minute.
            long beforeFirstTick = remainingSeconds % TimeUnit.MINUTES.toSeconds(1);

            long[] startValues = splitSeconds(remainingSeconds);
            ((TrialView) getAttachedView()).showTimeLeft(
                    (int) startValues[0],
                    (int) startValues[1],
                    (int) startValues[2]
            );

            // align the remaining time to whole minutes
            remainingSeconds -= beforeFirstTick;

            // Ticks arrive on a computation thread. The decrement runs on the main thread, the
            // split runs on computation again, and the display update runs back on main.
            io.reactivex.rxjava3.disposables.Disposable timerSubscription = Observable.interval(
                            beforeFirstTick,
                            TimeUnit.MINUTES.toSeconds(1),
                            TimeUnit.SECONDS
                    )
                    .subscribeOn(Schedulers.computation())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .map(this::decrementRemaining)
                    .observeOn(Schedulers.computation())
                    .map(this::splitSeconds)
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .onTerminateDetach()
                    .subscribe(
                            this::updateTimeLeft,
                            TrialPresenterImpl::ignoreError
                    );
            addRequest(timerSubscription);
        } else {
            view.setCountdownVisible(false);
        }

        view.setFooterText(
                resources.getString(R.string.free_period_footer_text),
                resources.getString(R.string.free_period_footer_link),
                reason
        );

        view.setActionText(
                hasSubscription ?
                        resources.getString(R.string.free_period_email_us) :
                        resources.getString(R.string.free_period_btn_login)
        );

        // --- AGREEMENT LINK ---
        // --- AGREEMENT LINK ---
        // --- AGREEMENT LINK ---
        if (bundle != null) {
            // Restores the flag written by onSaveInstanceState; on a first start the bundle is
            // null and the current value is kept.
            agreementVisible = bundle.getBoolean("SAVED_WEB_VIEW_VISIBLE");
        }

        ((TrialView) getAttachedView()).loadAgreementUrl(loginUrl);
        if (agreementVisible) {
            ((TrialView) getAttachedView()).showAgreement();
        }

        addRequest(
                agreementSubject
                        .compose(RxHelper.getTimeoutTransformer())
                        .subscribe(
                                it -> showAgreementWebView((Unit) it),
                                error -> ((Throwable) error).printStackTrace()
                        )
        );

        addRequest(
                emailSubject
                        .compose(RxHelper.getTimeoutTransformer())
                        .subscribe(
                                it -> sendReasonEmail((Unit) it),
                                error -> ((Throwable) error).printStackTrace()
                        )
        );

    }

    @Override
    public String getLogCallerName() {
        return resources.getString(R.string.analytics_screen_account_settings);
    }

    @Override
    public boolean shouldOpenExternally(String url) {
        boolean shouldIgnore;
        try {
            // The URL and the login URL are compared with every occurrence of their scheme text
            // removed, so http and https forms of the login URL both stay in the WebView. If
            // either URL has no scheme, replace throws and the method returns false.
            String urlSansScheme = url.replace(Uri.parse(url).getScheme(), "");
            String loginSansScheme = loginUrl.replace(Uri.parse(loginUrl).getScheme(), "");
            shouldIgnore = TextUtils.equals(urlSansScheme, loginSansScheme);
        } catch (Exception e) {
            return false;
        }

        if (shouldIgnore) {
            return false;
        }

        if (TextUtils.equals(url, loginUrl)) {
            return false;
        }

        // Any other URL is opened through the navigator, and true tells the WebView not to load
        // it.
        navigator.openLink(url);
        return true;
    }

    @Override
    public void onAgreementHidden() {
        agreementVisible = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putBoolean("SAVED_WEB_VIEW_VISIBLE", agreementVisible);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setTrialInfo(String reason, long expiration, String login) {
        this.login = login;
        this.reason = reason;
        this.expiration = expiration;
    }

    @Override
    public void onTermsClicked() {
        emailSubject.onNext(Unit.INSTANCE);
    }

}
