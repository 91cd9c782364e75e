/*
 * View holder for the sort and list-type row: two labels that open dropdown popups, and popup rows
 * that emit the picked value into flows shared through ButtonsDelegate. The label click collectors
 * start once, in init, on the lifecycle scope. bind must run before a label click does anything,
 * because it builds both popups. Each bind cancels the previous bind's child job, sets the label
 * texts, inflates fresh popups and wires their row clicks in a new child job. A popup row click
 * dismisses the showing popup and then emits the chosen value.
 */
package app.thanks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import app.datastore.throttle
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.mvvm.profile.ThanksItem
import com.dorriren.preggie.domain.mvvm.profile.ThanksListType
import com.dorriren.preggie.domain.mvvm.profile.ThanksSortType
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import reactivecircus.flowbinding.android.view.clicks

class ButtonsViewHolder(
    view: View,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val sortFlow: MutableSharedFlow<ThanksSortType>,
    private val typeFlow: MutableSharedFlow<ThanksListType>
): RecyclerView.ViewHolder(view) {

    private val sortText: TextView = view.findViewById(R.id.sortTextView)
    private val typeText: TextView = view.findViewById(R.id.typeTextView)
    /**
     * Both popups stay null until the first bind, so an earlier label click does nothing.
     */
    private var sortPopup: PopupWindow? = null
    private var typePopup: PopupWindow? = null
    private var currentItem: ThanksItem.Buttons? = null
    private var bindJob: Job? = null

    /**
     * These collectors run on the lifecycle scope, not bindJob, so they outlive rebinds and are
     * set up once per holder.
     */
    init {
        sortText.clicks()
            .throttle(200L)
            .onEach {
                showSortPopup()
            }
            .launchIn(lifecycleScope)
        typeText.clicks()
            .throttle(200L)
            .onEach {
                showTypePopup()
            }
            .launchIn(lifecycleScope)
    }

    private fun showSortPopup() {

        sortPopup?.showAsDropDown(sortText)
    }

    private fun showTypePopup() {

        typePopup?.showAsDropDown(typeText)
    }

    /**
     * The popup is focusable and sized to its content; the background and elevation are taken from
     * the row's context.
     */
    private fun createPopupWindow(contentView: View) = PopupWindow(
        contentView,
        WRAP_CONTENT,
        WRAP_CONTENT,
        true
    ).apply {
        setBackgroundDrawable(ContextCompat.getDrawable(itemView.context, R.drawable.ic_top_popup))
        // The dimension arrives in whole pixels and is converted because elevation is a Float.
        elevation = itemView.context.resources.getDimensionPixelSize(R.dimen.margin_4dp).toFloat()
    }

    /**
     * Each bind inflates new popups and launches new collectors in a child of the lifecycle scope;
     * the collectors of the previous bind are cancelled first.
     */
    fun bind(item: ThanksItem.Buttons) {
        currentItem = item
        bindJob?.cancel()
        // The child is parented to the lifecycle scope's Job, so it stops with the lifecycle.
        // Cancelling it on the next bind leaves the lifecycle scope running.
        val job = Job(lifecycleScope.coroutineContext[Job])
        bindJob = job
        // Adding the Job replaces the scope's own Job element, so the launches below belong to the
        // child.
        val scope = lifecycleScope + job
        sortText.text = itemView.context.getString(
            when (item.sortType) {
                ThanksSortType.ByDate -> R.string.thanks_sort_by_date
                else -> R.string.thanks_sort_by_amount
            }
        )
        typeText.text = itemView.context.getString(
            when (item.listType) {
                ThanksListType.Posts -> R.string.thanks_type_posts
                else -> R.string.thanks_type_comments
            }
        )
        // itemView is passed only so the popup content gets layout params; it is not attached to
        // the row.
        LayoutInflater
            .from(itemView.context)
            .inflate(R.layout.popup_sort_thanks, itemView as ViewGroup, false)
            .apply {
                val sortDateItem = findViewById<ViewGroup>(R.id.sortDateItem)
                sortDateItem.clicks()
                    .onEach {
                        // The handler reads the field when the click happens, so it dismisses
                        // whichever popup is current. Dismissal comes before emit because emit can
                        // suspend until the collector takes the value.
                        if (sortPopup?.isShowing == true) {
                            sortPopup?.dismiss()
                        }
                        sortFlow.emit(ThanksSortType.ByDate)
                    }
                    .launchIn(scope)
                val sortAmountItem = findViewById<ViewGroup>(R.id.sortAmountItem)
                sortAmountItem.clicks()
                    .onEach {
                        if (sortPopup?.isShowing == true) {
                            sortPopup?.dismiss()
                        }
                        sortFlow.emit(ThanksSortType.ByCount)
                    }
                    .launchIn(scope)
            }
            .apply {
                // Each bind swaps in a new PopupWindow; the label collectors from init always show
                // the latest one.
                sortPopup = createPopupWindow(this)
            }
        LayoutInflater
            .from(itemView.context)
            .inflate(R.layout.popup_type_thanks, itemView as ViewGroup, false)
            .apply {
                // The popup is assigned before the rows are wired. Order doesn't matter here,
                // because the handlers read typePopup only when a click happens.
                typePopup = createPopupWindow(this)
                val postsItem = findViewById<ViewGroup>(R.id.postsItem)
                postsItem.clicks()
                    .onEach {
                        if (typePopup?.isShowing == true) {
                            typePopup?.dismiss()
                        }
                        typeFlow.emit(ThanksListType.Posts)
                    }
                    .launchIn(scope)
                val commentsItem = findViewById<ViewGroup>(R.id.commentsItem)
                commentsItem.clicks()
                    .onEach {
                        if (typePopup?.isShowing == true) {
                            typePopup?.dismiss()
                        }
                        typeFlow.emit(ThanksListType.Comments)
                    }
                    .launchIn(scope)
            }
    }

}
