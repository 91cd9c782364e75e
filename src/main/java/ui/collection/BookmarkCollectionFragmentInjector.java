/*
 * Static helper that writes a presenter straight into the fragment's public field.
 */
package ui.collection;

public abstract class BookmarkCollectionFragmentInjector {
    public static void injectPresenter(BookmarkCollectionFragment fragment, CollectionPresenterContract presenter) {
        fragment.presenter = presenter;
    }
}
