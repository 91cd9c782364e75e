/*
 * Holds user and guest sessions as Kotlin SharedFlows, with save and clear calls.
 */
package app.contract;

public interface SessionStore {
    kotlinx.coroutines.flow.SharedFlow getUserSession();
    kotlinx.coroutines.flow.SharedFlow getGuestSession();
    void saveSession();
    void clearSession();
}
