package app.core.mapper

import app.ui.toolbar.UiNews
import com.dorriren.preggie.ui.base.mvi.UiAction
import com.dorriren.preggie.ui.base.mvi.UiState

/**
 * What a reducer returns: the new state (null keeps the current one), a follow-up action to
 * dispatch and a piece of news for the screen.
 */
data class ReducerResult(
    val state: UiState? = null,
    val action: UiAction? = null,
    val news: UiNews? = null
)
