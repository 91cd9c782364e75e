package app.contract;

/**
 * The session at start: it initializes and refreshes what the start needs, opens the first
 * screen, and holds a one-time toggle that the start screen consumes.
 */
public interface SessionContract {
    boolean isLoggedIn();

    void clearCache();

    void openStartScreen();

    void initialize();

    void refresh();

    boolean hasPendingToggle();

    void clearPendingToggle();

    void commit();
}
