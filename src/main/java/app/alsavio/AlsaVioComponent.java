/*
 * Declares the injection entry point that supplies an AlsaVioFragment with its dependencies.
 */
package app.alsavio;

public interface AlsaVioComponent {
    void injectFragment(AlsaVioFragment feedFragment);
}
