/*
 * Declares a function from one string value to an untyped coroutine Flow.
 */
package callbacks;

import kotlinx.coroutines.flow.Flow;

public interface StringCallback {
    Flow invoke(String value);
}
