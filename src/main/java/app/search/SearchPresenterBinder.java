/*
 * Assigns a presenter to a SearchFragment through its public field.
 */
package app.search;

public abstract class SearchPresenterBinder {
    public static void setPresenter(SearchFragment fragment, SearchPresenter presenter) {
        fragment.presenter = presenter;
    }
}
