/*
 * Injection contract for a UiComponent, called once by HiltUiFragment.
 */
package app.hilt;

public interface BaseComponent {
    void injectBase(UiComponent uiComponent);
}
