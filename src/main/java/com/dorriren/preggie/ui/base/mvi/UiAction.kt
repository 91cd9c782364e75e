/*
 * Marker type for MVI user actions, which must all be Parcelable.
 */
package com.dorriren.preggie.ui.base.mvi

import android.os.Parcelable

interface UiAction : Parcelable
