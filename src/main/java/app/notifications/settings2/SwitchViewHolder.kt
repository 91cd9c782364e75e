/*
 * Switch row that connects a SwitchMaterial to SettingViewHolder: its checked changes are handed
 * to observeChanges, and the overrides let bind and the toggle handler set its state.
 */
package app.notifications.settings2

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import reactivecircus.flowbinding.android.widget.checkedChanges
import com.google.android.material.switchmaterial.SwitchMaterial
import com.dorriren.preggie.R
import kotlinx.coroutines.flow.MutableSharedFlow

class SwitchViewHolder(
        view: View,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        switchedFlow: MutableSharedFlow<SwitchedItem>
) : SettingViewHolder(view, lifecycleCoroutineScope, switchedFlow){

    private val switchView = view.findViewById<SwitchMaterial>(R.id.switchView)

    init {
        observeChanges(switchView.checkedChanges())
    }

    /**
     * Called with false after a user toggle and with true on every bind.
     */
    override fun setControlEnabled(enabled: Boolean) {
        switchView.isEnabled = enabled
    }

    override fun setControlChecked(checked: Boolean) {
        switchView.isChecked = checked
    }
}
