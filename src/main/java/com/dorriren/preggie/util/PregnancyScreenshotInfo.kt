/*
 * Carries a screenshot's screen, which defaults to "other", and an optional object id.
 */
package com.dorriren.preggie.util

data class PregnancyScreenshotInfo(
    val screen: String = "other",
    val objectId: String? = null
) {
    override fun toString(): String = "ScreenshotAnalyticsInfo(screen=$screen, objectId=$objectId)"
}
