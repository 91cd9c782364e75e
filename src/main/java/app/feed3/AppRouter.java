/*
 * Declares routing calls that open applications, navigate by an ExtensionRecord and app state, and
 * give URLs, titles or WebViews per record; the nested enum lists the record kinds these calls
 * take.
 */
package app.feed3;

import android.webkit.WebView;

import com.dorriren.preggie.data.model.Application;
import com.dorriren.preggie.domain.models.feed.PregnancyWidgetInfo;

import java.util.Map;

import app.contract.AppStateStore;

public interface AppRouter {
    void openApplication(Application application, String param);
    void navigate(ExtensionRecord type, AppStateStore.AppState state);

    AppStateStore.AppState getState(ExtensionRecord type);

    void showWidget(PregnancyWidgetInfo widget);
    String getUrl(ExtensionRecord type);
    String getAppUrl(Application application, String path);

    WebView createWebView(ExtensionRecord type);

    String getTitle(ExtensionRecord type);

    boolean isEnabled();

    void openApp(ExtensionRecord type, Application application, String url, Map<String, Object> params);

    /**
     * These four values are what navigate, getState, getUrl, createWebView, getTitle and openApp
     * accept as their type argument.
     */
    public enum ExtensionRecord {
        PREGNANCY_WEEK,
        ARTICLE,
        PREGNANCY_BOOK,
        WEIGHT_TRACKER
    }
}
