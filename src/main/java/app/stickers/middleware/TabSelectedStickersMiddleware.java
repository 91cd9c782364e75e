/*
 * Turns a tab selection action into a one-item flow holding a TabSelectedEffect for the same tab,
 * after logging the tab at debug level under the "STICKERS" tag. The flow is returned without
 * suspending, and handleAction's cast throws a ClassCastException for any other action type.
 */
package app.stickers.middleware;

import app.core.mapper.ActionDispatcher;

import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.domain.models.chat.stickers.StickersAction;
import com.dorriren.preggie.domain.models.chat.stickers.StickersEffect;
import com.dorriren.preggie.ui.base.mvi.UiAction;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowKt;

public final class TabSelectedStickersMiddleware extends ActionDispatcher {
    @Override
    public Object handleAction(UiAction action, Continuation continuation) {
        return handleTabSelected((StickersAction.TabSelectedAction) action, continuation);
    }

    public Object handleTabSelected(StickersAction.TabSelectedAction action, Continuation continuation) {
        AppLogger.logDebugWithTag("STICKERS", "TabSelectedMiddleware action " + action.getSelectedTab());
        return FlowKt.flowOf(new StickersEffect.TabSelectedEffect(action.getSelectedTab()));
    }
}
