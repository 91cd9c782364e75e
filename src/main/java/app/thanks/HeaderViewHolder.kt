/*
 * Shows the header row of the thanks list. bindHeader fills an icon, a coloured plural title and
 * an HTML subtitle from a ThanksItem.Header. A click subscription is set up once, at construction,
 * and forwards button taps as Unit into a backFlow owned by the holder's creator.
 */
package app.thanks

import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.mvvm.profile.ThanksItem
import app.datastore.ViewUtils
import app.datastore.ViewUtils.loadImage
import app.datastore.throttle
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import reactivecircus.flowbinding.android.view.clicks

class HeaderViewHolder(
    view: View,
    lifecycleCoroutineScope: LifecycleCoroutineScope,
    backFlow: MutableSharedFlow<Unit>,
) : RecyclerView.ViewHolder(view) {

    private val button: Button = view.findViewById(R.id.button)
    private val icon: ImageView = view.findViewById(R.id.icon)
    private val titleView: TextView = view.findViewById(R.id.title)
    private val subtitleView: TextView = view.findViewById(R.id.subtitle)

    private var header: ThanksItem.Header? = null

    /**
     * The subscription is launched in the given lifecycle scope, so it lasts as long as that scope
     * and not just one binding; taps pass through throttle(200) first.
     */
    init {
        button.clicks()
            .throttle(200)
            .onEach {
                backFlow.emit(Unit)
            }
            .launchIn(lifecycleCoroutineScope)
    }

    fun bindHeader(item: ThanksItem.Header) {
        header = item

        icon.loadImage(item.imageUrl, item.imageFallback)

        titleView.setTextColor(item.titleColor)
        // item.count both picks the plural form and fills the placeholder; for example, a count of
        // 3 selects the English "other" form with 3 inserted.
        titleView.text = itemView.context.resources.getQuantityString(
            item.titlePluralsRes,
            item.count,
            item.count
        )

        subtitleView.text = Html.fromHtml(
            itemView.context.getString(item.subtitleTextRes),
            Html.FROM_HTML_MODE_LEGACY
        )
    }
}
