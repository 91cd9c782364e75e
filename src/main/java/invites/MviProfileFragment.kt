/*
 * Binds a dialog fragment to its MviProfileViewModel. onCreate hands the view model this
 * fragment's tag. Each time the view starts, three collectors render states, pass effects to the
 * subclass, and on finish deliver the result and dismiss.
 */
package invites

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ui.toolbar.UiEffect
import com.dorriren.preggie.ui.base.BaseDialogFragment
import com.dorriren.preggie.ui.base.mvi.UiAction
import com.dorriren.preggie.ui.base.mvi.UiState
import kotlinx.coroutines.launch

/**
 * Full-screen dialog driven by a [MviProfileViewModel]: while its view is started it renders every
 * state, handles the effects and closes itself, delivering the result, when the view model
 * finishes.
 */
abstract class MviProfileFragment<S : UiState, A : UiAction, E : UiEffect> : BaseDialogFragment() {

    abstract fun getViewModel(): MviProfileViewModel<S, A, E>

    abstract fun render(state: S)

    abstract fun handleEffect(effect: E)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model saves and restores the state under this fragment's tag.
        getViewModel().setCustomTag(customTag)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = getViewModel()
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels all three collectors when the view stops and relaunches
            // them on start. Because states is a StateFlow, the restart renders the latest state
            // at once. Effects sent while stopped wait in the view model's channel until then.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.states.collect { render(it) } }
                launch { viewModel.effects.collect { handleEffect(it) } }
                launch {
                    // The result is delivered before dismiss, so it goes out while the fragment is
                    // still attached.
                    viewModel.getFinishFlow().collect {
                        deliverResult(it.isSuccess, it.result)
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * Does nothing while the fragment has no dialog or the dialog has no window.
     */
    protected fun setStatusBarColor(color: Int) {
        dialog?.window?.statusBarColor = color
    }
}
