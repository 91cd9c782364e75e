/*
 * Sets AllowPushFragment's public presenter field, which the fragment uses from onViewCreated
 * onward.
 */
package obveto;

public abstract class PresenterInjector {
    public static void injectPresenter(AllowPushFragment fragment, AllowPushPresenter presenter) {
        fragment.presenter = presenter;
    }
}
