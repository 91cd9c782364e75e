/*
 * Lets code outside SearchFragment assign its public presenter field.
 */
package app.searchusers;

public abstract class PresenterBinder {

    public static void setPresenter(SearchFragment view, SearchPresenter presenter) {
        view.presenter = presenter;
    }

}
