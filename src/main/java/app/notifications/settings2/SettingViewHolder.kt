/*
 * Shared base for switch and check-box setting rows: bind draws an item's label, checked state,
 * disabled overlay and card shape, while observeChanges forwards user toggles of the subclass's
 * control to the delegate's switchedFlow. The updating flag separates the two paths, and a
 * forwarded toggle disables the control until the next bind enables it again.
 */
package app.notifications.settings2

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.ShapeAppearanceModel
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.mvvm.notifications.settings.NotificationSetting
import com.dorriren.preggie.util.DimensionUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class SettingViewHolder(
    view: View,
    private val lifecycleCoroutineScope: LifecycleCoroutineScope,
    private val switchedFlow: MutableSharedFlow<SwitchedItem>
) : RecyclerView.ViewHolder(view) {

    /**
     * The inflated layout root must be a MaterialCardView, or construction throws
     * ClassCastException.
     */
    private val card: MaterialCardView = view as MaterialCardView
    private val container: View = view.findViewById(R.id.container)
    private val label = view.findViewById<TextView>(R.id.text)

    private val largeMargin = DimensionUtils.toPx(24, view.context)
    private val smallMargin = DimensionUtils.toPx(1, view.context)

    /**
     * Null until the first bind; toggles arriving before then are not forwarded.
     */
    private var item: NotificationSetting.Item? = null

    /**
     * Starts false, so the filter in observeChanges also drops changes made before the first bind.
     */
    private var updating = false

    init {
        container.setOnClickListener {
            // Empty listener: the overlay just consumes clicks
        }
    }

    fun bind(item: NotificationSetting.Item){
        this.item = item

        // Shown only for disabled items, where its click-consuming listener intercepts taps on the
        // row.
        container.isVisible = !item.isEnabled

        label.text = item.name

        updating = false
        setControlChecked(item.isTurnedOn)
        updating = true
        setControlEnabled(true)

        // Picks the card corners and bottom margin from the item's place in its group; the large
        // margin (toPx of 24) closes a group, the small one (toPx of 1) joins rows. A three-row
        // group gets Regular, Middle, Bottom with small, small, large margins; a lone row gets Top
        // with a large margin.
        if(item.isFirst && item.isLast){
            card.shapeAppearanceModel = ShapeAppearanceModel.builder(
                    itemView.context, R.style.Preggie_ShapeAppearance_Top,
                    R.style.Preggie_ShapeAppearance_Top).build()
            (card.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = largeMargin
        } else if (item.isFirst){
            card.shapeAppearanceModel = ShapeAppearanceModel.builder(
                    itemView.context, R.style.Preggie_ShapeAppearance_Regular,
                    R.style.Preggie_ShapeAppearance_Regular).build()
            (card.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = smallMargin
        }else if (item.isLast){
            card.shapeAppearanceModel = ShapeAppearanceModel.builder(
                    itemView.context, R.style.Preggie_ShapeAppearance_Bottom,
                    R.style.Preggie_ShapeAppearance_Bottom).build()
            (card.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = largeMargin
        }else{
            card.shapeAppearanceModel = ShapeAppearanceModel.builder(
                    itemView.context, R.style.Preggie_ShapeAppearance_Middle,
                    R.style.Preggie_ShapeAppearance_Middle).build()
            (card.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = smallMargin
        }
    }

    abstract fun setControlEnabled(enabled: Boolean)

    abstract fun setControlChecked(checked: Boolean)

    protected fun observeChanges(changesFlow: Flow<Boolean>){
        changesFlow
                // Skip changes made while bind() sets the control state
                .filter { updating }
                .onEach { turnedOn ->
                    item?.let { currentItem ->
                        setControlEnabled(false)
                        // Disabling first blocks further taps until bind re-enables the control;
                        // emit suspends this collector until the delegate's subscribers receive
                        // the value.
                        switchedFlow.emit(SwitchedItem(currentItem, turnedOn))
                    }
                }
                .launchIn(lifecycleCoroutineScope)
    }
}
