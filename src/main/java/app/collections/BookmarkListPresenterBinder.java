/*
 * Assigns a presenter to a BookmarkListFragment's public field; this must happen before the
 * fragment's onCreate.
 */
package app.collections;

public abstract class BookmarkListPresenterBinder {
  public static void bindPresenter(BookmarkListFragment instance,
                                   BookmarkListPresenter presenter) {
    instance.presenter = presenter;
  }
}
