/*
 * Holds an activity class together with an optional deeplink string, and compares both in
 * equality.
 */
package com.dorriren.preggie.ui.base

internal data class ActivityNavigationItem(
    val clazz: Class<out Any?>,
    val deeplink: String?
)
