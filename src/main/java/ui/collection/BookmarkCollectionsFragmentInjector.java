/*
 * Writes the given presenter into the fragment's public field, which onViewCreated and every
 * callback read.
 */
package ui.collection;

public abstract class BookmarkCollectionsFragmentInjector {
    public static void injectPresenter(BookmarkCollectionsFragment fragment, BookmarkCollectionsPresenter presenter) {
        fragment.presenter = presenter;
    }
}
