/*
 * View contract the presenter drives: back navigation in the WebView, loading a page and sharing a
 * URL.
 */
package webpage;

import com.dorriren.preggie.ui.base.BaseView;
import com.dorriren.preggie.ui.base.ScreenMarker2;

public interface WebPageView extends BaseView, ScreenMarker2 {

    boolean goBack();

    void loadUrl(String url);

    void shareUrl(String pageUrl);
}
