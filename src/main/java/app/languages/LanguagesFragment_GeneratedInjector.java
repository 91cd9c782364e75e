/*
 * Injection entry point through which the fragment component fills in LanguagesFragment.
 */
package app.languages;

public interface LanguagesFragment_GeneratedInjector {

    void injectLanguagesFragment(LanguagesFragment fragment);
}
