/*
 * Holds the consent screen state (both checkbox values, the pending web page URL, the error flag
 * and whether updates may be skipped) and decides what Continue does. In registration mode it gets
 * a captcha token when enabled, registers, subscribes groups by the user's status, saves the user
 * and opens the next screen; otherwise it sends the terms choices and finishes the host.
 * attachView restores state from the saved Bundle or from session defaults and pushes it into the
 * view, and onSaveInstanceState writes the same keys back.
 */
package app.hilt3;

import app.registration.EmailRegistrationFragment;
import app.session.SessionFragment;

import retrofit2.HttpException;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.Single;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.feed3.CaptchaVerifier;
import app.feed3.SessionLifecycle;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.ProfileView;
import app.contract.UserRepository;

import com.google.android.recaptcha.RecaptchaAction;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.error.AuthorizeError;
import com.dorriren.preggie.data.model.BadRequestBody;
import com.dorriren.preggie.data.model.LocationCoordinates;
import com.dorriren.preggie.data.model.auth.ScreenGDPR;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.data.remote.answer.CurrentUserAnswer;
import com.dorriren.preggie.domain.models.auth.AuthInfo;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.Result;

import callbacks.UserStore;

import java.util.HashMap;

import app.helpers.FamilyItemTypeMapper;
import app.helpers.NotificationPermissions;
import obveto.AllowPushFragment;

public class GdprPresenterImpl extends SessionFragment implements GdprPresenter {
  /**
   * Reads the three URLs once; privacyIsWebPage is true only when the privacy URL contains
   * ".html", which decides whether it opens in the web view. updatesVisible comes from the profile
   * flag and selects the linked updates text.
   */
  protected GdprPresenterImpl(
          DeeplinkHandler deeplinkHandler,
          UserRepository repository,
          DimensionUtils resourcesProvider,
          SessionLifecycle sessionLifecycle,
          AnalyticsTracker analyticsTracker,
          ProfileView profile,
          CaptchaVerifier captchaVerifier,
          FamilyUseCase familyUseCase,
          UserStore userStore
  ) {
    super(deeplinkHandler, repository, resourcesProvider, profile);
    this.sessionLifecycle = sessionLifecycle;
    this.analyticsTracker = analyticsTracker;
    this.agreementUrl = resourcesProvider.getString(R.string.agreement_url);
    this.privacyUrl = resourcesProvider.getString(R.string.privacy_url);
    this.userStore = userStore;
    this.privacyIsWebPage = this.privacyUrl.contains(".html");
    this.licenseUrl = resourcesProvider.getString(R.string.license_url);
    this.captchaVerifier = captchaVerifier;
    this.familyUseCase = familyUseCase;
    this.updatesVisible = profile.isConfigFlagSet();
  }

  public static final String ARG_IS_REGISTRATION = "ARG_IS_REGISTRATION";

  /**
   * Stores the pending URL string; a non-empty value reopens the web page on restore.
   */
  private static final String SAVED_WEB_VIEW_VISIBLE = "SAVED_WEB_VIEW_VISIBLE";
  private static final String SAVED_AGREEMENT_CHECKED = "SAVED_AGREEMENT_CHECKED";
  private static final String SAVED_UPDATES_CHECKED = "SAVED_UPDATES_CHECKED";
  private static final String SAVED_PREFETCHED = "SAVED_PREFETCHED";
  private static final String SAVED_ERROR = "SAVED_ERROR";
  /**
   * Written in onSaveInstanceState so canSkipUpdates survives recreation.
   */
  private static final String SAVED_CAN_SKIP_UPDATES_SUB = "SAVED_CAN_SKIP_UPDATES_SUB";
  private final boolean privacyIsWebPage;
  private final String licenseUrl;
  private String pendingUrl;
  private boolean registrationMode;
  private boolean agreementChecked = false;
  private boolean updatesChecked = false;
  /**
   * When true only the agreement box has to be checked to continue.
   */
  private boolean canSkipUpdates;
  /**
   * Limits sessionLifecycle.onStart to one call and is saved, so recreation does not repeat it.
   */
  private boolean prefetched = false;
  /**
   * Set by a refused Continue and saved, so the error icons come back after recreation.
   */
  private boolean hasError = false;

  private final SessionLifecycle sessionLifecycle;
  private final AnalyticsTracker analyticsTracker;
  private final String agreementUrl;
  private final String privacyUrl;
  private final CaptchaVerifier captchaVerifier;
  private final FamilyUseCase familyUseCase;
  private final boolean updatesVisible;

  final private UserStore userStore;




