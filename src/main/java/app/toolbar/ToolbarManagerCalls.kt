/*
 * Extension functions and properties that give ToolbarActions methods the names the screens call;
 * each member forwards to exactly one ToolbarActions method, sometimes with fixed arguments.
 */
package app.toolbar

import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.View
import kotlinx.coroutines.flow.Flow
import toolbar.ToolbarActions

// The toolbar calls of ToolbarFragment, made through the screen's ToolbarActions.

internal fun ToolbarActions.addScrollingBehavior(behaviour: Int) = setAppBarScrollTarget(behaviour)

/**
 * Binds the toolbar views of the screen; the search field is set up by the screens that use it.
 */
internal fun ToolbarActions.setupToolbar(view: View, showBackButton: Boolean, showSearch: Boolean) =
    initToolbar(view, showBackButton, false)

/**
 * This is a getter, not a stored value: each read calls hideKeyboardEvents again, and the three
 * search flows below do the same with their own methods.
 */
internal val ToolbarActions.keyboardHideFlow: Flow<Unit>
    get() = hideKeyboardEvents()

internal val ToolbarActions.searchVisibilityFlow: Flow<Boolean>
    get() = searchViewExpandedEvents()

internal val ToolbarActions.searchSubmitFlow: Flow<String>
    get() = searchPressedEvents()

internal val ToolbarActions.searchTextFlow: Flow<String>
    get() = searchInputEvents()

/**
 * The listener is handed over as is, with no wrapping.
 */
internal fun ToolbarActions.setBackButtonListener(listener: () -> Unit) = setBackButtonClickListener(listener)

/**
 * Appends an enabled, visible menu button with the icon resource or, when given, the drawable.
 */
internal fun ToolbarActions.createMenuButton(
    resId: Int,
    drawable: Drawable?,
    loadDefaultMenuItemStyle: Boolean,
    setAlwaysDisplay: Boolean,
    drawableRes: Int?,
    onClickListener: MenuItem.OnMenuItemClickListener?,
): MenuItem = addMenuItem(resId, drawable, true, true, null, onClickListener)

/**
 * Takes a string resource id, not text.
 */
internal fun ToolbarActions.setTitle(title: Int) = setToolbarTitleRes(title)
