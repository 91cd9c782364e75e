/*
 * A two-button toggle. Clicks on either button go through select, which stores the choice, tints
 * the chosen button with the active colour and the other with the inactive one, and notifies the
 * one registered listener. The selection survives configuration changes by being saved in a Bundle
 * next to the layout's own state, and it is tinted again on restore. Until the first selection, or
 * after restoring a null one, the buttons keep the tint the layout gave them.
 */
package com.dorriren.preggie.widget

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.dorriren.preggie.R
import app.datastore.getParcelableCompat
import com.dorriren.preggie.util.DimensionUtils

class SwitchButtonsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        private const val SAVED_SELECTED_BUTTON = "SAVED_SELECTED_BUTTON"
        private const val SAVED_SUPER_STATE = "SAVED_SUPER_STATE"
    }

    private val activeTint: ColorStateList
    private val inactiveTint: ColorStateList

    private var leftButton: Button? = null
    private var rightButton: Button? = null

    /**
     * Null until the first select or restore; updateTints does nothing while it is null.
     */
    private var selected: SwitchButtons? = null
    private var listener: OnSelectionListener? = null

    init {
        activeTint = ColorStateList.valueOf(ContextCompat.getColor(context, 2131099709))
        inactiveTint = ColorStateList.valueOf(ContextCompat.getColor(context, 2131100696))

        // The inflated layout must put the two Buttons as this view's first two children; the
        // casts below throw otherwise.
        LayoutInflater.from(context).inflate(2131559133, this, true)
        leftButton = getChildAt(0) as Button
        // Fresh ids keep several instances from sharing the same button ids.
        leftButton?.id = View.generateViewId()
        rightButton = getChildAt(1) as Button
        rightButton?.id = View.generateViewId()
        leftButton?.setOnClickListener {
            this.onLeftClicked(it)
        }
        rightButton?.setOnClickListener {
            this.onRightClicked(it)
        }
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchButtonsView)

            // index 0: minimum button height, 1: left button text, 2: right button text
            val height = typedArray.getDimensionPixelSize(
                0,
                DimensionUtils.dpToPx(32, context)
            )
            // The height defaults to DimensionUtils.dpToPx(32, context) when the attribute is
            // absent.
            leftButton?.minHeight = height
            rightButton?.minHeight = height

            // A missing text attribute yields null, which clears any text the layout set.
            leftButton?.text = typedArray.getText(1)
            rightButton?.text = typedArray.getText(2)

            typedArray.recycle()
        }
    }

    private fun onLeftClicked(clickedButton: View) {
        select(SwitchButtons.Left)
    }

    private fun onRightClicked(clickedButton: View) {
        select(SwitchButtons.Right)
    }

    private fun updateTints() {
        selected?.also {
            leftButton?.backgroundTintList =
                if (it == SwitchButtons.Left) activeTint else inactiveTint
            rightButton?.backgroundTintList =
                if (it == SwitchButtons.Right) activeTint else inactiveTint
        }
    }

    fun select(selected: SwitchButtons) {
        // Re-selecting the current button is ignored, so the listener fires only on a change.
        if (this.selected == selected) return
        this.selected = selected
        updateTints()
        this.listener?.onSelectionChanged(selected)
    }

    /**
     * Expects the Bundle built by onSaveInstanceState. The selection is set directly, so the
     * listener is not told about a restored choice.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        (state as Bundle).also { state ->
            selected =
                state.getParcelableCompat<SwitchButtons>(SAVED_SELECTED_BUTTON, SwitchButtons::class.java)
            super.onRestoreInstanceState(
                state.getParcelableCompat<Parcelable>(SAVED_SUPER_STATE, Parcelable::class.java)
            )
        }
        updateTints()
    }

    override fun onSaveInstanceState(): Parcelable? {
        // The selection may be null and is stored as it is; the parent's state is nested under its
        // own key.
        return Bundle().also { state ->
            state.putParcelable(SAVED_SELECTED_BUTTON, selected)
            state.putParcelable(SAVED_SUPER_STATE, super.onSaveInstanceState())
        }
    }

    fun setListener(listener: OnSelectionListener) {
        // Replaces any earlier listener; only one is kept.
        this.listener = listener
    }

    sealed class SwitchButtons : Parcelable {
        object Left : SwitchButtons() {
            @JvmField
            val CREATOR: Parcelable.Creator<Left?> = object : Parcelable.Creator<Left?> {
                override fun createFromParcel(parcel: Parcel): Left {
                    // Reads back the marker int written by writeToParcel. Both objects write 1, so
                    // the object returned depends on which CREATOR the parcel's class name leads
                    // to.
                    parcel.readInt()
                    return Left
                }

                override fun newArray(size: Int): Array<Left?> = arrayOfNulls(size)
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            override fun describeContents() = 0
        }

        object Right : SwitchButtons() {
            @JvmField
            val CREATOR: Parcelable.Creator<Right?> = object : Parcelable.Creator<Right?> {
                override fun createFromParcel(parcel: Parcel): Right {
                    // Same as Left: the marker is discarded and the singleton is returned.
                    parcel.readInt()
                    return Right
                }

                override fun newArray(size: Int): Array<Right?> = arrayOfNulls(size)
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeInt(1)
            }

            override fun describeContents() = 0
        }
    }

    interface OnSelectionListener {

        fun onSelectionChanged(selected: SwitchButtons)
    }
}
