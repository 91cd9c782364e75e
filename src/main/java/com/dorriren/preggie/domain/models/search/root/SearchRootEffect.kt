/*
 * Parcelable UI effects for the search root: the loaded list of items, or the suggest block that
 * was clicked.
 */
package com.dorriren.preggie.domain.models.search.root

import app.ui.toolbar.UiEffect
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class SearchRootEffect : UiEffect, Parcelable {
    @Parcelize
    data class LoadedStructure(
        val items: List<SearchRootItem>,
    ) : SearchRootEffect()

    @Parcelize
    data class BlockClicked(
        val block: SearchRootItem.SuggestBlock,
    ) : SearchRootEffect()
}
