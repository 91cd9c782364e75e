/*
 * HiltSearchBaseFragment casts its generated component to this to inject SearchFilterFragment
 * once.
 */
package app.search.filter2;

public interface SearchFilterInjector {
    void inject(SearchFilterFragment searchFilterFragment);
}
