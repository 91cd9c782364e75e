/*
 * Drives the pregnancy-term chooser through a chain of dialogs and produces a PregnancyResult for
 * the caller. A chosen entry type is stored and pushed through a debounced flow, whose collector
 * dispatches PregnancyTypeChose with any initial weeks and days. Dialog results arrive in
 * handleFragmentResult, where a picked date is converted into weeks and days and a weeks-and-days
 * result is used as is. Either one stores the term and opens the fetus-count dialog. A non-zero
 * fetus count joins the stored term into the result, and createResultBundle attaches it on finish.
 * All intermediate values live in the SavedStateHandle under the companion keys.
 */
package app.hilt

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.contract.SavedStateStore
import app.contract.UserRepository
import app.core.mapper.MviHandler
import app.datastore.BundleExtras.getParcelableCompat
import app.helpers.PregnancyDateCalculator
import app.ui.toolbar.BaseViewModel
import com.dorriren.preggie.R
import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserAction
import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserState
import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserType
import com.dorriren.preggie.domain.models.pregnancy.PregnancyResult
import com.dorriren.preggie.domain.models.pregnancy.PregnancyTermResult
import com.dorriren.preggie.ui.base.FragmentResultToProcess
import com.dorriren.preggie.util.DimensionUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
@HiltViewModel
class PregnancyChooserViewModel @Inject constructor(
    authInteractor: UserRepository,
    resourceHelper: DimensionUtils,
    eventsHandler: MviHandler,
    savedStateHandle: SavedStateHandle,
    savingStateManager: SavedStateStore,
) :
    BaseViewModel(
        authInteractor,
        resourceHelper,
        eventsHandler,
        savedStateHandle,
        savingStateManager,
        PregnancyChooserState()
    ) {

    /**
     * Every tap emits here, and debounce(200) in init passes on only a type that is followed by
     * 200 ms without another, so rapid taps collapse into a single dispatch.
     */
    private val termTypeFlow = MutableSharedFlow<PregnancyChooserType>()

    private val savedState get() = savedStateHandle

    init {
        subscribeToResults()
        viewModelScope.launch {
            termTypeFlow
                .debounce(200)
                .collect(PregnancyTypeCollector(savedStateHandle))
        }
    }

    override val logCallerName: String
        get() = resourceHelper.getString(R.string.pregnancy_screen_name)

    /**
     * Its savedState parameter shadows the outer property but receives the same SavedStateHandle.
     * Initial weeks and days default to 0 when saveInitialPregnancy never stored valid ones.
     */
    private inner class PregnancyTypeCollector(val savedState: SavedStateHandle) :
        FlowCollector<PregnancyChooserType> {
        override suspend fun emit(value: PregnancyChooserType) {
            handleTypeSelected(value)
        }

        private suspend fun handleTypeSelected(type: PregnancyChooserType) {
            val weeks: Int = (savedState[SAVED_INITIAL_WEEKS] as Int?) ?: 0
            val days: Int = (savedState[SAVED_INITIAL_DAYS] as Int?) ?: 0
            val action = PregnancyChooserAction.PregnancyTypeChose(type, weeks, days)
            dispatchAction(action)
        }
    }

    override fun sendScreenNameToAnalytics() {
    }

    /**
     * Shifts the picked date back to a start date: 14 days for a conception date and 280 days for
     * a due date, with a last-menstruation date used unchanged. The days elapsed since then split
     * into whole weeks and a 1-based day. A last-menstruation date 45 days ago gives weeks 6 and
     * days 3+1=4. A due date 200 days ahead becomes 80 days ago, which gives weeks 11 and days 4.
     * Nothing happens for non-positive millis or when no type is stored.
     */
    private fun handleDatePicked(dateMillis: Long) {
        if (dateMillis > 0) {
            val type = savedState[SAVED_TERM_TYPE] as PregnancyChooserType?
            if (type != null) {
                var date = dateMillis
                when (type) {
                    PregnancyChooserType.CONCEPTION_DATE -> date -= TimeUnit.DAYS.toMillis(14)
                    PregnancyChooserType.ESTIMATED_DATE_OF_BIRTH -> date -= TimeUnit.DAYS.toMillis(280)
                    else -> {}
                }
                val diffMillis = System.currentTimeMillis() - date
                val diffDays = TimeUnit.MILLISECONDS.toDays(diffMillis)
                val weeks = (diffDays / 7).toInt()
                val days = (diffDays % 7).toInt() + 1 //day 1 of pregnancy week
                savedState[SAVED_PREGNANCY_WEEKS] = weeks
                savedState[SAVED_PREGNANCY_DAYS] = days
                dispatchAction(PregnancyChooserAction.PregnancyFetusesCountOpen(weeks, days))
            }
        }
    }


    /**
     * Adds the stored PregnancyResult, when present, to the base bundle under
     * KEY_PREGNANCY_RESULT. Before a non-zero fetus count has been handled, no result is added.
     */
    override fun createResultBundle(finish: Boolean): Bundle {
        val bundle = super.createResultBundle(finish)
        val result = savedState[SAVED_PREGNANCY_RESULT] as PregnancyResult?
        if (result != null) {
            bundle.putParcelable(KEY_PREGNANCY_RESULT, result)
        }
        return bundle
    }


    /**
     * A count of 0, which is also what a missing key yields, re-runs the stored type selection so
     * the term step starts over. Otherwise both stored term values must be present. The result is
     * saved before emitFinish(true) so that createResultBundle can include it.
     */
    fun handleFetusesCountResult(count: Int) {
        if (count == 0) {
            val type = savedState[SAVED_TERM_TYPE] as PregnancyChooserType?
            if (type != null) {
                selectTermType(type)
            }
        } else {
            val savedWeeks = savedState[SAVED_PREGNANCY_WEEKS] as Int?
            if (savedWeeks != null) {
                val savedDays = savedState[SAVED_PREGNANCY_DAYS] as Int?
                if (savedDays != null) {
                    savedState[SAVED_PREGNANCY_RESULT] = PregnancyResult(savedWeeks, savedDays, count)
                    emitFinish(true)
                }
            }
        }
    }

    fun handleTermResult(result: PregnancyTermResult?) {
        if (result != null) {
            savedState[SAVED_PREGNANCY_WEEKS] = result.weeks
            savedState[SAVED_PREGNANCY_DAYS] = result.days
            dispatchAction(PregnancyChooserAction.PregnancyFetusesCountOpen(result.weeks, result.days))
        }
    }

    /**
     * The type is stored before emitting, so handleDatePicked and a zero fetus count see the
     * latest choice even when debounce drops this emission.
     */
    fun selectTermType(type: PregnancyChooserType) {
        viewModelScope.launch {
            savedState[SAVED_TERM_TYPE] = type
            termTypeFlow.emit(type)
        }
    }

    fun saveInitialPregnancy(weeks: Int, days: Int) {
        if (PregnancyDateCalculator.isValidWeeks(weeks) && PregnancyDateCalculator.isValidDays(days)) {
            savedState[SAVED_INITIAL_WEEKS] = weeks
            savedState[SAVED_INITIAL_DAYS] = days
        }
    }

    /**
     * Empty bundles from the two term pickers are ignored, while the fetus-count branch has no
     * such check. The base handler runs after every branch.
     */
    override fun handleFragmentResult(fragmentResult: FragmentResultToProcess) {
        if (fragmentResult.requestCode == DATE_PICKER_REQUEST_CODE && !fragmentResult.result.isEmpty) {
            handleDatePicked(fragmentResult.result.getLong(KEY_PREGNANCY_RESULT))
        } else if (fragmentResult.requestCode == WEEK_AND_DAY_PICKER_REQUEST_CODE && !fragmentResult.result.isEmpty) {
            handleTermResult(getParcelableCompat(fragmentResult.result, KEY_PREGNANCY_TERM_RESULT, PregnancyTermResult::class.java))
        } else if (fragmentResult.requestCode == FETUSES_COUNT_REQUEST_CODE) {
            handleFetusesCountResult(fragmentResult.result.getInt(KEY_PREGNANCY_FETUSES_RESULT))
        }
        super.handleFragmentResult(fragmentResult)
    }

    companion object {
        private const val SAVED_TERM_TYPE = "SAVED_TERM_TYPE"
        private const val SAVED_PREGNANCY_WEEKS = "SAVED_PREGNANCY_WEEKS"
        private const val SAVED_PREGNANCY_DAYS = "SAVED_PREGNANCY_DAYS"
        private const val SAVED_PREGNANCY_RESULT = "SAVED_PREGNANCY_RESULT"
        private const val SAVED_INITIAL_WEEKS = "SAVED_INITIAL_WEEKS"
        private const val SAVED_INITIAL_DAYS = "SAVED_INITIAL_DAYS"
    }

}
