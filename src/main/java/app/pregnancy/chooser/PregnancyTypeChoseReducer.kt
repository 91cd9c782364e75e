/*
 * Builds the picker target shown after the user chooses how to enter the pregnancy term.
 * Weeks-and-days opens a term picker seeded with the effect's values. Each date-based type
 * converts those weeks and days into a UTC-millisecond date via PregnancyDateCalculator, bounds it
 * with that type's limits and opens a date picker with a matching title. If the calculation throws
 * PregnancyValidationError, the error is printed, recorded in Crashlytics and replaced by a
 * fallback date, so the picker still opens.
 */
package app.pregnancy.chooser

import com.google.android.material.datepicker.MaterialDatePicker
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.R
import com.dorriren.preggie.data.error.PregnancyValidationError
import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserEffect
import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserState
import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserType
import com.dorriren.preggie.ui.base.PregnancyDatePickerTarget
import com.dorriren.preggie.ui.base.PregnancyTermPickerTarget
import app.helpers.PregnancyDateCalculator
import mvi.UiReducer
import app.core.mapper.ReducerResult

class PregnancyTypeChoseReducer : UiReducer<PregnancyChooserState, PregnancyChooserEffect.PregnancyTypeChose> {

    override fun applyEffect(state: PregnancyChooserState, effect: PregnancyChooserEffect.PregnancyTypeChose): ReducerResult {
        // Read once, so the conception and estimated-birth fallbacks use the start of today in
        // UTC. The conception upper bound reads the clock again.
        val today = MaterialDatePicker.todayInUtcMilliseconds()
        // This when expression has no else branch, so adding a chooser type will not compile until
        // it is handled here.
        val target = when (effect.type) {
            PregnancyChooserType.WEEKS_AND_DAYS -> PregnancyTermPickerTarget(effect.initialWeeks, effect.initialDays, "WEEK_AND_DAY_PICKER_REQUEST_CODE")
            PregnancyChooserType.LAST_MENSTRUATION_DATE -> {
                // Only PregnancyValidationError is caught; any other exception from the calculator
                // propagates out of applyEffect.
                val calculatedUTC = try {
                    PregnancyDateCalculator.lastMenstruationDate(effect.initialWeeks, effect.initialDays)
                } catch (e: PregnancyValidationError) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                    // On failure, the last-menstruation date falls back to the picker's own upper
                    // bound, whereas the other date types fall back to today.
                    PregnancyDateCalculator.lastMenstruationMaxDate()
                }
                // Every date-picker branch passes the same request-code string; only the term
                // picker uses a different one.
                PregnancyDatePickerTarget(
                    calculatedUTC,
                    PregnancyDateCalculator.lastMenstruationMinDate(),
                    PregnancyDateCalculator.lastMenstruationMaxDate(),
                    R.string.pregnancy_info_chooser_type_last_menstruation_date_or_ebd_start_date_title,
                    "DATE_PICKER_REQUEST_CODE"
                )
            }
            PregnancyChooserType.CONCEPTION_DATE -> {
                val calculatedUTC = try {
                    PregnancyDateCalculator.conceptionDate(effect.initialWeeks, effect.initialDays)
                } catch (e: PregnancyValidationError) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                    today
                }
                PregnancyDatePickerTarget(
                    calculatedUTC,
                    PregnancyDateCalculator.conceptionMinDate(),
                    MaterialDatePicker.todayInUtcMilliseconds(),
                    R.string.pregnancy_info_chooser_type_conception_date_title,
                    "DATE_PICKER_REQUEST_CODE"
                )
            }
            PregnancyChooserType.ESTIMATED_DATE_OF_BIRTH -> {
                val calculatedUTC = try {
                    PregnancyDateCalculator.estimatedBirthDate(effect.initialWeeks, effect.initialDays)
                } catch (e: PregnancyValidationError) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                    today
                }
                PregnancyDatePickerTarget(
                    calculatedUTC,
                    PregnancyDateCalculator.estimatedBirthMinDate(),
                    PregnancyDateCalculator.estimatedBirthMaxDate(),
                    R.string.pregnancy_info_chooser_type_estimated_date_of_birth_title,
                    "DATE_PICKER_REQUEST_CODE"
                )
            }
        }
        // copy receives the target as its first argument, and the state's other properties stay as
        // they were.
        return ReducerResult(state.copy(target))
    }
}
