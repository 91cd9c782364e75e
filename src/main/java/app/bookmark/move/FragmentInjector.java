/*
 * Single-method contract that supplies dependencies to a BookmarkMoveFragment.
 */
package app.bookmark.move;

public interface FragmentInjector {
    void injectInto(BookmarkMoveFragment fragment);
}
