/*
 * Sets a SearchFragment's public presenter field from outside the fragment.
 */
package app.search.ui;

public abstract class SearchPresenterBinder {

    public static void bindPresenter(SearchFragment fragment, SearchPresenter presenter) {
        fragment.presenter = presenter;
    }
}
