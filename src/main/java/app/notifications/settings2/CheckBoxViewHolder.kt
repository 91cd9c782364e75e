/*
 * Check-box row that plugs a MaterialCheckBox into SettingViewHolder: its checked changes feed
 * observeChanges, and the two overrides let bind and the toggle handler drive its state.
 */
package app.notifications.settings2

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import reactivecircus.flowbinding.android.widget.checkedChanges
import com.google.android.material.checkbox.MaterialCheckBox
import com.dorriren.preggie.R
import kotlinx.coroutines.flow.MutableSharedFlow

class CheckBoxViewHolder(
        view: View,
        lifecycleCoroutineScope: LifecycleCoroutineScope,
        switchedFlow: MutableSharedFlow<SwitchedItem>
) : SettingViewHolder(view, lifecycleCoroutineScope, switchedFlow){

    private val checkBox = view.findViewById<MaterialCheckBox>(R.id.checkbox)

    /**
     * Runs once per holder, so one collector exists for each created row, not for each bind.
     */
    init {
        observeChanges(checkBox.checkedChanges())
    }

    override fun setControlEnabled(enabled: Boolean) {
        checkBox.isEnabled = enabled
    }

    override fun setControlChecked(checked: Boolean) {
        checkBox.isChecked = checked
    }
}