  /**
   * Without captcha it emits an empty Result at once. With captcha it wraps the verifier's first
   * token in Result.of, turns any verifier error into an empty Result so signup still goes on, and
   * on the main thread stops the progress dialog from being cancelled.
   */
  private Single buildCaptchaSingle(boolean useCaptcha) {
    Single single = Single.just(Result.empty());
    if (useCaptcha) {
      HashMap params = new HashMap<>();
      params.put("version", "v3");
      analyticsTracker.sendScreenNameToAnalytics("CAPTCHA", params);
      single = captchaVerifier.verify(RecaptchaAction.SIGNUP, ((GdprView) this.getAttachedView()).getBaseActivity()).firstOrError()
          .map(token -> Result.of(token)).onErrorReturnItem(Result.empty()).observeOn(AndroidSchedulers.mainThread())
          .doOnSuccess(result -> disableCancel(result));
    }
    return single;
  }

  /**
   * Returns early when the view is gone. Network errors show an alert; an HTTP 400 whose body
   * names a captcha field shows the captcha message; 409 logs analytics and moves to email
   * registration. Every other case, including a 400 without that field, falls through to the
   * generic error, and an AuthorizeError is also recorded.
   */
  private void handleSignupError(Throwable e) {
    if (this.getAttachedView() == null) {
      return;
    }
    ((GdprView) this.getAttachedView()).hideProgressDialog();

    if (isNetworkError(e)) {
      ((GdprView) this.getAttachedView()).showAlertView(R.string.solve_network_error);
    } else {
      if (e instanceof HttpException) {
        BadRequestBody body = BadRequestBody.from((HttpException) e);
          if (body.code == 400) {
              if (body.findFieldCode("captcha") != null) {
                  handleErrorWithResId(e, R.string.solve_captcha_required);
                  return;
              }
          } else if (body.code == 409) {
            HashMap params = new HashMap<>();
            params.put("version", "v3");
            analyticsTracker.sendErrorActionToAnalytics("SIGNUP_PASSWORD_EMAIL_EXISTS", params);
            navigateToFragment(EmailRegistrationFragment.newInstance());
            return;
          }
      } else if (e instanceof AuthorizeError) {
        FirebaseCrashlytics.getInstance().recordException(e);
      }
      navigator.showError(R.string.error);
      e.printStackTrace();
    }
  }

  /**
   * The user is saved and analytics sent even when no view is attached; only the next screen
   * depends on the view.
   */
  private void finishSignup(AuthInfo authInfo) {
    userStore.saveUser(authInfo.getCurrentUser());
    this.session.preloadFeed();
    this.session.clearProfile();
    analyticsTracker.sendUIActionToAnalytics("SIGNUP_USER_REGSTERED");
    analyticsTracker.logCompleteRegistrationEvent(FamilyItemTypeMapper.getMomStatusSimple(authInfo.getCurrentUser()));
    if (this.getAttachedView() != null) {
      this.openNextScreen(((GdprView) this.getAttachedView()).getBaseActivity());
    }
  }

  /**
   * Example: agreement checked and updates unchecked gives true only when canSkipUpdates is set.
   */
  private boolean canContinue() {
    if (canSkipUpdates) {
      return agreementChecked;
    } else {
      return agreementChecked && updatesChecked;
    }
  }

  /**
   * The registration mode decides whether the server's button text is used.
   */
  private void showGdprScreen(ScreenGDPR screenGDPR) {
    ((GdprView) this.getAttachedView()).showGdpr(screenGDPR, registrationMode, updatesVisible);
  }

  private static void recordError(Throwable throwable) {
    FirebaseCrashlytics.getInstance().recordException(throwable);
  }

  /**
   * Only the dialog state changes; with no view attached nothing happens.
   */
  private void disableCancel(Result result) {
    GdprView progressView = (GdprView) this.getAttachedView();
    if (progressView != null) {
      progressView.setProgressDialogCancellable(false);
    }
  }

  /**
   * Success of the non-registration path: hides progress and finishes the host with true and null.
   */
  private void onUserLoaded(CurrentUserAnswer answer) {
    ((GdprView) this.getAttachedView()).hideProgressDialog();
    ((GdprView) this.getAttachedView()).finish(true, null);
  }

  private void onUserLoadError(Throwable error) {
    ((GdprView) this.getAttachedView()).hideProgressDialog();
    navigator.showError(R.string.error);
    error.printStackTrace();
  }

  private void onCaptchaStarted(SingleObserver observer) {
    this.session.register(null);
  }

  /**
   * An empty Result passes null as the token to register.
   */
  private SingleSource sendCaptchaResult(Result captcha) {
    return this.session.register((String) captcha.orNull());
  }

