/*
 * Assigns the given presenter directly to the fragment's public presenter field.
 */
package app.feed.settings;

public abstract class PresenterBinder
{
    public static void injectPresenter(AlsaVioFragment fragment, AlsaVioPresenter presenter)
    {
        fragment.presenter = presenter;
    }
}
