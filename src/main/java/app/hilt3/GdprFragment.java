/*
 * Shows a consent screen with an agreement checkbox, an updates checkbox, their linked texts, a
 * continue button and an embedded web page viewer, and hands every user action to GdprPresenter.
 * The presenter drives the screen back through the GdprView methods implemented here. onCreate
 * passes the registration flag from the arguments to the presenter. onViewCreated looks up and
 * wires each view, attaches the presenter and then calls onViewReady, and onDestroyView drops the
 * view references. A back press closes an open web page before the screen itself handles it.
 */
package app.hilt3;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.auth.ScreenGDPR;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.util.ColoredClickableSpan;
import com.dorriren.preggie.util.ConsoleWebChromeClient;
import com.dorriren.preggie.widget.agreement.AgreementView;

import java.util.Arrays;
import java.util.List;

public class GdprFragment extends HiltInjectFragment implements GdprView, ScreenMarker2 {
  /**
   * Set from outside by PresenterBinder; it must be set before onCreate, which may call it, and it
   * is shared by every click handler and span below.
   */
  public GdprPresenter presenter;
  /**
   * Joins the non-null, non-empty entries with single spaces, so ["a", null, "", "b"] gives "a b",
   * and an empty or all-empty list gives "".
   */
  private String joinNonEmpty(List<String> texts) {
    StringBuilder result = new StringBuilder();
    for (String text: texts) {
      if (!TextUtils.isEmpty(text)) {
        // The separator goes only between kept entries, so the result never starts or ends with a
        // space.
        if (result.length() > 0) {
          result.append(" ");
        }
        result.append(text);
      }
    }
    return result.toString();
  }

  /**
   * Called from the back handler right after the pending URL is cleared, so the hidden page is not
   * reopened on recreation.
   */
  private void resetAgreementView() {
    this.agreementView.hideWebView();
  }

  
  /**
   * Both this and the close handler route through onBackPressed, so onBackPressedHandled decides
   * whether the web page closes or the screen is left.
   */
  private void onWebBackClicked(View v) {
    this.onBackPressed();
  }

  private void onCloseClicked(View v) {
    this.onBackPressed();
  }

  private void onAgreementToggled(CompoundButton view, boolean isChecked) {
    this.presenter.onAgreementToggled(isChecked);
  }

  private void onUpdatesToggled(CompoundButton view, boolean isChecked) {
    this.presenter.onUpdatesToggled(isChecked);
  }

  private void onContinueClicked(View view) {
    this.presenter.onContinueClicked();
  }

