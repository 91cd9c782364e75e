/*
 * Callers check isActive and switch the flag off with markDismissed.
 */
package di;

/**
 * A flag that is on until it is dismissed.
 */
public interface ScreenRefresher {
    void markDismissed();

    boolean isActive();
}
