/*
 * Injection entry point that InjectableFragment.inject calls with SearchFragment.
 */
package app.ui.search;

public interface SearchFragmentComponent {

    void inject(SearchFragment fragment);

}
