/*
 * Exposes view actions as a Kotlin Flow and offers a clear method.
 */
package app.contract;

import kotlinx.coroutines.flow.Flow;

public interface ViewActions {
    Flow observeActions();
    void clear();
}
