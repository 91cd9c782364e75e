/*
 * Connects a screen to its view model. On creation the view model gets the screen's tag and
 * saveState is called. Once the view exists, the state, effect and screen-opening streams are
 * collected while the view is at least started. Subclasses supply the view model, the layout id
 * and the two render hooks, and results of opened screens and the analytics call go straight to
 * the view model.
 */
package app.toolbar

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.toolbar.UiEffect
import com.dorriren.preggie.ui.base.FragmentResultToProcess
import com.dorriren.preggie.ui.base.mvi.BaseViewModel
import com.dorriren.preggie.ui.base.mvi.UiState
import kotlinx.coroutines.launch

/**
 * Screen driven by a [BaseViewModel]: while its view is started it renders every state of the view
 * model, handles its effects and opens the screens it asks for. Results of those screens go back
 * to the view model.
 */
abstract class BaseFragment(@LayoutRes private val layoutId: Int) : com.dorriren.preggie.ui.base.BaseFragment() {

    /**
     * Read in onCreate, so a subclass must have it ready by then, before any view exists.
     */
    abstract val viewModel: BaseViewModel<*, *, *>

    override val layoutResId: Int
        get() = layoutId

    abstract fun renderState(state: UiState)

    abstract fun handleEffect(effect: UiEffect)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tag is set before the screen sends its first action, so the states it saves can be
        // found again after the process is recreated.
        viewModel.customTag = getCustomTag()
        viewModel.saveState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewLifecycleOwner) {
            // Each flow gets its own coroutine because collect suspends until the flow ends, so a
            // second collect in the same block would never start while the first runs.
            lifecycleScope.launch {
                // Tied to the view's lifecycle: collection stops when the view is stopped and
                // starts again when it is started, so nothing is drawn into a stopped view.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.state.collect { renderState(it) }
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.effects.collect { handleEffect(it) }
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.screensToOpen.collect { openScreen(it) }
                }
            }
        }
    }

    override fun finish() {
        // Without arguments, or without that key, the request code passed on is null.
        finish(false, null, arguments?.getString("ARGUMENT_REQUEST_CODE"))
    }

    override fun handleBackPressed(): Boolean = false

    override fun handleRequestCode(requestCode: String?) = Unit

    override fun onFragmentResult(fragmentResult: FragmentResultToProcess) {
        viewModel.onFragmentResult(fragmentResult)
    }

    override fun sendScreenNameToAnalytics() {
        viewModel.sendScreenNameToAnalytics()
    }
}
