/*
 * Parcelable, serializable recipe that builds a dialog host and carries an optional request code.
 */
package com.dorriren.preggie.ui.base

import android.os.Parcelable
import java.io.Serializable

interface DialogTarget : Parcelable, Serializable {
    val requestCode: String?
    fun toDialog(): FragmentTagHost
}
