/*
 * Declares one hook that injects into an AlsaVioFragment.
 */
package app.feed.settings;

public interface AlsaVioInjector
{
    void inject(AlsaVioFragment fragment);
}
