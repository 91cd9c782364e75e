/*
 * Contract for the consent screen logic: the fragment reports link clicks, checkbox toggles, web
 * navigation and continue presses, and calls setRegistrationMode before attachView, then
 * onViewReady.
 */
package app.hilt3;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface GdprPresenter extends BaseFragmentPresenter {
  void setRegistrationMode(boolean registrationMode);
  void onAgreementClicked();
  void onPrivacyClicked();
  void onLicenseClicked();
  void onAgreementToggled(boolean isChecked);
  void onUpdatesToggled(boolean isChecked);
  boolean shouldOverrideUrl(String url);

  void onContinueClicked();
  
  void clearPendingUrl();

  void attachView(GdprView view, Bundle savedInstanceState);

  void onViewReady(FragmentActivity activity);
}
