/*
 * Hosts the pregnancy-term chooser and forwards every choice to PregnancyChooserViewModel, which
 * holds all the logic. Four buttons each pick a way of entering the term, and weeks and days
 * passed to newInstance are handed over as initial values once the view exists. The view model
 * replies with state whose navigationTarget names the dialog to open. The dialogs report back
 * under the codes in requestCodes.
 */
package app.hilt

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import app.datastore.showDialogFromScreen
import app.ui.toolbar.BaseViewModel
import app.ui.toolbar.UiNews
import com.google.android.material.button.MaterialButton
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserNews
import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserState
import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserType
import com.dorriren.preggie.ui.base.ScreenMarker2
import com.dorriren.preggie.ui.base.mvi.UiState
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PregnancyChooserScreen(
    private val layoutResId: Int = R.layout.screen_pregnancy_chooser
) : HiltFragmentBase(layoutResId), ScreenMarker2 {
    /**
     * Scoped to this fragment, so the selected type and the term values in its SavedStateHandle
     * outlive configuration changes.
     */
    private val viewModel by viewModels<PregnancyChooserViewModel>()

    override fun getLayoutResId(): Int = layoutResId

    override fun provideViewModel(): BaseViewModel = viewModel

    override fun getLogCallerName(): String = resources.getString(R.string.log_pregnancy_chooser)

    /**
     * These are the same three codes that PregnancyChooserViewModel.handleFragmentResult branches
     * on.
     */
    override val requestCodes: Set<String?>
        get() = setOf(DATE_PICKER_REQUEST_CODE, WEEK_AND_DAY_PICKER_REQUEST_CODE, FETUSES_COUNT_REQUEST_CODE)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initDefaultToolbar(view)
        setToolbarTitle(R.string.pregnancy)
        addToolbarBackButton()

        view.findViewById<MaterialButton>(R.id.btn_simple)
            .setOnClickListener { viewModel.selectTermType(PregnancyChooserType.WEEKS_AND_DAYS) }
        view.findViewById<MaterialButton>(R.id.btn_last_menstruation_date)
            .setOnClickListener { viewModel.selectTermType(PregnancyChooserType.LAST_MENSTRUATION_DATE) }
        view.findViewById<MaterialButton>(R.id.btn_conception_date)
            .setOnClickListener { viewModel.selectTermType(PregnancyChooserType.CONCEPTION_DATE) }
        view.findViewById<MaterialButton>(R.id.btn_epd).setOnClickListener { viewModel.selectTermType(PregnancyChooserType.ESTIMATED_DATE_OF_BIRTH) }
        // This runs on every view creation. getInt yields 0 for a missing key, and
        // saveInitialPregnancy drops values that fail its validity checks instead of storing them.
        arguments?.let {
            val weeks = it.getInt(ARG_WEEKS)
            val days = it.getInt(ARG_DAYS)
            viewModel.saveInitialPregnancy(weeks, days)
        }
    }

    /**
     * The cast assumes only PregnancyChooserState arrives here, and any other UiState throws
     * ClassCastException.
     */
    override fun renderUiState(state: UiState) = renderState(state as PregnancyChooserState)

    fun renderState(state: PregnancyChooserState) {
        // A null navigationTarget opens nothing. A non-null one supplies both the dialog and the
        // request code it is shown under.
        state.navigationTarget?.let {
            showDialogFromScreen(it.toDialog(), it.requestCode)
        }
    }

    override fun onNews(news: UiNews) = renderNews(news as PregnancyChooserNews)

    fun renderNews(news: PregnancyChooserNews) {
    }

    companion object {
        private const val ARG_WEEKS = "ARG_WEEKS"
        private const val ARG_DAYS = "ARG_DAYS"
        /**
         * The default constructor keeps the default layout. Weeks and days travel in the arguments
         * Bundle, so they are read again after recreation.
         */
        fun newInstance(weeks: Int, days: Int): PregnancyChooserScreen {
            val fragment = PregnancyChooserScreen()
            val args = Bundle()
            args.putInt(ARG_WEEKS, weeks)
            args.putInt(ARG_DAYS, days)
            fragment.arguments = args
            return fragment
        }
    }
}
