/*
 * Adapter delegate for the ThanksItem.Header row. Each HeaderViewHolder it creates gets the same
 * private MutableSharedFlow<Unit> together with the lifecycle scope. Outside code listens on
 * headerFlow, so an event from any header holder reaches the same collectors. The flow has no
 * replay, so events raised while nothing collects are lost.
 */
package app.thanks

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.mvvm.profile.ThanksItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import app.articles.DiffableListItem

class HeaderDelegate(
    private val lifecycleScope: LifecycleCoroutineScope
): AbsListItemAdapterDelegate<ThanksItem.Header, DiffableListItem, HeaderViewHolder>() {

    /**
     * Holders receive this mutable flow as backFlow; callers get only the read-only headerFlow.
     */
    private val channel = MutableSharedFlow<Unit>()
    val headerFlow = channel.asSharedFlow()

    override fun isForViewType(item: DiffableListItem, items: MutableList<DiffableListItem>, position: Int): Boolean =
        item is ThanksItem.Header

    override fun onBindViewHolder(item: ThanksItem.Header, holder: HeaderViewHolder, payloads: MutableList<Any>) {
        holder.bindHeader(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): HeaderViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_thanks_header, parent, false)
        return HeaderViewHolder(
            view = view,
            lifecycleCoroutineScope = lifecycleScope,
            backFlow = channel
        )
    }

}
