/*
 * Injection target that the generated component is cast to for StickersFragment.
 */
package stickers.ui;

public interface FragmentInjector {
    void inject(StickersFragment fragment);
}
