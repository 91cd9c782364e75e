/*
 * Assigns a presenter to the fragment's public presenter field.
 */
package app.collections;

public abstract class CollectionTabsFragmentInjector {

    public static void injectPresenter(CollectionTabsFragment fragment, CollectionsPresenter presenter) {
        fragment.presenter = presenter;
    }
}
