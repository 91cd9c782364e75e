/*
 * Assigns the given presenter to the fragment's public presenter field, replacing any value
 * already there.
 */
package app.trial;

public abstract class PresenterBinder {

    public static void bindsPresenterImpl(TrialFragment fragment, TrialPresenter presenter) {
        fragment.presenter = presenter;
    }

}
