/*
 * Declares a function with no arguments that returns an untyped coroutine Flow.
 */
package callbacks;

import kotlinx.coroutines.flow.Flow;

public interface ClearCallback {
    Flow invoke();
}
