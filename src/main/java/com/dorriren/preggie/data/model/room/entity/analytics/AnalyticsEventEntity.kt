/*
 * Holds one recorded analytics event. Its sendingTime is nullable, so an event can exist without
 * one.
 */
package com.dorriren.preggie.data.model.room.entity.analytics

data class AnalyticsEventEntity(
        val id: String,
        val eventType: String,
        val objectId: String,
        val timeOfEventInSeconds: Long,
        val place: String,
        val duration: Long,
        val appVersion: String,
        val sendingTime: Long?)
