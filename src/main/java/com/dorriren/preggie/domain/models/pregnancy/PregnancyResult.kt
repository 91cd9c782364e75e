/*
 * A parcelable holder of pregnancy, days and fetuses, each defaulting to zero.
 */
package com.dorriren.preggie.domain.models.pregnancy

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PregnancyResult(
    val pregnancy: Int = 0,
    val days: Int = 0,
    val fetuses: Int = 0
) :  Parcelable
