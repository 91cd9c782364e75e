/*
 * Converts the type-chose chooser action into a flow holding the matching effect, copying the
 * chosen type and the initial weeks and days from the action. handleAction narrows the generic
 * action and delegates to handleTypeChose.
 */
package app.pregnancy.chooser;

import app.core.mapper.ActionDispatcher;

import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserAction;
import com.dorriren.preggie.domain.models.pregnancy.PregnancyChooserEffect;
import com.dorriren.preggie.ui.base.mvi.UiAction;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowKt;

public final class PregnancyTypeChoseHandler extends ActionDispatcher {

    @Override
    public Object handleAction(UiAction uiAction, Continuation continuation) {
        return handleTypeChose((PregnancyChooserAction.PregnancyTypeChose) uiAction, continuation);
    }

    public Object handleTypeChose(PregnancyChooserAction.PregnancyTypeChose uiAction, Continuation continuation) {
        // flowOf yields a flow that emits this one effect and then completes.
        return FlowKt.flowOf(
                new PregnancyChooserEffect.PregnancyTypeChose(
                        uiAction.getType(),
                        uiAction.getInitialWeeks(),
                        uiAction.getInitialDays()
                )
        );
    }

}
