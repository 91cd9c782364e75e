/*
 * Base fragment that connects a screen to a shared ToolbarActions manager. setupToolbar
 * initialises the toolbar inside the view and turns the manager's keyboard and search event flows
 * into calls to overridable hooks. toolbarManager is lateinit, so it must be assigned before
 * onResume, onDestroyView or any toolbar setup runs. The back button goes through
 * onToolbarBackButtonPressed, which finishes the screen only when onBackPressedHandled returns
 * false.
 */
package app.ui.toolbar

import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import toolbar.ToolbarActions

abstract class CoreFragment(
    @LayoutRes private val layout: Int
) : BaseFragment(layout) {

    lateinit var toolbarManager: ToolbarActions

    protected open fun addToolbarBackButton() {
        toolbarManager.setBackButtonClickListener { onToolbarBackButtonPressed() }
    }

    open fun doOnSearchPressed(query: String) {
        hideKeyboard()
    }

    /**
     * Both toolbar variants show the back button. They differ only in the transparent flag passed
     * to the manager.
     */
    protected open fun initDefaultToolbar(view: View) {
        setupToolbar(view, true,false)
    }

    open fun initTransparentToolbar(view: View) {
        setupToolbar(view, true,true)
    }

    /**
     * The toolbar is released before the base class tears down the view, while the shared manager
     * still holds this screen's toolbar.
     */
    override fun onDestroyView() {
        // If the manager holds a toolbar other than the one in this view, it is left untouched.
        if (toolbarManager.toolbar == view?.findViewById(com.dorriren.preggie.R.id.toolbar)) toolbarManager.onDestroyView()
        super.onDestroyView()
    }

    override fun onResume() {
        toolbarManager.onResume()
        super.onResume()
    }

    open fun onSearchInputChanged(query: String) {
        //Do nothing by default
    }

    open fun onSearchViewCollapsed() {
        //Do nothing by default
    }

    open fun onSearchViewExpanded() {
        //Do nothing by default
    }

    protected open fun onToolbarBackButtonPressed() {
        if (onBackPressedHandled().not()) {
            finish()
        }
    }

    open fun setToolbarTitle(@StringRes title: Int) {
        toolbarManager.setToolbarTitleRes(title)
    }

    open fun setToolbarTitle(title: String) {
        toolbarManager.setToolbarTitle(title)
    }

    /**
     * Reads viewLifecycleOwner, so it can only be called while the fragment has a view, for
     * example from onViewCreated.
     */
    private fun setupToolbar(view: View, showBackBtn: Boolean,transparent: Boolean) {
        toolbarManager.initToolbar(view, showBackBtn, transparent)
        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                // The four collectors run only while the view is at least STARTED. They are
                // cancelled on stop and relaunched on the next start, so these collectors do not
                // see events sent while the view is stopped.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    with(toolbarManager) {
                        launch {
                            hideKeyboardEvents()
                                .collect {
                                    hideKeyboard()
                                }
                        }
                        launch {
                            // True calls onSearchViewExpanded and false calls
                            // onSearchViewCollapsed.
                            searchViewExpandedEvents().collect { isSearchViewExpanded ->
                                if (isSearchViewExpanded) {
                                    onSearchViewExpanded()
                                } else {
                                    onSearchViewCollapsed()
                                }
                            }
                        }
                        launch {
                            searchPressedEvents()
                                .collect {
                                    doOnSearchPressed(it)
                                }
                        }
                        launch {
                            searchInputEvents()
                                .collect {
                                    onSearchInputChanged(it)
                                }
                        }
                    }
                }
            }
        }
    }
}
