/*
 * Declares a function that takes an id string and returns an untyped Flow.
 */
package callbacks;

import kotlinx.coroutines.flow.Flow;

public interface PostCallback {
    Flow invoke(String id);
}
