/*
 * Provides fragment and lifecycle extension helpers, re-exposed as static methods on BundleExtras
 * for Java callers. The dialog helpers build a tag from a prefix plus a custom tag, then show the
 * dialog only while the target FragmentManager can still commit. The two bind functions and the
 * collect helpers all go through repeatOnLifecycle(STARTED), so flows are collected only while the
 * owner is started and re-collected each time it starts again. The Bundle readers choose the typed
 * API 33 overloads or the older untyped ones, and inflateModal wraps a screen layout in a shell
 * whose overlay closes it.
 */
package app.datastore

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.helpers.FragmentNavigator
import app.toolbar.ScreenStateStore
import app.ui.toolbar.UiStateStore
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.base.DialogButton
import com.dorriren.preggie.domain.base.DialogState
import com.dorriren.preggie.ui.base.BaseFragment
import com.dorriren.preggie.ui.base.FragmentChangeEvent
import com.dorriren.preggie.ui.base.FragmentTagHost
import com.dorriren.preggie.ui.base.ScreenFragment
import com.dorriren.preggie.ui.base.ScreenMarker2
import com.dorriren.preggie.ui.base.mvi.UiAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import reactivecircus.flowbinding.android.view.clicks
import java.io.Serializable
import java.util.ArrayList

fun BaseFragment.showDialogFromFragment(
    dialogNavigationItem: FragmentTagHost,
    tagPrefix: String?
) {
    // Kotlin's String?.plus turns a null prefix into the text "null". A prefix "confirm_" and
    // custom tag "Home" give "confirm_Home". The tag is assigned even when the show below is
    // skipped.
    dialogNavigationItem.customTag = tagPrefix + getCustomTag()
    // show commits a transaction, which FragmentManager rejects once state is saved, so in that
    // case and after destruction the dialog is silently not shown.
    if (!parentFragmentManager.isStateSaved && !parentFragmentManager.isDestroyed) {
        dialogNavigationItem.dialogFragment
            .show(parentFragmentManager, dialogNavigationItem.customTag)
    }
}

fun ScreenFragment.showDialogFromScreen(
    dialogNavigationItem: FragmentTagHost,
    tagPrefix: String?
) {
    // Same flow as showDialogFromFragment, but goes through the parent manager of the screen's
    // fragment property.
    dialogNavigationItem.customTag = tagPrefix + getCustomTag()
    if (!fragment.parentFragmentManager.isStateSaved && !fragment.parentFragmentManager.isDestroyed) {
        dialogNavigationItem.dialogFragment
            .show(fragment.parentFragmentManager, dialogNavigationItem.customTag)
    }
}

fun UiStateStore.bindMviLifecycle(viewLifecycleOwner: LifecycleOwner) {
    AppLogger.logDebugWithTag(
        "MVI",
        "bind LifecycleOwner $viewLifecycleOwner"
    )
    // State and events run in two separate coroutines, so one stream failing or completing does
    // not stop the other. catch sits after onEach, so it also catches exceptions thrown by render.
    // After a catch the flow completes and collection stays stopped until the owner next reaches
    // STARTED.
    viewLifecycleOwner.launchWhenStarted {
        viewModel().state
            .onEach { uiState -> render(uiState) }
            .catch { throwable ->
                throwable.printStackTrace()
                AppLogger.logDebug(this, throwable.toString())
            }
            .collect()
    }
    viewLifecycleOwner.launchWhenStarted {
        viewModel().events
            .onEach { uiEffect -> handleEffect(uiEffect) }
            .catch { throwable ->
                throwable.printStackTrace()
                AppLogger.logDebug(this, throwable.toString())
            }
            .collect()
    }
}

