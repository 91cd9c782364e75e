/*
 * Contract for supplying a SearchFragment with its presenter.
 */
package app.searchusers;

public interface PresenterInjector {
    void injectInto(SearchFragment basecontentView);
}
