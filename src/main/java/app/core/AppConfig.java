/*
 * Implementations pick the screen; both calls take no arguments and return nothing.
 */
package app.core;

/**
 * Opens the first screen of a start: the main tabs for a signed-in user, the welcome (auth)
 * screen otherwise.
 */
public interface AppConfig {
    void openMainScreen();

    void openWelcomeScreen();
}
