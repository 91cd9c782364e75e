/*
 * Declares a callback with no arguments and no result.
 */
package callbacks;

public interface VoidCallback {
    void invoke();
}
