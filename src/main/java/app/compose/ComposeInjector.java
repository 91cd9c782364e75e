/*
 * Declares the single injection entry point for the compose fragment.
 */
package app.compose;

public interface ComposeInjector {

    void injectFragment(PostComposeFragment fragment);

}
