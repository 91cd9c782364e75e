/*
 * Declares a function that takes an id string and returns an untyped coroutine Flow.
 */
package callbacks;

import kotlinx.coroutines.flow.Flow;

public interface ProfileCallback {
    Flow invoke(String id);
}
