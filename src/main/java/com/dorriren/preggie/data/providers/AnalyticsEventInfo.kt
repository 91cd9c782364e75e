/*
 * Carries one analytics event's object id, screen, type, time and priority, and gives it value
 * semantics by hand so instances can be compared, hashed and logged. Outside the class, the
 * priority shows up only through toString.
 */
package com.dorriren.preggie.data.providers

import com.dorriren.preggie.data.model.EventType
import com.dorriren.preggie.data.model.TrackableObject

/**
 * Equality and hash use all five fields, including the private priority.
 * time holds seconds, already divided from milliseconds by trackEvent.
 */
class AnalyticsEventInfo(
    val objectId: String,
    val screen: String,
    val eventType: EventType,
    val time: Long,
    private val priority: TrackableObject.Priority,
) {

    /**
     * Identity short-circuits first, then any non-AnalyticsEventInfo is rejected before the
     * field-by-field comparison, where the first mismatch returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnalyticsEventInfo) return false

        if (objectId != other.objectId) return false
        if (screen != other.screen) return false
        if (eventType != other.eventType) return false
        if (time != other.time) return false
        if (priority != other.priority) return false

        return true
    }

    /**
     * Folds the fields in the same order equals checks them, using the 31-multiplier scheme, so
     * equal instances always produce equal hashes; Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        var result = objectId.hashCode()
        result = 31 * result + screen.hashCode()
        result = 31 * result + eventType.hashCode()
        result = 31 * result + time.hashCode()
        result = 31 * result + priority.hashCode()
        return result
    }

    override fun toString(): String {
        return "AnalyticsEventInfo(objectId=$objectId, screen=$screen, eventType=$eventType, time=$time, priority=$priority)"
    }
}
