/*
 * Creates and binds the static section-title rows of the settings list; unlike the switch and
 * check-box delegates it exposes no flow, because titles take no input.
 */
package app.notifications.settings2

import android.view.LayoutInflater
import android.view.ViewGroup
import app.articles.DiffableListItem
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSetting

class TitleAdapterDelegate : AbsListItemAdapterDelegate<NotificationSetting.Title, DiffableListItem, TitleViewHolder>() {

    override fun isForViewType(item: DiffableListItem, items: MutableList<DiffableListItem>, position: Int): Boolean{
        return item is NotificationSetting.Title
    }

    override fun onBindViewHolder(item: NotificationSetting.Title, holder: TitleViewHolder, payloads: MutableList<Any>){
        holder.bind(item)
    }

    /**
     * The setting_title layout root must be a TextView, since TitleViewHolder casts it.
     */
    override fun onCreateViewHolder(parent: ViewGroup): TitleViewHolder {
        return TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.setting_title, parent, false))
    }
}
