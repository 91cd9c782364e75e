/*
 * Injection entry point through which the fragment component fills in LanguageSearchFragment.
 */
package app.languages;

public interface LanguageSearchFragment_GeneratedInjector {

    void injectLanguageSearchFragment(LanguageSearchFragment fragment);
}
