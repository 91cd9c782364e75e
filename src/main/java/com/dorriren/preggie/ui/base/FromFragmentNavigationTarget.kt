/*
 * Marker type requiring Parcelable and Serializable, with no members of its own.
 */
package com.dorriren.preggie.ui.base

import android.os.Parcelable
import java.io.Serializable

interface FromFragmentNavigationTarget : Parcelable, Serializable
