/*
 * Turns a request to open the fetuses-count screen into a navigation target. The target carries
 * the effect's weeks and days plus a fixed request-code string, and is returned in a copy of the
 * current state.
 */
package app.pregnancy.chooser

import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserEffect
import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserState
import com.dorriren.preggie.ui.base.PregnancyFetusesCountTarget
import mvi.UiReducer
import app.core.mapper.ReducerResult

class PregnancyFetusesCountReducer : UiReducer<PregnancyChooserState, PregnancyChooserEffect.PregnancyFetusesCountOpen> {

    override fun applyEffect(state: PregnancyChooserState, effect: PregnancyChooserEffect.PregnancyFetusesCountOpen): ReducerResult {
        val target = PregnancyFetusesCountTarget(effect.weeks, effect.days, "FETUSES_COUNT_REQUEST_CODE")
        return ReducerResult(state.copy(target))
    }
}
