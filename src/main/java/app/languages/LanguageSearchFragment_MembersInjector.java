/*
 * Static helper that assigns a presenter to the fragment's public presenter field.
 */
package app.languages;

public abstract class LanguageSearchFragment_MembersInjector {

    public static void injectPresenter(LanguageSearchFragment fragment, LanguageSearchPresenter presenter) {
        fragment.presenter = presenter;
    }
}
