/*
 * Shows a dialog with two number pickers for a pregnancy term, weeks 1 to 41 and days 1 to 7, each
 * labelled with plural strings. The starting values come from saved state if there is any,
 * otherwise from the newInstance arguments. Each starting value passes through
 * PregnancyDateCalculator before it is applied. View references are cached on onViewCreated and
 * cleared on onDestroyView. Confirming wraps both values in a PregnancyTermResult parcelable,
 * passes it to deliverResult and dismisses; cancelling only dismisses.
 */
package app.hilt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.pregnancy.PregnancyTermResult
import com.dorriren.preggie.ui.base.ScreenMarker2
import com.shawnlin.numberpicker.NumberPicker
import app.helpers.PregnancyDateCalculator

class UiTarget : HiltDialogFragment(), ScreenMarker2 {

    private var appBar: AppBarLayout? = null
    private var toolbar: MaterialToolbar? = null
    private var weeksPicker: NumberPicker? = null
    private var daysPicker: NumberPicker? = null
    private var confirmButton: MaterialButton? = null

    override fun getTheme(): Int = R.style.Preggie_Dialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_to_log_weeks_picker, container, false)
    }

    override fun onDestroyView() {
        // Dropping the view references keeps the fragment from holding the destroyed layout after
        // its view is gone.
        appBar = null
        toolbar = null
        weeksPicker = null
        daysPicker = null
        confirmButton = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // State is saved under the same keys as the arguments, so onViewCreated reads ARG_WEEKS
        // and ARG_DAYS from whichever bundle it picks.
        weeksPicker?.value?.let { value ->
            outState.putInt(ARG_WEEKS, value)
        }
        daysPicker?.value?.let { value ->
            outState.putInt(ARG_DAYS, value)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appBar = view.findViewById(R.id.appBar)
        toolbar = view.findViewById<MaterialToolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_cancel_responsive)
            setContentInsetStartWithNavigation(0)
            titleMarginStart = resources.getDimensionPixelSize(R.dimen.offset16)
            title = resources.getString(R.string.pregnancy_duration_title)
            setNavigationOnClickListener(this@UiTarget::onCancelClick)
        }

        // Array index v labels picker value v + 1, so value 12 shows the week plural for 12, and
        // 41 is the last entry.
        weeksPicker = view.findViewById<NumberPicker>(R.id.weeks_picker).apply {
            minValue = 1
            maxValue = 41
            val vals = Array(41) { v ->
                resources.getQuantityString(R.plurals.pregnancy_duration_week, v + 1, v + 1)
            }
            displayedValues = vals
        }.also { picker ->
            val weeks = when {
                // Saved state takes priority over the arguments so that the user's edits survive
                // recreation. A saved bundle that lacks the key yields 0 rather than falling back
                // to the arguments. With neither bundle present, weeks is also 0.
                savedInstanceState != null -> savedInstanceState.getInt(ARG_WEEKS)
                arguments != null -> requireArguments().getInt(ARG_WEEKS)
                else -> 0
            }
            // A value that isValidWeeks rejects leaves the picker at its current value instead of
            // being forced into the range.
            if (PregnancyDateCalculator.isValidWeeks(weeks)) {
                picker.value = weeks
            }
        }

        // The days picker follows the same scheme: value d is labelled by index d - 1 of the day
        // plurals, and saved state again wins over the arguments.
        daysPicker = view.findViewById<NumberPicker>(R.id.days_picker).apply {
            minValue = 1
            maxValue = 7
            displayedValues = Array(7) { v ->
                resources.getQuantityString(R.plurals.pregnancy_duration_day, v + 1, v + 1)
            }
        }.also { picker ->
            val days = when {
                savedInstanceState != null -> savedInstanceState.getInt(ARG_DAYS)
                arguments != null -> requireArguments().getInt(ARG_DAYS)
                else -> 0
            }
            if (PregnancyDateCalculator.isValidDays(days)) {
                picker.value = days
            }
        }

        confirmButton = view.findViewById<MaterialButton>(R.id.btn_confirm).apply {
            setOnClickListener(this@UiTarget::onConfirmClick)
        }
    }

    private fun onConfirmClick(@Suppress("UNUSED_PARAMETER") v: View) {
        // Both values must be readable for a result to be built. If either picker is gone, the
        // dialog is dismissed without reporting anything.
        val weeks = weeksPicker?.value
        val days = daysPicker?.value
        if (weeks != null && days != null) {
            val result = Bundle().apply {
                putParcelable("KEY_PREGNANCY_TERM_RESULT", PregnancyTermResult(weeks, days))
            }
            deliverResult(true, result)
        }
        dismiss()
    }

    private fun onCancelClick(@Suppress("UNUSED_PARAMETER") v: View) {
        // This handler is also wired to the toolbar navigation icon, so both exits close the
        // dialog without calling deliverResult.
        dismiss()
    }


    companion object {
        private const val ARG_WEEKS = "ARG_WEEKS"
        private const val ARG_DAYS = "ARG_DAYS"

        fun newInstance(weeks: Int, days: Int): UiTarget {
            val args = Bundle().apply {
                putInt(ARG_WEEKS, weeks)
                putInt(ARG_DAYS, days)
            }
            return UiTarget().apply {
                arguments = args
            }
        }
    }

}
