/*
 * Wraps the on/off switch of the allow-notifications row: uncheck resets it, and the init block
 * reports each later change to on as a Unit on the shared flow.
 */
package app.notifications.list

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.dorriren.preggie.R
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import reactivecircus.flowbinding.android.widget.checkedChanges

class NotificationsAllowViewHolder(
    view: View,
    lifecycleCoroutineScope: LifecycleCoroutineScope,
    switchChangedFlow: MutableSharedFlow<Unit>
) : RecyclerView.ViewHolder(view) {

    private val switchMaterial: SwitchMaterial = view.findViewById(R.id.switch_material)

    fun uncheck() {
        switchMaterial.isChecked = false
    }

    /**
     * skipInitialValue drops the state emitted on subscription, so creating the holder sends
     * nothing; collection runs in the lifecycle scope and outlives recycling.
     */
    init {
        // Only switching on is reported
        switchMaterial.checkedChanges().skipInitialValue()
            .filter { checked: Boolean -> checked }
            .onEach { switchChangedFlow.emit(Unit) }
            .launchIn(lifecycleCoroutineScope)
    }
}
