/*
 * Delegate for the row that offers turning notifications on. All holders it creates share one
 * switchChanges flow, so any holder's switch being turned on surfaces as a single Unit on
 * switchChangesFlow.
 */
package app.notifications.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import app.articles.DiffableListItem
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.notifications.NotificationsAllow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class NotificationsAllowDelegate(
    private val lifecycleCoroutineScope: LifecycleCoroutineScope
) : AbsListItemAdapterDelegate<NotificationsAllow, DiffableListItem, NotificationsAllowViewHolder>() {

    override fun isForViewType(
        item: DiffableListItem,
        items: List<DiffableListItem>,
        position: Int
    ): Boolean = item is NotificationsAllow

    /**
     * Has no replay or buffer, so emit waits for collectors and events sent while nobody collects
     * are lost.
     */
    private val switchChanges = MutableSharedFlow<Unit>()
    val switchChangesFlow = switchChanges.asSharedFlow()

    override fun onCreateViewHolder(parent: ViewGroup): NotificationsAllowViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_notifications_allow, parent, false
        )
        return NotificationsAllowViewHolder(
            view = view,
            lifecycleCoroutineScope = lifecycleCoroutineScope,
            switchChangedFlow = switchChanges
        )
    }

    override fun onBindViewHolder(
        item: NotificationsAllow,
        holder: NotificationsAllowViewHolder,
        payloads: MutableList<Any>
    ) {
        // Each bind resets the switch to off; the resulting false change passes skipInitialValue
        // but is dropped by the holder's filter.
        holder.uncheck()
    }
}
