package com.dorriren.preggie.util

import android.content.Context

/**
 * This many dp in pixels for the given context's display.
 */
fun Int.dp(context: Context): Int = DimensionUtils.dpToPx(this, context)
