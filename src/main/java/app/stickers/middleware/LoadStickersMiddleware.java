/*
 * Turns a load-stickers action into a flow holding a single LoadingStickersEffect. The action's
 * contents are not read and the continuation is unused, so the flow is returned without
 * suspending. Any other action type fails the cast with a ClassCastException.
 */
package app.stickers.middleware;

import app.core.mapper.ActionDispatcher;

import com.dorriren.preggie.domain.models.chat.stickers.StickersAction;
import com.dorriren.preggie.domain.models.chat.stickers.StickersEffect;
import com.dorriren.preggie.ui.base.mvi.UiAction;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowKt;

public final class LoadStickersMiddleware extends ActionDispatcher {
    @Override
    public Object handleAction(UiAction action, Continuation continuation) {
        return handleLoadStickers((StickersAction.LoadStickersAction) action, continuation);
    }

    public Object handleLoadStickers(StickersAction.LoadStickersAction action, Continuation continuation) {
        return FlowKt.flowOf(StickersEffect.LoadingStickersEffect.INSTANCE);
    }
}
