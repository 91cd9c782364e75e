/*
 * Sets a WrongEmailFragment's presenter field from outside the fragment.
 */
package ui.wrongemail;

public abstract class WrongEmailInjector {

    public static void setPresenter(WrongEmailFragment fragment, WrongEmailPresenter presenter) {
        fragment.presenter = presenter;
    }
}
