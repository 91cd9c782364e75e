/*
 * Declares a web page loaded into a WebView, its URL and title, and a load state of NONE, LOADING,
 * SUCCESS or FAILED.
 */
package app.contract;

import android.webkit.WebView;

import com.dorriren.preggie.data.model.Application;

import java.util.Map;

public interface AppStateStore {
    enum AppState {
        NONE,
        LOADING,
        SUCCESS,
        FAILED
    }

    void setState(AppState state);

    AppState getState();

    String getUrl();

    WebView getWebView();

    void load(Application data, String url, Map headers);

    String getTitle();
}
