/*
 * Kotlin suspend-style getter: the token String arrives through the Continuation or the returned
 * Object.
 */
package app.feed3;

import kotlin.coroutines.Continuation;

public interface SuspendAction {

    Object getAuthToken(Continuation<? super String> continuation);
}
