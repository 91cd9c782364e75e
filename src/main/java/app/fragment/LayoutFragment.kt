/*
 * Base for MVI screens: subclasses give the layout, the view model and the render and effect
 * handlers, and the base connects them to the view lifecycle and the toolbar. onCreate tags the
 * view model and saves its state before any view exists, and onViewCreated starts three
 * collectors. The toolbar helpers and the onResume and onDestroyView hooks all use toolbarManager,
 * which must be assigned before any of them runs.
 */
package app.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.toolbar.UiEffect
import com.dorriren.preggie.ui.base.BaseFragment
import com.dorriren.preggie.ui.base.FragmentResultToProcess
import com.dorriren.preggie.ui.base.mvi.BaseViewModel
import com.dorriren.preggie.ui.base.mvi.UiState
import kotlinx.coroutines.launch
import toolbar.ToolbarActions

/**
 * Screen with a toolbar, built from its layout, driven by [screenViewModel]: while its view is
 * started it shows every state in [render], hands the effects to [onBackNavigation] and opens the
 * screens the view model asks for.
 */
abstract class LayoutFragment(@LayoutRes private val layoutId: Int) : BaseFragment() {

    /**
     * lateinit: reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var toolbarManager: ToolbarActions

    abstract val screenViewModel: BaseViewModel<*, *, *>

    abstract fun render(state: UiState)

    abstract fun onBackNavigation(navigation: UiEffect)

    override val layoutResId: Int
        get() = layoutId

    protected fun initDefaultToolbar(view: View) = toolbarManager.initToolbar(view, true, false)

    /**
     * The back arrow first offers the press to onBackPressedHandled; only an unhandled press
     * closes the screen.
     */
    protected fun addToolbarBackButton() = toolbarManager.setBackButtonClickListener {
        if (!onBackPressedHandled()) finish()
    }

    protected fun setToolbarTitle(@StringRes title: Int) = toolbarManager.setToolbarTitleRes(title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenViewModel.customTag = getCustomTag()
        screenViewModel.saveState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collecting on viewLifecycleOwner ties each collector to the view: it pauses below
        // STARTED, resumes on the next start, and a recreated view gets fresh collectors. Each
        // flow needs its own launch because collect suspends until it is cancelled.
        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) { screenViewModel.state.collect { render(it) } }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) { screenViewModel.effects.collect { onBackNavigation(it) } }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) { screenViewModel.screensToOpen.collect { openScreen(it) } }
            }
        }
    }

    override fun onResume() {
        toolbarManager.onResume()
        super.onResume()
    }

    override fun onDestroyView() {
        toolbarManager.onDestroyView()
        super.onDestroyView()
    }

    override fun finish() {
        // Finishing hands back the request code the caller put in the arguments, or null when none
        // was given.
        finish(false, null, arguments?.getString("ARGUMENT_REQUEST_CODE"))
    }

    override fun handleBackPressed(): Boolean = false

    override fun handleRequestCode(requestCode: String?) = Unit

    override fun onFragmentResult(fragmentResult: FragmentResultToProcess) {
        screenViewModel.onFragmentResult(fragmentResult)
    }

    override fun sendScreenNameToAnalytics() {
        screenViewModel.sendScreenNameToAnalytics()
    }

    override fun requestForceRefresh() = Unit
}
