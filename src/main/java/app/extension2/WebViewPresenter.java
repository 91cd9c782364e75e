/*
 * Presenter contract for ExtensionIntents. The fragment gives it the application, id and optional
 * path, forwards page, dialog and menu events, and hands it saved web state. The JavaScript bridge
 * calls it for user and app ids, uploads, auth tokens and sharing.
 */
package app.extension2;

import android.os.Bundle;

import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface WebViewPresenter extends BaseFragmentPresenter {
    void setApplicationAndId(Application application, String appId);

    void setAdditionalPath(String additionalPath);

    void onViewCreated(WebViewContract view, Bundle savedInstanceState);

    /**
     * Its answer is returned unchanged from both WebViewClient overloads, so true means the
     * WebView does not load the URL.
     */
    boolean shouldOverrideUrl(String strUrl);

    void onExitConfirmed();

    void onNegativeChoice();

    void onPageStarted(String url);

    void onPositiveChoice();

    void saveState(Bundle bundle);


    @Override
    String getCurrentUserId();
    String getAppId();
    String getHostAppVersion();
    void canExit(boolean exit);
    void shareImage(String link);
    String upload(String name, String data);
    void cancelUpload(String id);
    void requestAuthToken(String clientId);
    void shareUrl(String link);
    void onMenuSelected();
}
