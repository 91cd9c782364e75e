package com.dorriren.preggie.ui.base

import android.os.Bundle

/**
 * What a view model's screen hands back when it finishes: the request code it was opened with,
 * the result bundle and whether it succeeded.
 */
data class DialogResult(
    val requestCode: String?,
    val result: Bundle,
    val isSuccess: Boolean
)
