/*
 * Marker interface over Kotlin's MutableSharedFlow, adding no members of its own.
 */
package com.dorriren.preggie.util;

public interface PushTokenStore extends kotlinx.coroutines.flow.MutableSharedFlow {
}
