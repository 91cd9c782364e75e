/*
 * Sets a SearchFragment's public presenter field to the given presenter.
 */
package app.ui.search;

public abstract class SearchFragmentInjector {

    public static void injectPresenter(SearchFragment fragment, SearchPresenter presenter) {
        fragment.presenter = presenter;
    }

}
