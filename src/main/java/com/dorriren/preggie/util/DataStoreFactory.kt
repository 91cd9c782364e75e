/*
 * Factories for a replay flow and its read-only view.
 */
package com.dorriren.preggie.util

fun createReplayFlow(): PushTokenStore = ReplayFlowImpl()

fun PushTokenStore.asReadOnly(): TokenRepository = ReplayFlowAdapter(this)
