/*
 * Shows a full-screen dialog with a platform DatePicker and returns the chosen date as epoch
 * milliseconds. newInstance packs the initial date, the optional bounds and a title resource into
 * arguments, and onViewCreated reads them to set up the toolbar and picker. Confirm converts the
 * picker to millis through ViewUtils and delivers them under KEY_PREGNANCY_RESULT, the key
 * PregnancyChooserViewModel reads for date-picker results, then dismisses. The close icon
 * dismisses without delivering anything.
 */
package app.hilt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import app.datastore.ViewUtils
import com.dorriren.preggie.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.datepicker.MaterialDatePicker
import dagger.hilt.android.AndroidEntryPoint
import java.util.Calendar

@AndroidEntryPoint
class UiComponent : HiltUiFragment() {
    private var appBarLayout: AppBarLayout? = null
    private var toolbar: MaterialToolbar? = null
    private var datePicker: DatePicker? = null
    private var confirmButton: Button? = null

    override fun getTheme(): Int = R.style.AppTheme_FullScreenDialogFragmentTheme

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_date_picker, container, false)
    }

    /**
     * View references are cleared before the base teardown, so the fragment holds no views between
     * onDestroyView and a new onCreateView.
     */
    override fun onDestroyView() {
        appBarLayout = null
        toolbar = null
        datePicker = null
        confirmButton = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appBarLayout = view.findViewById(R.id.appBarLayout)
        toolbar = view.findViewById<MaterialToolbar>(R.id.toolbarDatePicker).also {
            it.setNavigationIcon(R.drawable.ic_close)
            it.setContentInsetStartWithNavigation(0)
            it.titleMarginStart = it.resources.getDimensionPixelSize(R.dimen.toolbar_title_start_margin)
        }
        // getInt yields 0 when ARG_TITLE is missing, but newInstance always sets it.
        arguments?.let {
            val title = it.getInt(ARG_TITLE)
            toolbar?.setTitle(title)
        }
        toolbar?.setNavigationOnClickListener { _: View ->
            dismiss()
        }
        datePicker = view.findViewById<DatePicker>(R.id.dp_picker_view).also {
            // Bounds left out in newInstance fall back to 0 and Long.MAX_VALUE, so the picker is
            // then limited only by those extremes.
            val minDate = arguments?.getLong(ARG_MIN, 0L) ?: 0L
            val maxDate = arguments?.getLong(ARG_MAX, Long.MAX_VALUE) ?: Long.MAX_VALUE
            it.minDate = minDate
            it.maxDate = maxDate
            it.firstDayOfWeek = Calendar.MONDAY

            // The today fallback applies only when arguments is null; with arguments present, a
            // missing key reads as 0. Calendar.getInstance splits the millis into year, month and
            // day in the device's default time zone.
            val initialDate = (arguments?.getLong(ARG_INITIAL_DATE) ?: MaterialDatePicker.todayInUtcMilliseconds())
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = initialDate

            it.updateDate(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            )
        }
        confirmButton = view.findViewById<Button>(R.id.btn_confirm_screen).also { button ->
            button.setOnClickListener {
                datePicker?.let {
                    val millis = with(ViewUtils) { it.toMillis() }
                    // If datePicker is already null, no result is delivered, but dismiss still
                    // runs.
                    deliverResult(true, Bundle().also { it.putLong(KEY_PREGNANCY_RESULT, millis) })
                }
                dismiss()
            }
        }
    }

    companion object {
        private const val ARG_INITIAL_DATE = "ARG_INITIAL_DATE"
        private const val ARG_MIN = "ARG_MIN"
        private const val ARG_MAX = "ARG_MAX"
        private const val ARG_TITLE = "ARG_TITLE"
        /**
         * minDate and maxDate are written only when non-null, which is what lets the defaults in
         * onViewCreated apply.
         */
        fun newInstance(initialDate: Long, minDate: Long?, maxDate: Long?, title: Int): UiComponent {
            val fragment = UiComponent()
            val args = Bundle()
            minDate?.let { args.putLong(ARG_MIN, it) }
            maxDate?.let { args.putLong(ARG_MAX, it) }
            args.putLong(ARG_INITIAL_DATE, initialDate)
            args.putInt(ARG_TITLE, title)
            fragment.arguments = args
            return fragment
        }
    }
}
