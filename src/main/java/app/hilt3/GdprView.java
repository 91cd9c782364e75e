/*
 * Callbacks the presenter uses to update the consent screen: checkbox states, texts, error icons
 * and the agreement web page.
 */
package app.hilt3;

import app.session.BaseView;

import com.dorriren.preggie.data.model.auth.ScreenGDPR;

public interface GdprView extends BaseView {
  void setAgreementChecked(boolean checked);

  void showContinueLabel();

  void loadUrl(String url);

  void showAgreementUrl(String url);

  void showErrorIcons();

  void setUpdatesText(String label, boolean linkedText);

  void showGdpr(ScreenGDPR gdpr, boolean showContinueLabel, boolean showUpdates);

  void setUpdatesChecked(boolean checked);
}
