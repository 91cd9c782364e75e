/*
 * Shows a dialog where the user picks a count from 1 to 6 on a number picker, under a header that
 * restates a weeks-and-days term passed in through newInstance. onViewCreated looks up the views
 * and caches them in nullable fields, and onDestroyView clears those fields. The picker value
 * survives recreation through onSaveInstanceState. Confirming hands the chosen number to
 * deliverResult and then dismisses the dialog.
 */
package app.hilt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.dorriren.preggie.R
import com.dorriren.preggie.ui.base.ScreenMarker2
import com.shawnlin.numberpicker.NumberPicker

class FetusesPickerDialog : HiltListFragment(), ScreenMarker2 {

    /**
     * These view references are only valid between onViewCreated and onDestroyView, which is why
     * they are nullable.
     */
    private var appBar: AppBarLayout? = null
    private var toolbar: MaterialToolbar? = null
    private var fetusesPicker: NumberPicker? = null
    private var confirmButton: Button? = null
    private var cancelButton: Button? = null

    override fun getTheme(): Int = R.style.Preggie_Dialog

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_to_log_fetuses_picker, container, false)
    }

    override fun onDestroyView() {
        // Clearing the references keeps the fragment from holding the views of a destroyed layout
        // while the fragment instance itself lives on, for example on the back stack.
        appBar = null
        toolbar = null
        fetusesPicker = null
        confirmButton = null
        cancelButton = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The value is only written while the view exists. If state is saved after onDestroyView,
        // the key is absent and the restore in onViewCreated falls back to 1.
        fetusesPicker?.let { outState.putInt(SAVED_FETUSES, it.value) }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appBar = view.findViewById(R.id.appBar)
        toolbar = view.findViewById<MaterialToolbar>(R.id.toolbar).apply {
            setNavigationIcon(R.drawable.ic_cancel_responsive)
            setContentInsetStartWithNavigation(0)
            titleMarginStart = resources.getDimensionPixelSize(R.dimen.offset16)
            title = resources.getString(R.string.condition_fetuses_title)
            // Unlike the cancel button, the navigation icon reports a negative result through
            // deliverResult(false, ...) before it dismisses.
            setNavigationOnClickListener(this@FetusesPickerDialog::onNavigateBackClick)
        }

        val textView = view.findViewById<TextView>(R.id.pregnancy_duration)

        val args = arguments
        if (args != null) {
            // term holds the week count and week holds the day count. Each count is used both as
            // the plural quantity and as the format argument, so weeks 12 and days 3 give the term
            // line, then a newline, then the 12-week and 3-day strings joined by a space.
            val term = args.getInt(ARG_WEEKS)
            val week = args.getInt(ARG_DAYS)
            textView.text = "${
                textView.resources.getString(R.string.add_condition_pregnancy_term)
            }\n${
                textView.resources.getQuantityString(R.plurals.pregnancy_duration_week, term, term)
            } ${
                textView.resources.getQuantityString(R.plurals.pregnancy_duration_day, week, week)
            }"
        }

        fetusesPicker = view.findViewById<NumberPicker>(R.id.fetuses_picker).apply {
            // With minValue 1, the first entry of data_fetuses labels value 1, the second labels
            // 2, and so on up to 6.
            minValue = 1
            maxValue = 6
            displayedValues = resources.getStringArray(R.array.data_fetuses)
        }.also {
            // On first creation the picker keeps its initial value. After recreation the saved
            // count is restored, defaulting to 1 if the key is missing.
            if (savedInstanceState != null) {
                it.value = savedInstanceState.getInt(SAVED_FETUSES, 1)
            }
        }

        confirmButton = view.findViewById<Button>(R.id.btn_confirm).apply {
            setOnClickListener(this@FetusesPickerDialog::onConfirmClick)
        }

        cancelButton = view.findViewById<Button>(R.id.btn_cancel).apply {
            setOnClickListener(this@FetusesPickerDialog::onCancelClick)
        }
    }

    private fun onConfirmClick(@Suppress("UNUSED_PARAMETER") v: View) {
        // If the picker reference is null, no result is delivered, yet the dialog is still
        // dismissed. Receivers must read the result under this exact literal key.
        val picker = fetusesPicker
        if (picker != null) {
            val result = Bundle().apply {
                putInt("KEY_PREGNANCY_FETUSES_RESULT", picker.value)
            }
            deliverResult(true, result)
        }
        dismiss()
    }

    private fun onCancelClick(@Suppress("UNUSED_PARAMETER") v: View) {
        // Cancel only dismisses, so no result of either kind reaches deliverResult.
        dismiss()
    }

    private fun onNavigateBackClick(@Suppress("UNUSED_PARAMETER") v: View) {
        deliverResult(false, Bundle())
        dismiss()
    }


    companion object {
        private const val ARG_WEEKS = "ARG_WEEKS"
        private const val ARG_DAYS = "ARG_DAYS"

        private const val SAVED_FETUSES = "SAVED_FETUSES"

        /**
         * The weeks and days stored here are read back in onViewCreated, where they are used only
         * to build the header text.
         */
        fun newInstance(weeks: Int, days: Int): FetusesPickerDialog {
            return FetusesPickerDialog().apply {
                arguments = Bundle().apply {
                    putInt(ARG_WEEKS, weeks)
                    putInt(ARG_DAYS, days)
                }
            }
        }
    }

}
