/*
 * Injection contract for a UiTarget, called once by HiltDialogFragment.
 */
package app.hilt;

public interface DetailComponent {
    void inject(UiTarget uiTarget);
}
