/*
 * Base for UI action handling: the final dispatch passes each UiAction and its Continuation to the
 * subclass's handleAction and returns its result unchanged.
 */
package app.core.mapper;

import com.dorriren.preggie.ui.base.mvi.UiAction;

import kotlin.coroutines.Continuation;

public abstract class ActionDispatcher {
    
    public abstract Object handleAction(UiAction action, Continuation continuation);
    
    // Final method - dispatch wrapper
    public final Object dispatch(UiAction action, Continuation continuation) {
        return handleAction(action, continuation);
    }
}
