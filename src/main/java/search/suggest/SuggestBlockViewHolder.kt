/*
 * Holds one suggestion block row. bind fills the image, title and optional subtitle and remembers
 * the item. A click flow started once in the constructor, not on each bind, reports the last bound
 * item through the callback. Rebinding a recycled holder therefore only changes which item a tap
 * reports.
 */
package search.suggest

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.search.root.SearchRootItem
import app.datastore.throttle
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import reactivecircus.flowbinding.android.view.clicks
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class SuggestBlockViewHolder(
    view: View,
    lifecycleCoroutineScope: LifecycleCoroutineScope,
    click: (SearchRootItem.SuggestBlock) -> Unit
) : RecyclerView.ViewHolder(view) {

    /**
     * Null until the first bind, so a tap before any bind reaches no callback.
     */
    var suggestBlock: SearchRootItem.SuggestBlock? = null
        private set

    private val imageView: ImageView
    private val titleView: TextView
    private val subtitleView: TextView

    init {
        titleView = view.findViewById(R.id.suggestBlockTitle)
        subtitleView = view.findViewById(R.id.suggestBlockSubtitle)
        imageView = view.findViewById(R.id.pictureView)

        // Collection runs in the lifecycle scope rather than being tied to binding, so it lasts as
        // long as that scope.
        view.clicks()
            // Throttle clicks so that rapid repeated taps are not all handled
            .throttle(200)
            .onEach {
                suggestBlock?.let(click)
            }.launchIn(lifecycleCoroutineScope)
    }

    fun bind(item: SearchRootItem.SuggestBlock) {
        suggestBlock = item
        Glide.with(itemView.context).load(item.imageUrl).centerCrop().into(imageView)
        titleView.text = item.title
        // A null, empty or whitespace-only subtitle is hidden with GONE so the title takes its
        // space. The else branch must reset VISIBLE because a recycled holder may still be hidden
        // from an earlier item.
        if (item.subtitle.isNullOrBlank()) {
            subtitleView.visibility = View.GONE
        } else {
            subtitleView.visibility = View.VISIBLE
            subtitleView.text = item.subtitle
        }
    }

}
