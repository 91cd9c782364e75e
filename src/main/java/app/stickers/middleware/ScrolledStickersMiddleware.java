/*
 * Maps a scroll action into a one-item flow carrying a ScrolledStickersEffect, with the first and
 * last completely visible item positions copied from the action. The flow is returned directly
 * without suspending, and any other action type fails the cast in handleAction.
 */
package app.stickers.middleware;

import app.core.mapper.ActionDispatcher;

import com.dorriren.preggie.domain.models.chat.stickers.StickersAction;
import com.dorriren.preggie.domain.models.chat.stickers.StickersEffect;
import com.dorriren.preggie.ui.base.mvi.UiAction;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowKt;

public final class ScrolledStickersMiddleware extends ActionDispatcher {
    @Override
    public Object handleAction(UiAction action, Continuation continuation) {
        return handleScrolledStickers((StickersAction.ScrolledStickersAction) action, continuation);
    }

    public Object handleScrolledStickers(StickersAction.ScrolledStickersAction action, Continuation continuation) {
        return FlowKt.flowOf(new StickersEffect.ScrolledStickersEffect(action.getFirstCompletelyVisibleItemPosition(), action.getLastCompletelyVisibleItemPosition()));
    }
}
