/*
 * Interface that the Hilt component is cast to when injecting SearchFragment.
 */
package app.search;

public interface SearchFragmentInjector {
    void injectFragment(SearchFragment fragment);
}