  /**
   * Returns authInfo unchanged; the answer only marks that the group subscription finished.
   */
  private static AuthInfo mergeAuthInfo(AuthInfo authInfo, BaseAnswer answer) {
    return authInfo;
  }

  /**
   * Subscribes groups for the user's status, then passes the same AuthInfo on to finishSignup.
   */
  private SingleSource createUser(AuthInfo authInfo) {
    return this.session.subscribeGroups(FamilyItemTypeMapper.getMomStatusValue(authInfo.getCurrentUser())).map(answer -> mergeAuthInfo(authInfo, (BaseAnswer) answer));
  }

  /**
   * Both choices are stored in the session before the chain starts; the dialog is shown only once,
   * and is cancellable only when a captcha will run.
   */
  private void submitSignup(boolean useCaptcha) {
    if (!((GdprView) this.getAttachedView()).isProgressDialogShown()) {
      ((GdprView) this.getAttachedView()).showProgressDialog(R.string.loading_authentication, useCaptcha);
    }
    this.session.setTermsAccepted(agreementChecked);
    this.session.setNewsletterAllowed(updatesChecked);

    // Order: clear the token on subscribe, then set the captcha result, then sign up. The final
    // callbacks run on the scheduler from AndroidSchedulers.mainThread().
    addRequest(buildCaptchaSingle(useCaptcha)
            .onErrorResumeWith(observer -> onCaptchaStarted(observer))
            .flatMap(captcha -> sendCaptchaResult((Result) captcha))
            .flatMap(answer -> createUser((AuthInfo) answer))
            .observeOn(AndroidSchedulers.mainThread())
            .onTerminateDetach()
            .subscribe(auth -> finishSignup((AuthInfo) auth), error -> handleSignupError((Throwable) error))
    );
  }

  /**
   * Fetches only when the session has no location; the result is written back to the session and
   * errors are printed.
   */
  private void requestLocation() {
    if (!this.session.hasLocation()) {
      Single single = this.session.getCurrentLocation();
      ProfileView profile = this.session;
      addRequest(single.subscribe(coordinates -> profile.setLocation((LocationCoordinates) coordinates), error -> ((Throwable) error).printStackTrace()));
    }
  }

  /**
   * Goes to main and logs completion only when notifications are fully enabled; otherwise the push
   * permission screen comes first.
   */
  private void openNextScreen(Activity owner) {
    if (NotificationPermissions.areNotificationsFullyEnabled(owner)) {
      ((GdprView) this.getAttachedView()).navigateToMain();
      analyticsTracker.sendUIActionToAnalytics("SIGNUP_FINISHED");
    } else {
      navigateToFragment(AllowPushFragment.newInstance());
    }
  }

  @Override
  public void setRegistrationMode(boolean registrationMode) {
    this.registrationMode = registrationMode;
  }

  /**
   * pendingUrl keeps the page so attachView can reopen it after recreation, until clearPendingUrl
   * runs.
   */
  @Override
  public void onAgreementClicked() {
    this.pendingUrl = agreementUrl;
    ((GdprView) this.getAttachedView()).loadUrl(pendingUrl);
  }

  /**
   * A privacy URL without ".html" opens through the navigator and is not recorded as pending.
   */
  @Override
  public void onPrivacyClicked() {
    if (privacyIsWebPage) {
      this.pendingUrl = privacyUrl;
      ((GdprView) this.getAttachedView()).loadUrl(pendingUrl);
    } else {
      navigator.openUrl(privacyUrl);
    }
  }

  @Override
  public void onLicenseClicked() {
    navigator.openUrl(licenseUrl);
  }

  @Override
  public void onAgreementToggled(boolean isChecked) {
    this.agreementChecked = isChecked;
  }

  @Override
  public void onUpdatesToggled(boolean isChecked) {
    this.updatesChecked = isChecked;
  }

  /**
   * Non-registration path: sends the updates and agreement choices, then onUserLoaded or
   * onUserLoadError updates the view.
   */
  public void loadUserInfo() {
    ((GdprView) this.getAttachedView()).showProgressDialog(R.string.loading_authentication);
    addRequest(familyUseCase.updateTermsAcceptance(updatesChecked, agreementChecked)
            .subscribe((answer) -> onUserLoaded((CurrentUserAnswer) answer), (e) -> onUserLoadError((Throwable) e))
    );
  }