fun ScreenStateStore.bindMvvmLifecycle(viewLifecycleOwner: LifecycleOwner) {
    AppLogger.logDebugWithTag(
        "MVVM",
        "bind LifecycleOwner $viewLifecycleOwner"
    )
    // A new MvvmStateCollector is built for each emitted state and invoked with it. Errors are
    // passed to a fresh MvvmStateErrorHandler instead of being logged inline.
    viewLifecycleOwner.launchWhenStarted {
        state().state
            .onEach { uiState -> MvvmStateCollector(this@bindMvvmLifecycle)(uiState) }
            .catch { throwable -> MvvmStateErrorHandler()(this, throwable) }
            .collect()
    }
    viewLifecycleOwner.launchWhenStarted {
        state().effects
            .onEach { uiEffect -> handleEffect(uiEffect) }
            .catch { throwable ->
                throwable.printStackTrace()
                AppLogger.logDebug(this, throwable.toString())
            }
            .collect()
    }
}

fun BaseFragment.getTopChildScreen(): ScreenFragment {
    var childFragment: ScreenFragment = this
    // childFragmentManager throws IllegalStateException when the fragment has no host yet. In that
    // case the fragment itself is returned.
    val fragmentManager: FragmentManager? = try {
        childFragmentManager
    } catch (e: IllegalStateException) {
        return childFragment
    }
    // Only the topmost back-stack entry is examined. Its name is used as the fragment tag, so an
    // entry pushed under a different name, or with a null name, finds no fragment and this
    // fragment is returned.
    val childCount = fragmentManager!!.backStackEntryCount
    if (childCount > 0) {
        val fragmentTagName =
            fragmentManager.getBackStackEntryAt(childCount - 1).name
        val topFragment: Fragment? = fragmentManager.findFragmentByTag(fragmentTagName)
        if (topFragment is ScreenFragment) {
            // Deeper levels are resolved by the top screen's own topChildFragmentOrItself. A top
            // fragment that is not a ScreenFragment leaves the result as this.
            childFragment = topFragment.topChildFragmentOrItself
        }
    }
    return childFragment
}

fun <T : Parcelable?> Bundle.getParcelableArrayListCompat(key: String, clazz: Class<T>): ArrayList<T>? {
    // API 33 (TIRAMISU) added the class-checked overloads. Older versions fall back to the untyped
    // getters.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getParcelableArrayList(key, clazz)
    } else getParcelableArrayList(key)
}

fun <T : Parcelable?> Bundle.getParcelableCompat(key: String, clazz: Class<T>): T? {
    var parcelableType: T? = null
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        parcelableType = getParcelable(key, clazz)
    } else {
        val parcelable: Parcelable? = getParcelable(key)
        if (parcelable != null) {
            // T is erased, so this cast performs no runtime check. A stored value of another class
            // is returned as is and only fails where the caller uses it as T.
            parcelableType = parcelable as T
        }
    }
    return parcelableType
}

fun <T : Serializable> Bundle.getSerializableCompat(key: String, clazz: Class<T>): T? {
    var serializableType: T? = null
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        serializableType = getSerializable(key, clazz)
    } else {
        val serializable: Serializable? = getSerializable(key)
        if (serializable != null) {
            serializableType = serializable as T
        }
    }
    return serializableType
}

fun BaseFragment.inflateModal(
    screenLayout: Int,
    inflater: LayoutInflater,
    container: ViewGroup?
): Triple<View, View, View> {
    // The wrapper is not attached (attachToRoot false), so the caller must add the first returned
    // view to its container.
    val wrapper: View = inflater.inflate(R.layout.modal_layout_wrapper, container, false)
    // With attachToRoot true, inflate returns the host FrameLayout rather than the screen layout's
    // own root, so the second element of the Triple is that frame.
    var screenView = inflater.inflate(screenLayout, wrapper.findViewById<FrameLayout>(R.id.host_fragment_layout_wrapper), true)
    // The !! throws NullPointerException if the wrapper layout has no view with the overlay id.
    val overlay = wrapper.findViewById<View>(R.id.overlay)!!
    overlay.setOnClickListener { view -> closeModalOnClick(view) }
    return Triple(wrapper, screenView, overlay)
}

private fun BaseFragment.closeModalOnClick(view: View?) {
    // Tapping the overlay first gives the fragment's back handling a chance. The fragment finishes
    // only when that handling reports the press as not consumed.
    if (!onBackPressedHandled()) {
        finish()
    }
}

