package app.core.mapper;

import app.ui.toolbar.UiEffect;

import com.dorriren.preggie.ui.base.mvi.UiAction;
import com.dorriren.preggie.ui.base.mvi.UiState;

import kotlin.coroutines.Continuation;

public abstract class MviHandler {
    
    /**
     * Returns an Object rather than a typed value, so the continuation carries the actual result.
     */
    public abstract Object handle(UiAction action, Continuation continuation);
    
    /**
     * Gets the current state plus one effect and returns what the reducer produced.
     */
    public abstract ReducerResult reduce(UiState state, UiEffect effect);
}
