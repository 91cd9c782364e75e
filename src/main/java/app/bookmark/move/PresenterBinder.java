/*
 * Puts a presenter into the fragment's public field before its view is created.
 */
package app.bookmark.move;

public abstract class PresenterBinder {
    public static void bindPresenter(BookmarkMoveFragment fragment, MovePresenter presenter) {
        fragment.presenter = presenter;
    }
}
