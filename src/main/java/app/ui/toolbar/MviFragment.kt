/*
 * getViewModel has a default that only calls provideViewModel, so an implementer supplies the view
 * model once and both names return it.
 */
package app.ui.toolbar

import com.dorriren.preggie.ui.base.mvi.UiState

/**
 * Screen side of a BaseViewModel: supplies the view model and takes its states and news.
 */
interface MviFragment {

    fun provideViewModel(): BaseViewModel

    fun getViewModel(): BaseViewModel = provideViewModel()

    fun renderUiState(state: UiState)

    fun onNews(news: UiNews)
}
