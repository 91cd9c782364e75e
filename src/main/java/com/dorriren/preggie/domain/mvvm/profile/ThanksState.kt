/*
 * Screen state for the thanks list: list contents, chosen sort and list type, defaulting to posts
 * sorted by date.
 */
package com.dorriren.preggie.domain.mvvm.profile

import com.dorriren.preggie.domain.base.UiListState
import com.dorriren.preggie.ui.base.mvi.UiState
import kotlinx.parcelize.Parcelize

@Parcelize
data class ThanksState(
    val content: UiListState = UiListState(),
    val sortType: ThanksSortType = ThanksSortType.ByDate,
    val currentType: ThanksListType = ThanksListType.Posts,
) : UiState