fun ScreenFragment.isNonModalScreen(): Boolean {
    // A screen counts as non-modal only when it is neither a ScreenMarker2 nor flagged isModal.
    return this !is ScreenMarker2 && !isModal
}

/**
 * Unlike the other collectors, this one is not tied to STARTED. It runs until the returned Job or
 * the given scope is cancelled, and each click that passes throttle(200) invokes f in sequence.
 */
fun View.collectThrottledClicks(lifecycleCoroutineScope: LifecycleCoroutineScope, f: suspend () -> Unit): Job {
    return clicks()
        .throttle(200)
        .onEach { f() }
        .launchIn(lifecycleCoroutineScope)
}

/** Runs f on each click of the view while the owner is started. */
fun LifecycleOwner.collectWhenViewStarted(view: View?, f: suspend () -> Unit) {
    // A null view launches nothing.
    if (view != null) {
        // Main.immediate starts the block without redispatching when already on the main thread.
        lifecycleScope.launch(Dispatchers.Main.immediate) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                view.clicks().collect { f() }
            }
        }
    }
}

/**
 * repeatOnLifecycle cancels f when the owner drops below STARTED and starts a fresh call on each
 * return to STARTED. The outer coroutine ends when the lifecycle is destroyed.
 */
fun LifecycleOwner.launchWhenStarted(f: suspend () -> Unit) {
    lifecycleScope.launch(Dispatchers.Main.immediate) {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            f()
        }
    }
}

fun <T : Any?> LifecycleOwner.collectFlowWhenStarted(flow: Flow<T?>?, f: suspend (T?) -> Unit) {
    lifecycleScope.launch(Dispatchers.Main.immediate) {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            // A null flow makes each STARTED cycle finish immediately without calling f.
            flow?.collect { f(it) }
        }
    }
}


/**
 * Stores the request code in the fragment arguments, creating them if absent
 *
 * @param requestCode the value saved under "ARGUMENT_REQUEST_CODE"
 */
fun Fragment.setRequestCodeArgument(requestCode: String?) {
    // A new Bundle is created and set only when arguments are null, so existing keys are kept.
    val args = arguments
        ?: Bundle().also { arguments = it }

    args.putString("ARGUMENT_REQUEST_CODE", requestCode)
}

fun BaseFragment.showScreenDialog(screen: FragmentChangeEvent) {
    // TextUtils.isEmpty is true for both null and "", and then the item's request code is left
    // unchanged. Otherwise "pick" plus the custom tag "Home" gives "pickHome".
    if (!TextUtils.isEmpty(screen.requestCode)) {
        screen.navigationItem.setRequestCode(screen.requestCode + getCustomTag())
    }

    // Explicit fragmentTransactionData on the event wins. Otherwise resolveTransition derives
    // transaction data from this fragment and the navigation item.
    FragmentNavigator.commitFragment(
        parentFragmentManager,
        screen.navigationItem,
        screen.addToBackStack,
        screen.fragmentTransactionData
            ?: FragmentNavigator.resolveTransition(this, screen.navigationItem)
    )
}


fun FragmentManager.showDialogWithTag(
    dialogNavigationItem: FragmentTagHost,
    customTag: String,
    tagPrefix: String?
) {
    // Same logic as showDialogFromFragment, but the caller supplies both the manager and the base
    // tag.
    dialogNavigationItem.customTag = tagPrefix + customTag
    if (!isStateSaved && !isDestroyed) {
        dialogNavigationItem.dialogFragment.show(this, dialogNavigationItem.customTag)
    }
}

/**
 * The helpers above under the names the screens call them by, for Java and for Kotlin callers
 * that go through BundleExtras.
 */
object BundleExtras {

    @JvmStatic
    fun showDialog(fragment: BaseFragment, dialogNavigationItem: FragmentTagHost, tagPrefix: String?) =
        fragment.showDialogFromFragment(dialogNavigationItem, tagPrefix)

