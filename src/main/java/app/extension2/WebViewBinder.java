/*
 * Injects a presenter into an ExtensionIntents fragment's public field before its view exists.
 */
package app.extension2;

public abstract class WebViewBinder {
    public static void bindPresenter(ExtensionIntents fragment, WebViewPresenter presenter) {
        fragment.presenter = presenter;
    }
}
