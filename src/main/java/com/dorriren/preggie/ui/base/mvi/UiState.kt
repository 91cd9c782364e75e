/*
 * Marker type for MVI screen states, which must be both Parcelable and Serializable.
 */
package com.dorriren.preggie.ui.base.mvi

import android.os.Parcelable
import java.io.Serializable

interface UiState : Parcelable, Serializable
