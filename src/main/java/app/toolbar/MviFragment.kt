/*
 * Dialog fragment base for MVI screens that gives the view model this fragment's custom tag on
 * creation and, while the view is at least started, waits for the view model's finish signal to
 * deliver its result and close the dialog.
 */
package app.toolbar

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.datastore.BundleExtras
import app.ui.toolbar.UiEffect
import com.dorriren.preggie.ui.base.BaseDialogFragment
import com.dorriren.preggie.ui.base.FragmentTagHost
import com.dorriren.preggie.ui.base.mvi.UiAction
import com.dorriren.preggie.ui.base.mvi.UiState
import kotlinx.coroutines.launch

abstract class MviFragment<State : UiState, Action : UiAction, Effect : UiEffect> :
        BaseDialogFragment(), ScreenStateStore, FragmentTagHost {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.setCustomTag(customTag)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        BundleExtras.bindMvvmLifecycle(this, viewLifecycleOwner)

        with(viewLifecycleOwner) {
            lifecycleScope.launch {
                // Collection stops when the view drops below STARTED and restarts on return, so
                // finish signals are collected only while started.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.getFinishFlow().collect {
                        deliverResult(it.isSuccess, it.result ?: Bundle())
                        dismiss()
                    }
                }
            }
        }
    }
}
