/*
 * Creates and binds switch setting rows and collects their user toggles into one flow: every
 * SwitchViewHolder built in onCreateViewHolder shares the same switchedFlow, which changes exposes
 * read-only.
 */
package app.notifications.settings2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import app.articles.DiffableListItem
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSetting
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class SwitchAdapterDelegate(
    private val lifecycleCoroutineScope: LifecycleCoroutineScope
) : AbsListItemAdapterDelegate<NotificationSetting.Item.Switch, DiffableListItem, SwitchViewHolder>() {

    /**
     * With no replay or buffer, emit waits for collectors, and a toggle made while none is
     * collecting is lost.
     */
    private val switchedFlow = MutableSharedFlow<SwitchedItem>()
    val changes = switchedFlow.asSharedFlow()

    override fun isForViewType(item: DiffableListItem, items: MutableList<DiffableListItem>, position: Int): Boolean{
        return item is NotificationSetting.Item.Switch
    }

    /**
     * Payloads are ignored; each bind fully redraws the row.
     */
    override fun onBindViewHolder(item: NotificationSetting.Item.Switch, holder: SwitchViewHolder, payloads: MutableList<Any>){
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): SwitchViewHolder{
        return SwitchViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.setting_switch, parent, false),
                lifecycleCoroutineScope, switchedFlow
        )
    }
}