    /**
     * openScreen performs the same dialog show as showDialog and does not commit a screen
     * transaction.
     */
    @JvmStatic
    fun openScreen(fragment: BaseFragment, dialogNavigationItem: FragmentTagHost, tagPrefix: String?) =
        fragment.showDialogFromFragment(dialogNavigationItem, tagPrefix)

    @JvmStatic
    fun dispatchShowRequest(screen: ScreenFragment, dialogNavigationItem: FragmentTagHost, tagPrefix: String?) =
        screen.showDialogFromScreen(dialogNavigationItem, tagPrefix)

    @JvmStatic
    fun applyFragmentChange(fragment: BaseFragment, screen: FragmentChangeEvent) =
        fragment.showScreenDialog(screen)

    @JvmStatic
    fun isFullScreen(screen: ScreenFragment): Boolean = screen.isNonModalScreen()

    /**
     * isRoot returns exactly the same value as isFullScreen.
     */
    @JvmStatic
    fun isRoot(screen: ScreenFragment): Boolean = screen.isNonModalScreen()

    @JvmStatic
    fun topChildFragmentOrItself(fragment: BaseFragment): ScreenFragment = fragment.getTopChildScreen()

    /**
     * Four members of this object (topChildFragmentOrItself, getVisibleChildOrSelf,
     * getTopChildScreen and findTopChildFragment) all return getTopChildScreen's result.
     */
    @JvmStatic
    fun getVisibleChildOrSelf(fragment: BaseFragment): ScreenFragment = fragment.getTopChildScreen()

    @JvmStatic
    fun getTopChildScreen(fragment: BaseFragment): ScreenFragment = fragment.getTopChildScreen()

    @JvmStatic
    fun <T : Serializable> getSerializableCompat(bundle: Bundle, key: String, clazz: Class<T>): T? =
        bundle.getSerializableCompat(key, clazz)

    @JvmStatic
    fun <T : Parcelable?> getTyped(bundle: Bundle, key: String, clazz: Class<T>): T? =
        bundle.getParcelableCompat(key, clazz)

    /**
     * getTyped, getParcelable and getParcelableCompat all delegate to the same
     * Bundle.getParcelableCompat.
     */
    @JvmStatic
    fun <T : Parcelable?> getParcelable(bundle: Bundle, key: String, clazz: Class<T>): T? =
        bundle.getParcelableCompat(key, clazz)

    @JvmStatic
    fun <T : Parcelable?> getParcelableCompat(bundle: Bundle, key: String, clazz: Class<T>): T? =
        bundle.getParcelableCompat(key, clazz)

    @JvmStatic
    fun <T : Parcelable?> getParcelableArrayListCompat(bundle: Bundle, key: String, clazz: Class<T>): ArrayList<T>? =
        bundle.getParcelableArrayListCompat(key, clazz)

    @JvmStatic
    fun <T : Serializable> getSerializable(bundle: Bundle, key: String, clazz: Class<T>): T? =
        bundle.getSerializableCompat(key, clazz)

    @JvmStatic
    fun findTopChildFragment(fragment: BaseFragment): ScreenFragment = fragment.getTopChildScreen()

    fun <T : Any?> collectFlowWhenStarted(owner: LifecycleOwner, flow: Flow<T?>?, f: suspend (T?) -> Unit) =
        owner.collectFlowWhenStarted(flow, f)

    fun collectWhenViewStarted(owner: LifecycleOwner, view: View?, f: suspend () -> Unit) =
        owner.collectWhenViewStarted(view, f)

    /**
     * Writes requestCode into the fragment's arguments under ARGUMENT_REQUEST_CODE through
     * setRequestCodeArgument.
     */
    @JvmStatic
    fun putCustomTag(fragment: Fragment, requestCode: String?) = fragment.setRequestCodeArgument(requestCode)

    @JvmStatic
    fun bindMvvmLifecycle(store: ScreenStateStore, viewLifecycleOwner: LifecycleOwner) =
        store.bindMvvmLifecycle(viewLifecycleOwner)
}
