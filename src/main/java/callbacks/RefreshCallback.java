/*
 * Declares a refresh action with no arguments that returns an untyped Flow.
 */
package callbacks;

import kotlinx.coroutines.flow.Flow;

public interface RefreshCallback {
    Flow invoke();
}
