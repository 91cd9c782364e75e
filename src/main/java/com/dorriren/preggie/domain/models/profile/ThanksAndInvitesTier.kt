package com.dorriren.preggie.domain.models.profile

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize

/**
 * Colors and image URLs may be null; imageFallback is required, and count defaults to zero.
 */
@Parcelize
data class ThanksAndInvitesTier(
    val backgroundColor: String?,
    val textColor: String?,
    val count: Int = 0,
    val imageUrlBig: String?,
    val imageUrlSmall: String?,
    val imageFallback: ThanksAndInvitesTierFallback
) : Serializable, Parcelable
