/*
 * Declares a function that takes a tag string and returns an untyped Flow.
 */
package callbacks;

import kotlinx.coroutines.flow.Flow;

public interface TagCallback {
    Flow invoke(String tag);
}
