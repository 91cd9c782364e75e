/*
 * Presenter contract for the trial screen. The fragment passes its arguments, click streams,
 * back-press state and web-view URL checks through it. setTrialInfo has to be called before
 * attachView.
 */
package app.trial;

import io.reactivex.rxjava3.core.Observable;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface TrialPresenter extends BaseFragmentPresenter {

    void setTrialInfo(String email, long subscriptionExpiration, String login);
    void bindActionClicks(Observable clicks);
    void onTermsClicked();
    void onFooterClicked();
    void attachView(TrialView view, Bundle bundle);

    /**
     * True means the URL was handed off elsewhere, so the WebView must not load it.
     */
    boolean shouldOpenExternally(String url);

    void onAgreementHidden();
}
