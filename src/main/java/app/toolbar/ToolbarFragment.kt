/*
 * Routes toolbar work through the ToolbarActions held in toolbarManager, which must be assigned
 * before any method here runs or the lateinit access throws. setupToolbar configures the toolbar
 * and then, while the view is at least STARTED, collects four of the manager's flows. It turns
 * them into calls to hideKeyboard and to the open hooks for search expanded or collapsed, search
 * submitted and text changed. Subclasses override those hooks. Resume and view destruction are
 * forwarded to the manager.
 */
package app.toolbar

import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import toolbar.ToolbarActions
import kotlinx.coroutines.launch

abstract class ToolbarFragment(@LayoutRes layoutId: Int) : BaseFragment(layoutId) {

    protected open fun initDefaultToolbar(view: View) {
        setupToolbar(view, showBackButton = true, showSearch = false)
    }

    protected open fun addToolbarScrollingBehavior(behaviour: Int) {
        toolbarManager.addScrollingBehavior(behaviour)
    }



    private fun setupToolbar(view: View, showBackButton: Boolean, showSearch: Boolean) {
        toolbarManager.setupToolbar(view, showBackButton, showSearch)

        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                // Collection stops when the view drops below STARTED and restarts on the next
                // start, so no hook runs while the screen is stopped. The manager is read again at
                // each restart.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    val manager = toolbarManager
                    // Each collect runs in its own child coroutine of the same block, so they
                    // all collect at the same time.
                    launch { manager.keyboardHideFlow.collect { this@ToolbarFragment.hideKeyboard() } }
                    launch {
                        manager.searchVisibilityFlow.collect {
                            when {
                                // true means the search view opened and false means it closed.
                                it -> onSearchViewExpanded()
                                else -> onSearchViewCollapsed()
                            }
                        }
                    }
                    launch {
                        manager.searchSubmitFlow.collect { value ->
                            doOnSearchPressed(
                                value
                            )
                        }
                    }
                    launch {
                        manager.searchTextFlow.collect {
                            onSearchInputChanged(it)
                        }
                    }
                }
            }
        }
    }

    lateinit var toolbarManager: ToolbarActions


    protected open fun addToolbarBackButton() {
        toolbarManager.setBackButtonListener { onToolbarBackButtonPressed() }
    }

    protected open fun onToolbarBackButtonPressed() {
        // A true result from onBackPressedHandled ends handling here; only otherwise does the
        // screen call finish.
        if (onBackPressedHandled()) {
            return
        }
        finish()
    }

    /**
     * Override to customize the way search inputs are handled.
     * Default behaviour is to hide the keyboard as soon as user presses the button
     */
    open fun doOnSearchPressed(searchInput: String?) {
        hideKeyboard()
    }

    open fun onSearchViewExpanded() {}
    open fun onSearchInputChanged(input: String?) {}
    open fun onSearchViewCollapsed() {}

    /**
     * This shorthand uses the default menu item style, always displays the item and passes no
     * drawable or drawable resource.
     */
    protected open fun createAndAddToolbarMenuButton(
        resId: Int,
        onClickListener: MenuItem.OnMenuItemClickListener?
    ): MenuItem = createAndAddToolbarMenuButton(
        resId = resId,
        drawable = null,
        loadDefaultMenuItemStyle = true,
        setAlwaysDisplay = true,
        drawableRes = null,
        onClickListener = onClickListener
    )

    protected open fun createAndAddToolbarMenuButton(
        resId: Int,
        drawable: Drawable?,
        loadDefaultMenuItemStyle: Boolean,
        setAlwaysDisplay: Boolean,
        drawableRes: Int?,
        onClickListener: MenuItem.OnMenuItemClickListener?
    ): MenuItem = toolbarManager.createMenuButton(
        resId,
        drawable,
        loadDefaultMenuItemStyle,
        setAlwaysDisplay,
        drawableRes,
        onClickListener
    )


    open fun setToolbarTitle(@StringRes title: Int) {
        toolbarManager.setTitle(title)
    }



    override fun onResume() {
        toolbarManager.onResume()
        super.onResume()
    }



    override fun onDestroyView() {
        // The manager releases its view-bound state before the superclass tears the view down, while
        // it still holds this screen's toolbar (the activity's screens share it).
        if (toolbarManager.toolbar == view?.findViewById(com.dorriren.preggie.R.id.toolbar)) toolbarManager.onDestroyView()

        super.onDestroyView()
    }
}
