/*
 * Methods with a String or boolean result hand a value back to the calling script; the void ones
 * only act on the app side.
 */
package app.webbridge;

/**
 * Calls a web extension page makes into the app; the web view exposes the object under the name
 * "Android" (see VideoEnabledWebView).
 */
public interface JsBridge {
    String getCurrentUserId();

    void canExit(boolean exit);

    String getAppId();

    void shareImage(String link);

    void videoOrientation(boolean fullScreen);

    void showToast(String text);

    String upload(String name, String data);

    void cancelUpload(String uuid);

    boolean copyToClipboard(String text);

    String getHostAppVersion();

    void shareUrl(String link);

    void getAuthToken(String clientId);

    void setTitle(String title);
}