  @Override
  public boolean shouldOverrideUrl(String url) {
    boolean matchesPrivacyUrl;
    try {
      // String.replace removes every occurrence of the scheme text, not only the prefix.
      String urlWithoutScheme = url.replace(Uri.parse(url).getScheme(), "");
      String agreementUrlWithoutScheme = agreementUrl.replace(Uri.parse(agreementUrl).getScheme(), "");
      String privacyUrlWithoutScheme = privacyUrl.replace(Uri.parse(privacyUrl).getScheme(), "");
      if (TextUtils.equals(urlWithoutScheme, agreementUrlWithoutScheme)) {
        return false;
      }
      matchesPrivacyUrl = TextUtils.equals(urlWithoutScheme, privacyUrlWithoutScheme);
    } catch (Exception e) {
      return false;
    }
    if (!matchesPrivacyUrl &&
            !TextUtils.equals(url, agreementUrl) &&
            !TextUtils.equals(url, privacyUrl)
    ) {
      navigator.openLink(url);
      return true;
    }
    return false;
  }

  @Override
  public void clearPendingUrl() {
    this.pendingUrl = null;
  }

  /**
   * Saves every field that attachView restores, under the same keys.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putString(SAVED_WEB_VIEW_VISIBLE, pendingUrl);
    outState.putBoolean(SAVED_AGREEMENT_CHECKED, agreementChecked);
    outState.putBoolean(SAVED_UPDATES_CHECKED, updatesChecked);
    outState.putBoolean(SAVED_PREFETCHED, prefetched);
    outState.putBoolean(SAVED_ERROR, hasError);
    outState.putBoolean(SAVED_CAN_SKIP_UPDATES_SUB, canSkipUpdates);
    super.onSaveInstanceState(outState);
  }

  /**
   * With no view the press is ignored. A refused press sets the error flag and shows the error
   * icons; an allowed one signs up in registration mode, with a captcha only when the repository
   * enables it, and otherwise updates the terms.
   */
  @Override
  public void onContinueClicked() {
    if (this.getAttachedView() == null) {
      return;
    }
    if (canContinue()) {
      if (registrationMode) {
        submitSignup(userRepository.isCaptchaEnabled());
      } else {
        loadUserInfo();
      }
    } else {
      hasError = true;
      ((GdprView) this.getAttachedView()).showErrorIcons();
    }
  }

  @Override
  public void sendScreenNameToAnalytics() {
    analyticsTracker.sendScreenNameToAnalytics("SIGNUP_AGREEMENT");
  }

  /**
   * Needs setRegistrationMode first, since the mode picks the location fetch and the continue
   * label. Saved state wins over session values; the GDPR texts load only for supported locales,
   * and their failures are only recorded.
   */
  @Override
  public void attachView(GdprView view, Bundle savedInstanceState) {
    // Right after this the default updates text is shown; showGdpr replaces it when server text
    // arrives.
    super.restoreSession(view, savedInstanceState);
    ((GdprView) this.getAttachedView()).setUpdatesText(null, updatesVisible);
    if (this.session.isLocaleSupported()) {
      addRequest(this.session.getGdprScreen().subscribe((gdpr) -> this.showGdprScreen(gdpr), (e) -> recordError(e))
      );
    }

    if (registrationMode) {
      requestLocation();
    }

    if (!registrationMode) {
      ((GdprView) this.getAttachedView()).showContinueLabel();
    }

    if (savedInstanceState != null) {
      agreementChecked = savedInstanceState.getBoolean(SAVED_AGREEMENT_CHECKED, false);
      updatesChecked = savedInstanceState.getBoolean(SAVED_UPDATES_CHECKED, false);
      hasError = savedInstanceState.getBoolean(SAVED_ERROR, false);
      prefetched = savedInstanceState.getBoolean(SAVED_PREFETCHED, false);
      canSkipUpdates = savedInstanceState.getBoolean(SAVED_CAN_SKIP_UPDATES_SUB, false);
      pendingUrl = savedInstanceState.getString(SAVED_WEB_VIEW_VISIBLE);
    } else {
      agreementChecked = this.session.isTermsAccepted();
      updatesChecked = this.session.isNewsletterAllowed();
      canSkipUpdates = this.session.isRegistrationOptionEnabled();
    }

    ((GdprView) this.getAttachedView()).setAgreementChecked(agreementChecked);
    ((GdprView) this.getAttachedView()).setUpdatesChecked(updatesChecked);

    if (hasError) {
      ((GdprView) this.getAttachedView()).showErrorIcons();
    }

    // A saved pending URL reopens the web page.
    if (!TextUtils.isEmpty(pendingUrl)) {
      ((GdprView) this.getAttachedView()).showAgreementUrl(pendingUrl);
    }

    sendScreenNameToAnalytics();
  }

  /**
   * Runs after attachView, so a restored prefetched flag keeps onStart from running again after
   * recreation.
   */
  @Override
  public void onViewReady(FragmentActivity activity) {
    if (!prefetched) {
      prefetched = true;
      sessionLifecycle.onStart(activity);
    }
  }
}
