/*
 * Static helper that assigns a presenter to the fragment's public presenter field.
 */
package app.languages;

public abstract class LanguagesFragment_MembersInjector {

    public static void injectPresenter(LanguagesFragment fragment, LanguagesPresenter presenter) {
        fragment.presenter = presenter;
    }
}
