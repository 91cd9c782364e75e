/*
 * View-side contract that the presenter drives; ExtensionIntents implements it to load URLs, go
 * back, set up the WebView, share text or images, toggle progress, and show confirm and exit
 * dialogs.
 */
package app.extension2;

import android.content.Context;
import android.os.Bundle;

import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.ui.base.BaseView;

public interface WebViewContract extends BaseView, ScreenMarker2 {
    void setTitleText(String title);

    void loadUrl(String url);

    boolean goBack();

    void initWebView(Bundle savedInstanceState);

    void shareBitmapFromUrl(String link);

    void shareText(String text);

    void setProgressVisible(boolean isVisible);

    void showConfirmDialog(String data);

    void showExitDialog();

    Context getContext();
}
