/*
 * Supplies the list adapter's access-denied entry. It claims only the AccessDenied item and
 * inflates the camera_call layout into a CameraTileViewHolder. Every holder gets the same
 * clicksChannel, so a tap on any such tile comes out through clicks. Binding does nothing, so the
 * tile looks the same whatever the item.
 */
package app.photopicker2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.articles.DiffableListItem
import app.delegates.AdapterDelegate
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class AccessDeniedDelegate(private val lifecycleCoroutineScope: LifecycleCoroutineScope) : AdapterDelegate() {

    /**
     * The flow is created with no replay or buffer, so emit waits for the current collectors, and
     * a tap made while nothing collects clicks is dropped.
     */
    private val clicksChannel = MutableSharedFlow<Unit>()
    val clicks: SharedFlow<Unit> = clicksChannel.asSharedFlow()

    override fun isForViewType(item: Any, items: List<*>, position: Int): Boolean {
        // The cast throws ClassCastException for any item that is not a DiffableListItem.
        return isAccessDeniedItem(item as DiffableListItem, items, position)
    }

    override fun onBindViewHolder(item: Any, viewHolder: RecyclerView.ViewHolder, payloads: List<Any>) {
        bindAccessDenied(item as InLinePickerItem.AccessDenied, viewHolder as CameraTileViewHolder, payloads)
    }

    protected open fun isAccessDeniedItem(item: DiffableListItem, items: List<*>, position: Int): Boolean {
        return item == InLinePickerItem.AccessDenied
    }

    protected open fun bindAccessDenied(item: InLinePickerItem.AccessDenied, holder: CameraTileViewHolder, payloads: List<Any?>) {

    }

    override fun onCreateViewHolder(parent: ViewGroup): CameraTileViewHolder =
        LayoutInflater.from(parent.context).inflate(R.layout.camera_call, parent, false)
            .let { view -> CameraTileViewHolder(view, lifecycleCoroutineScope, clicksChannel) }
}
