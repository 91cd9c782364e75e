/*
 * Sets RadarIntents.presenter directly; the field is reachable from the shared package.
 */
package app.tabs;

public abstract class PresenterInjector {
    public static void injectPresenter(
            RadarIntents instance,
            TabsPresenter presenter) {
        instance.presenter = presenter;
    }

}
