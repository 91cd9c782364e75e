/*
 * Receives a MenuFragment for injection; HiltFragment calls it on its component.
 */
package menu;

public interface MenuFragmentInjector {
    void inject(MenuFragment fragment);
}
