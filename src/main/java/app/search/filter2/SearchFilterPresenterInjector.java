/*
 * Assigns the presenter straight into the fragment's package-visible field.
 */
package app.search.filter2;

public abstract class SearchFilterPresenterInjector {

    public static void injectPresenter(SearchFilterFragment fragment, SearchFilterPresenter presenter) {
        fragment.presenter = presenter;
    }

}
