/*
 * Declares a function that takes a message string and returns an untyped Flow.
 */
package callbacks;

import kotlinx.coroutines.flow.Flow;

public interface CommentCallback {
    Flow invoke(String message);
}
