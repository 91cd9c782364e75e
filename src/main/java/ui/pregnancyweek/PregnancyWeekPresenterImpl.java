/*
 * Drives the pregnancy-term step of sign-up on top of SessionFragment's session. attachView
 * restores the session, loads screen texts for supported locales, fills both pickers with labels,
 * sets their starting values and reports the screen name. Picker callbacks write the chosen week
 * and day straight into the session, and navigateNext moves on to email registration.
 */
package ui.pregnancyweek;

import android.os.Bundle;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;
import app.registration.EmailRegistrationFragment;
import app.session.SessionFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.auth.ScreenPregnancyWeek;
import com.dorriren.preggie.util.DimensionUtils;

public class PregnancyWeekPresenterImpl extends SessionFragment implements PregnancyWeekPresenter {

  private final AnalyticsTracker analytics;

  protected PregnancyWeekPresenterImpl(DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils resources, ProfileView profileView, AnalyticsTracker analytics) {
    super(deeplinkHandler, userRepository, resources, profileView);
    this.analytics = analytics;
  }

  private void showWeek(ScreenPregnancyWeek week) {
    ((PregnancyWeekView)getAttachedView()).showPregnancyWeek(week);
  }

  private static void reportError(Throwable error) {
    FirebaseCrashlytics.getInstance().recordException(error);
  }

  @Override
  public void selectDay(int day) {
    session.setPregnancyDay(day);
  }

  @Override
  public void attachView(PregnancyWeekView view, Bundle savedInstanceState) {
    super.restoreSession(view, savedInstanceState);
    if (session.isLocaleSupported()) {
      // Screen text is fetched only for supported locales. The subscription is registered through
      // addRequest, and failures go to Crashlytics rather than to the view.
      addRequest(session.getPregnancyWeekScreen().subscribe(this::showWeek, PregnancyWeekPresenterImpl::reportError));
    }
    String[] weeks = new String[41];
    // Builds 41 labels for weeks 1 to 41, with index i holding number i+1, to match the picker's
    // 1-based range.
    for (int i = 0; i <= 40; i++) {
      weeks[i] = appResources.getPluralString(R.plurals.week_formatter, i + 1, new Object[]{i + 1});
    }
    ((PregnancyWeekView)getAttachedView()).setWeekValues(weeks);
    String[] days = new String[7];
    for (int i = 0; i <= 6; i++) {
      days[i] = appResources.getPluralString(R.plurals.day_formatter, i + 1, new Object[]{i + 1});
    }
    ((PregnancyWeekView)getAttachedView()).setDayValues(days);
    int week = session.getPregnancyWeek();
    int day = session.getPregnancyDay();
    // Stored values of zero or below, such as an unset term, are clamped to 1 and written back so
    // the session and the pickers agree.
    if (week <= 0) {
      session.setPregnancyWeek(1);
      week = 1;
    }
    if (day <= 0) {
      session.setPregnancyDay(1);
      day = 1;
    }
    ((PregnancyWeekView)getAttachedView()).setWeekValue(week);
    ((PregnancyWeekView)getAttachedView()).setDayValue(day);
    sendScreenNameToAnalytics();
  }

  @Override
  public void navigateNext() {
    navigateToFragment(new EmailRegistrationFragment());
  }

  @Override
  public void sendScreenNameToAnalytics() {
    analytics.sendScreenNameToAnalytics("SIGNUP_PREGNANCYTERM");
  }

  @Override
  public void selectWeek(int week) {
    session.setPregnancyWeek(week);
  }
}
