/*
 * Helpers for the thanks screen. One turns a thanked record into the list header, taking the
 * count, images and text color from its tier. The other tells whether a requested list type or
 * sort differs from what the state holds now.
 */
package app.profile.thanks

import android.content.Context
import app.datastore.ViewUtils.resolveColor
import com.dorriren.preggie.domain.models.profile.ThanksInfo
import com.dorriren.preggie.domain.mvvm.profile.ThanksItem
import com.dorriren.preggie.domain.mvvm.profile.ThanksListType
import com.dorriren.preggie.domain.mvvm.profile.ThanksSortType
import com.dorriren.preggie.domain.mvvm.profile.ThanksState

internal fun ThanksInfo.Thanked.toHeader(context: Context): ThanksItem.Header = ThanksItem.Header(
    count = thanksTier.count,
    titlePluralsRes = titlePluralsRes,
    subtitleTextRes = subtitleTextRes,
    imageUrl = thanksTier.imageUrlBig,
    imageFallback = thanksTier.imageFallback.thanksImageFull,
    // Tier text color, falling back to a fixed color resource
    titleColor = context.resolveColor(thanksTier.textColor, 2131100637)
)

/**
 * True when either the list type or the sort type differs. For example, the same type with a new
 * sort still gives true, and only a match on both gives false.
 */
internal fun hasFilterChanged(
    state: ThanksState,
    type: ThanksListType,
    sortType: ThanksSortType
): Boolean = type != state.currentType || sortType != state.sortType
