/*
 * Sets a MenuFragment's presenter by assigning its public field directly.
 */
package menu;

public abstract class MenuFragmentPresenterInjector {
    public static void injectPresenter(MenuFragment fragment, MenuPresenter presenter) {
        fragment.presenter = presenter;
    }
}