  /*** Properties ***/
  private View container;
  private TextView titleView;
  private TextView subtitleView;
  private MaterialCheckBox agreementCheckBox;
  private MaterialCheckBox updatesCheckBox;
  private TextView agreementText;
  private TextView updatesText;
  private AgreementView agreementView;
  private Button continueButton;
  /**
   * Always flags registration mode; a fragment made without these arguments never calls
   * setRegistrationMode in onCreate, so the presenter keeps its own value.
   */
  public static GdprFragment newInstance() {
    Bundle args = new Bundle();
    args.putBoolean(GdprPresenterImpl.ARG_IS_REGISTRATION, true);
    GdprFragment fragment = new GdprFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Null for every part makes setLinkedText use the string resources for the first four parts and
   * drop the fifth.
   */
  private void setDefaultLinks() {
    this.setLinkedText(null, null, null, null, null);
  }

  /**
   * Builds the agreement sentence from up to five parts and makes the license and privacy parts
   * clickable. A null part among the first four is replaced by its string resource; text3 has no
   * default, and null or empty parts are skipped by joinNonEmpty.
   */
  private void setLinkedText(
          @Nullable String text1,
          @Nullable String agreementLinkText,
          @Nullable String text2,
          @Nullable String privacyLinkText,
          @Nullable String text3
  ) {
    if (text1 == null) {
      text1 = this.getString(R.string.gdpr_checkbox_agreement_1);
    }
    if (agreementLinkText == null) {
      agreementLinkText = this.getString(R.string.gdpr_checkbox_agreement_license);
    }
    if (text2 == null) {
      text2 = this.getString(R.string.gdpr_checkbox_agreement_2);
    }
    if (privacyLinkText == null) {
      privacyLinkText = this.getString(R.string.gdpr_checkbox_agreement_privacy);
    }
    String textValue = joinNonEmpty(Arrays.asList(text1, agreementLinkText, text2, privacyLinkText, text3));
    int indexOfAgreementLinkText = textValue.indexOf(agreementLinkText);
    int indexOfPrivacyLinkText = textValue.indexOf(privacyLinkText);
    SpannableString spannableString = new SpannableString(textValue);
    int color = ContextCompat.getColor(this.requireContext(), com.dorriren.preggie.R.color.primary);

    // -1 means the link text is not in the joined string, so that part stays plain text.
    if (indexOfAgreementLinkText != -1) {
      // A failing setSpan is only printed, and the sentence is still set below without that link.
      try {
        ColoredClickableSpan agreementClickableSpan = new ColoredClickableSpan(color, false, null) {
          @Override
          public void onClick(View view) {
            // The presenter loads the agreement page in the web view and records it as the pending
            // URL.
            GdprFragment.this.presenter.onAgreementClicked();
          }
        };

        spannableString.setSpan(
                agreementClickableSpan,
                indexOfAgreementLinkText,
                indexOfAgreementLinkText + agreementLinkText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
    }

    if (indexOfPrivacyLinkText != -1) {
      try {
        ColoredClickableSpan privacyClickableSpan = new ColoredClickableSpan(color, false, null) {
          @Override
          public void onClick(View view) {
            // The presenter decides whether the privacy page opens in the web view or outside the
            // app.
            GdprFragment.this.presenter.onPrivacyClicked();
          }
        };

        spannableString.setSpan(
                privacyClickableSpan,
                indexOfPrivacyLinkText,
                indexOfPrivacyLinkText + privacyLinkText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
    }

    // Replaces any earlier text, so showGdpr can call this again with server text after the
    // defaults set in onViewCreated.
    agreementText.setText(spannableString);
  }

  /**
   * The viewer starts hidden and offset by the status bar height; every navigation decision is
   * delegated to the presenter.
   */
  private void setupAgreementView(View view) {
    this.agreementView = view.findViewById(R.id.gdprWebView);
    agreementView.setTopOffset(getStatusBarHeight());
    agreementView.setVisibility(false);
    agreementView.setWebChromeClient(new ConsoleWebChromeClient());
    agreementView.setWebViewClient(new WebViewClient() {

      // Used on API 21 and above; returning true stops the WebView from loading the URL itself
      // because the presenter has opened it elsewhere.
      @Override
      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        AppLogger.logDebugWithTag("GDPR", "shouldOverrideUrlLoading url = " + request.getUrl().toString());
        return presenter.shouldOverrideUrl(request.getUrl().toString());
      }

      // Overload for API levels below 21, with the same delegation so both paths behave alike.
      @SuppressWarnings("deprecation")
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLogger.logDebugWithTag("GDPR", "shouldOverrideUrlLoading url = " + url);
        return presenter.shouldOverrideUrl(url);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        AppLogger.logDebugWithTag("GDPR", "url = " + url);
        super.onPageStarted(view, url, favicon);
      }

      // Only logs the failed URL and description; the default handling still runs.
      @Override
      @TargetApi(Build.VERSION_CODES.M)
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        AppLogger.logDebugWithTag("GDPR", "url = " + request.getUrl().toString() + "; error: " + error.getDescription());
        super.onReceivedError(view, request, error);
      }
    });

  }

  /*** BaseView ***/

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_gdpr;
  }

  @Override
  public String getLogCallerName() {
    return this.getResources().getString(com.dorriren.preggie.R.string.gdpr_name);
  }

  @Override
  public BaseFragmentPresenter getPresenter() {
    return this.presenter;
  }



  /*** GdprView ***/
  @Override
  public void setAgreementChecked(boolean checked) {
    agreementCheckBox.setChecked(checked);
  }

  @Override
  public void showContinueLabel() {
    continueButton.setText(R.string.gdpr_button_ready);
  }

  /**
   * Reached from a user click; the container listener cleared here is put back by
   * onBackPressedHandled when the page is closed.
   */
  @Override
  public void loadUrl(String url) {
    agreementView.loadUrl(url);
    //Prevent UI to click container, when webview is visible.
    container.setOnClickListener(null);
    // loadUrl shows the web view with showWebView, but showAgreementUrl uses setVisibility(true)
    // on restore; the two paths differ.
    agreementView.showWebView();
  }

  /**
   * Restore path used by attachView when a pending URL survived recreation.
   */
  @Override
  public void showAgreementUrl(String url) {
    this.agreementView.loadUrl(url);
    this.agreementView.setVisibility(true);
  }

  /**
   * With the web page open, back re-enables container clicks, clears the pending URL so it is not
   * restored, hides the page and consumes the press. With no page open, a visible container lets
   * the base class handle back, and a hidden or missing container consumes it.
   */
  @Override
  public boolean onBackPressedHandled() {
    if (agreementView == null || !agreementView.isWebViewVisible() || container == null) {
      if (container != null && container.getVisibility() == View.VISIBLE) {
        return super.onBackPressedHandled();
      }
      return true;
    }
    container.setOnClickListener(v -> onWebBackClicked(v));
    this.presenter.clearPendingUrl();
    resetAgreementView();
    return true;
  }

  /**
   * Swaps both checkboxes to the error drawable; onViewCreated puts the normal drawable back when
   * the view is rebuilt, and the presenter calls this again if its saved error flag is set.
   */
  @Override
  public void showErrorIcons() {
    this.agreementCheckBox.setButtonIconDrawableResource(com.dorriren.preggie.R.drawable.shape_gdpr_checkbox_error);
    this.agreementCheckBox.setButtonDrawable(com.dorriren.preggie.R.drawable.shape_gdpr_checkbox_error);
    this.updatesCheckBox.setButtonIconDrawableResource(com.dorriren.preggie.R.drawable.shape_gdpr_checkbox_error);
    this.updatesCheckBox.setButtonDrawable(com.dorriren.preggie.R.drawable.shape_gdpr_checkbox_error);
  }

  /**
   * The mode is set here, before onViewCreated, because attachView reads it to choose the location
   * fetch and the continue label.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = this.getArguments();
    if (args != null && args.containsKey(GdprPresenterImpl.ARG_IS_REGISTRATION)) {
      this.presenter.setRegistrationMode(args.getBoolean(GdprPresenterImpl.ARG_IS_REGISTRATION, false));
    }
  }

  /**
   * When linkedVersion is true the passed text is ignored and the sentence is built from three
   * string resources, with the middle part opening the license. Otherwise the passed text is
   * shown, falling back to a resource when it is null or empty, as on the first call from
   * attachView.
   */
  @Override
  public void setUpdatesText(String textValue, boolean linkedVersion) {
    if (linkedVersion) {
      textValue = joinNonEmpty(Arrays.asList(
              getResources().getString(R.string.gdpr_checkbox_updates_1),
              getResources().getString(R.string.gdpr_checkbox_updates_license),
              getResources().getString(R.string.gdpr_checkbox_updates_2)
      ));
      // Same first-match lookup as in setLinkedText; -1 leaves the sentence without a link.
      int indexOfLicenseLinkText = textValue.indexOf(getResources().getString(R.string.gdpr_checkbox_updates_license));
      SpannableString spannableString = new SpannableString(textValue);
      int color = ContextCompat.getColor(this.requireContext(), com.dorriren.preggie.R.color.primary);
      if (indexOfLicenseLinkText != -1) {
        try {
          ColoredClickableSpan licenseUpdatesClickableSpan = new ColoredClickableSpan(color, false, null) {
            @Override
            public void onClick(View view) {
              GdprFragment.this.presenter.onLicenseClicked();
            }
          };

          spannableString.setSpan(
                  licenseUpdatesClickableSpan,
                  indexOfLicenseLinkText,
                  indexOfLicenseLinkText + getResources().getString(R.string.gdpr_checkbox_updates_license).length(),
                  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
          );
        } catch (RuntimeException e) {
          e.printStackTrace();
        }
      }
      updatesText.setText(spannableString);
    } else {
      if (TextUtils.isEmpty(textValue)) {
        textValue = getResources().getString(R.string.gdpr_checkbox_updates_no_subscription);
      }
      updatesText.setText(textValue);
    }
  }

  /**
   * A null title, subtitle or button leaves the current text in place; the button text is only
   * taken when showContinueText is true, which the presenter passes as its registration mode.
   */
  @Override
  public void showGdpr(ScreenGDPR gdpr, boolean showContinueText, boolean showUpdatesText) {
    if (gdpr.title != null) titleView.setText(gdpr.title);
    if (gdpr.subtitle != null) subtitleView.setText(gdpr.subtitle);
    if (gdpr.button != null && showContinueText) continueButton.setText(gdpr.button);
    setUpdatesText(gdpr.checkboxUpdates, showUpdatesText);
    setLinkedText(
            gdpr.checkboxAgreement1,
            gdpr.checkboxAgreementLicense,
            gdpr.checkboxAgreement2,
            gdpr.checkboxAgreementPrivacy,
            gdpr.checkboxAgreement3
    );
  }

  @Override
  public void setUpdatesChecked(boolean checked) {
    updatesCheckBox.setChecked(checked);
  }

  /**
   * Views are dropped so the fragment holds none once its view is gone; onBackPressedHandled
   * checks for these nulls.
   */
  @Override
  public void onDestroyView() {
    container = null;
    titleView = null;
    continueButton = null;
    agreementCheckBox = null;
    updatesCheckBox = null;
    agreementText = null;
    updatesText = null;
    agreementView = null;
    super.onDestroyView();
  }

  /**
   * Order matters: each view is found and wired before attachView, since attachView at once pushes
   * texts, checkbox states and a possible pending URL into them, and onViewReady runs last.
   */
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // The cast below requires the container's layout params to be LinearLayout params; the top
    // margin keeps content below the status bar.
    container = view.findViewById(R.id.gdprContainer);
    ((LinearLayout.LayoutParams)container.getLayoutParams()).topMargin = getStatusBarHeight();
    // Inside MainActivity the container starts hidden, so with no web page open a back press is
    // consumed by onBackPressedHandled instead of passed on.
    if (getActivity() instanceof MainActivity) {
      container.setVisibility(View.GONE);
    }
    container.setOnClickListener(v -> onCloseClicked(v));
    titleView = view.findViewById(R.id.tv_gdpr_title);
    subtitleView = view.findViewById(R.id.tv_gdpr_subtitle);
    agreementCheckBox = view.findViewById(R.id.cb_agreement);
    // The listener is in place before attachView calls setAgreementChecked, so a restored state
    // change also reaches the presenter, which gets the value it already holds.
    agreementCheckBox.setOnCheckedChangeListener((v, isChecked) -> onAgreementToggled(v, isChecked));
    agreementText = view.findViewById(R.id.tv_agreement);
    // Needs agreementText assigned just above; the default links show until server text arrives
    // through showGdpr.
    this.setDefaultLinks();
    updatesCheckBox = view.findViewById(R.id.cb_updates);
    updatesCheckBox.setOnCheckedChangeListener((v, isChecked) -> onUpdatesToggled(v, isChecked));
    updatesText = view.findViewById(R.id.tv_updates);

    this.agreementCheckBox.setButtonIconDrawableResource(com.dorriren.preggie.R.drawable.shape_gdpr_checkbox);
    this.agreementCheckBox.setButtonDrawable(com.dorriren.preggie.R.drawable.shape_gdpr_checkbox);
    this.updatesCheckBox.setButtonIconDrawableResource(com.dorriren.preggie.R.drawable.shape_gdpr_checkbox);
    this.updatesCheckBox.setButtonDrawable(com.dorriren.preggie.R.drawable.shape_gdpr_checkbox);
    this.setupAgreementView(view);
    this.continueButton = view.findViewById(R.id.btn_gdpr_continue);
    this.continueButton.setOnClickListener(v -> onContinueClicked(v));
    // Comes after setupAgreementView and the continue button, since attachView may reopen a
    // pending web page and update the button label.
    this.presenter.attachView(this, savedInstanceState);
    super.onViewCreated(view, savedInstanceState);
    this.presenter.onViewReady(getActivity());
  }

}
