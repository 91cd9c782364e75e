/*
 * Marker interface joining Kotlin's SharedFlow and FlowCollector, with no members.
 */
package com.dorriren.preggie.util;

public interface CompositeServiceContract extends kotlinx.coroutines.flow.SharedFlow, kotlinx.coroutines.flow.FlowCollector {
}
