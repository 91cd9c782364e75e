/*
 * Turns the untyped renderState and handleEffect calls of HiltFragment into typed ones. A subclass
 * names its state, effect and view model types and implements renderUiState, onEffect and
 * provideViewModel.
 */
package ui.chats

import android.view.MenuItem
import androidx.annotation.LayoutRes
import app.ui.toolbar.UiEffect
import com.dorriren.preggie.ui.base.mvi.BaseViewModel
import com.dorriren.preggie.ui.base.mvi.UiState

/**
 * Typed side of the chat list screen: states and effects of its view model arrive as [S] and [E].
 */
abstract class BaseFragment<S : UiState, E : UiEffect, VM : BaseViewModel<*, *, *>>(
    @LayoutRes layoutId: Int,
) : HiltFragment(layoutId) {

    abstract fun provideViewModel(): VM

    abstract fun renderUiState(state: S)

    abstract fun onEffect(effect: E)

    @Suppress("UNCHECKED_CAST")
    override fun renderState(state: UiState) {
        // The cast is unchecked because S is erased. A state of the wrong type fails with
        // ClassCastException only when it reaches the subclass's renderUiState.
        renderUiState(state as S)
    }

    @Suppress("UNCHECKED_CAST")
    override fun handleEffect(effect: UiEffect) {
        onEffect(effect as E)
    }

    protected fun createAndAddToolbarMenuButton(resId: Int, callback: (MenuItem) -> Boolean): MenuItem =
        createAndAddToolbarMenuButton(resId, MenuItem.OnMenuItemClickListener { callback(it) })
}
