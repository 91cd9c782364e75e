/*
 * Declares a Flow-returning fetch keyed by a nullable Integer id and a page number.
 */
package callbacks;

import kotlinx.coroutines.flow.Flow;

public interface CountCallback {
    Flow fetchCount(Integer id, int page);
}
