package app.contract;

/**
 * Holds the user and guest sessions; saveSession and clearSession take no arguments, so they act
 * on whatever session is held.
 */
public interface SessionStore {
    ed.E_2 getUserSession();
    ed.E_2 getGuestSession();
    void saveSession();
    void clearSession();
}
