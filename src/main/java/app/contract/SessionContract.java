package app.contract;

/**
 * Session lifecycle: start and stop bracket the session, clear drops its state.
 */
public interface SessionContract {
    boolean isLoggedIn();

    void start();

    void stop();

    void refresh();

    void clear();
}
