/*
 * Adapter delegate that inflates and binds the ThanksItem.Buttons row, and publishes the user's
 * sort and list-type picks. Every holder it creates gets the same two private mutable flows, so a
 * pick from any holder reaches whoever collects sortFlow or typeFlow. Both flows have no replay,
 * so a pick made while nothing collects is lost. With a collector present, emit suspends until
 * that collector has taken the value.
 */
package app.thanks

import androidx.lifecycle.LifecycleCoroutineScope
import android.view.LayoutInflater
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.mvvm.profile.ThanksItem
import com.dorriren.preggie.domain.mvvm.profile.ThanksListType
import com.dorriren.preggie.domain.mvvm.profile.ThanksSortType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import app.articles.DiffableListItem

class ButtonsDelegate(
    private val lifecycleScope: LifecycleCoroutineScope
): AbsListItemAdapterDelegate<ThanksItem.Buttons, DiffableListItem, ButtonsViewHolder>() {

    /**
     * Only the holders write here; outside code gets the read-only view below.
     */
    private val sortChannel = MutableSharedFlow<ThanksSortType>()
    val sortFlow = sortChannel.asSharedFlow()

    private val typeChannel = MutableSharedFlow<ThanksListType>()
    val typeFlow = typeChannel.asSharedFlow()

    override fun isForViewType(item: DiffableListItem, items: MutableList<DiffableListItem>, position: Int): Boolean =
        item is ThanksItem.Buttons

    override fun onBindViewHolder(item: ThanksItem.Buttons, holder: ButtonsViewHolder, payloads: MutableList<Any>) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ButtonsViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        val view = inflater.inflate(R.layout.item_thanks_buttons, parent, false)
        return ButtonsViewHolder(
            view = view,
            lifecycleScope = lifecycleScope,
            sortFlow = sortChannel,
            typeFlow = typeChannel
        )
    }

}
