/*
 * Injects dependencies into a SearchFragment instance.
 */
package app.search.ui;

public interface SearchFragmentInjector {
    void inject(SearchFragment fragment);
}
