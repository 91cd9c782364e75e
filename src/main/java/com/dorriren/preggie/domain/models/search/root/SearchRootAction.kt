/*
 * Parcelable UI actions for the search root: a request to load its structure, or a click on a
 * suggest block.
 */
package com.dorriren.preggie.domain.models.search.root

import com.dorriren.preggie.ui.base.mvi.UiAction
import kotlinx.parcelize.Parcelize

sealed class SearchRootAction : UiAction {
    @Parcelize
    object LoadStructureAction : SearchRootAction()

    @Parcelize
    data class BlockClickedAction(
        val item: SearchRootItem.SuggestBlock
    ) : SearchRootAction()
}
