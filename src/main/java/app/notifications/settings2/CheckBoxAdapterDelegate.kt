/*
 * Creates and binds check-box setting rows for the delegation adapter and funnels their user
 * toggles into one flow. onCreateViewHolder hands every new CheckBoxViewHolder the same
 * switchedFlow, so changes carries toggles from all check-box rows this delegate built.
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

class CheckBoxAdapterDelegate(
    private val lifecycleCoroutineScope: LifecycleCoroutineScope
) : AbsListItemAdapterDelegate<NotificationSetting.Item.CheckBox, DiffableListItem, CheckBoxViewHolder>() {

    /**
     * The default MutableSharedFlow has no replay and no buffer, so emit suspends until collectors
     * take the value, and a toggle made while nothing collects is dropped.
     */
    private val switchedFlow = MutableSharedFlow<SwitchedItem>()
    val changes = switchedFlow.asSharedFlow()

    override fun isForViewType(item: DiffableListItem, items: MutableList<DiffableListItem>, position: Int): Boolean{
        return item is NotificationSetting.Item.CheckBox
    }

    /**
     * Payloads are ignored, so every bind redraws the whole row.
     */
    override fun onBindViewHolder(item: NotificationSetting.Item.CheckBox, holder: CheckBoxViewHolder, payloads: MutableList<Any>){
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): CheckBoxViewHolder{
        return CheckBoxViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.setting_checkbox, parent, false),
                lifecycleCoroutineScope, switchedFlow
        )
    }
}
