/*
 * Declares a function that takes two raw lists and returns one untyped Flow.
 */
package callbacks;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface ListPairCallback {
    Flow combine(List first, List second);
}
