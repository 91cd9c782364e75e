/*
 * Sets the fragment's public presenter field to the given presenter instance.
 */
package app.alsavio;

public abstract class AlsaVioInjector {

    public static void injectPresenter(AlsaVioFragment feedFragment,
                                       AlsaVioPresenter presenter) {
        feedFragment.presenter = presenter;
    }

}
