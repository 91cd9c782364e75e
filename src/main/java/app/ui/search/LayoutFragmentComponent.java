/*
 * Single injection method that the component supplies so SearchRootFragment gets its members set.
 */
package app.ui.search;

/**
 * Contract that the generated component fulfils, for the cast in InjectableLayoutFragment's inject
 * step.
 */
public interface LayoutFragmentComponent {
    void inject(SearchRootFragment fragment);
}
