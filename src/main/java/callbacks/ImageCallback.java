/*
 * Declares a function that takes an image string and returns an untyped Flow.
 */
package callbacks;

import kotlinx.coroutines.flow.Flow;

public interface ImageCallback {
    Flow invoke(String image);
}
