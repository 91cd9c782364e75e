/*
 * Converts the fetuses-count-open chooser action into a flow holding the matching effect, with the
 * action's weeks and days carried over unchanged. handleAction is the generic entry point: it
 * narrows the action and delegates to handleFetusesCountOpen.
 */
package app.pregnancy.chooser;

import app.core.mapper.ActionDispatcher;

import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserAction;
import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserEffect;
import com.dorriren.preggie.ui.base.mvi.UiAction;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowKt;

public final class PregnancyFetusesCountOpenHandler extends ActionDispatcher {

    @Override
    public Object handleAction(UiAction uiAction, Continuation continuation) {
        // The cast fails with ClassCastException if any other action type reaches this handler.
        return handleFetusesCountOpen((PregnancyChooserAction.PregnancyFetusesCountOpen) uiAction, continuation);
    }

    public Object handleFetusesCountOpen(PregnancyChooserAction.PregnancyFetusesCountOpen uiAction, Continuation continuation) {
        return FlowKt.flowOf(
                new PregnancyChooserEffect.PregnancyFetusesCountOpen(
                        uiAction.getWeeks(),
                        uiAction.getDays()
                )
        );
    }

}
