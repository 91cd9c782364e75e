package com.dorriren.preggie.data.providers

import com.dorriren.preggie.data.model.EventType
import com.dorriren.preggie.data.model.TrackableObject

/**
 * time holds seconds, already divided from milliseconds by trackEvent.
 */
data class AnalyticsEventInfo(
    val objectId: String,
    val screen:String,
    val eventType: EventType,
    val time: Long,
    val priority: TrackableObject.Priority
)
