package app.pregnancy.chooser

import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserAction
import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserEffect
import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserState
import mvi.UiMiddleware
import mvi.UiReducer
import mvi.UiResult
import mvi.UiStore

/**
 * Routes each chooser action to its own middleware and each effect to its own reducer. A new
 * action or effect subtype needs a matching constructor dependency and branch here.
 */
class PregnancyChooserStore(
    private val pregnancyTypeChoseMiddleware: UiMiddleware<PregnancyChooserAction.PregnancyTypeChose, PregnancyChooserEffect>,
    private val pregnancyTypeChoseReducer: UiReducer<PregnancyChooserState, PregnancyChooserEffect.PregnancyTypeChose>,
    private val pregnancyFetusesCountMiddleware: UiMiddleware<PregnancyChooserAction.PregnancyFetusesCountOpen, PregnancyChooserEffect>,
    private val pregnancyFetusesCountReducer: UiReducer<PregnancyChooserState, PregnancyChooserEffect.PregnancyFetusesCountOpen>
) : UiStore<PregnancyChooserState, PregnancyChooserAction, PregnancyChooserEffect>() {

    /**
     * The when is exhaustive over the action type, so adding an action subtype without a branch
     * fails to compile.
     */
    override suspend fun dispatchAction(action: PregnancyChooserAction) = when (action) {
        is PregnancyChooserAction.PregnancyTypeChose -> pregnancyTypeChoseMiddleware.handle(action)
        is PregnancyChooserAction.PregnancyFetusesCountOpen -> pregnancyFetusesCountMiddleware.handle(action)
    }

    /**
     * Effects come from the middlewares; each reducer only sees its own effect subtype.
     */
    override fun reduceEffect(state: PregnancyChooserState, effect: PregnancyChooserEffect): UiResult<PregnancyChooserState> {
        return when (effect) {
            is PregnancyChooserEffect.PregnancyTypeChose -> pregnancyTypeChoseReducer.reduce(state, effect)
            is PregnancyChooserEffect.PregnancyFetusesCountOpen -> pregnancyFetusesCountReducer.reduce(state, effect)
        }
    }
}
