/*
 * Contract through which a generated component injects dependencies into an InjectedFragment.
 */
package app.hilt5;

public interface ComponentInjector {
    void inject(InjectedFragment fragment);
}
