/*
 * Adds navigation to the main screen on top of the shared base view contract.
 */
package app.session;

public interface BaseView extends com.dorriren.preggie.ui.base.BaseView {
    void navigateToMain();
}
