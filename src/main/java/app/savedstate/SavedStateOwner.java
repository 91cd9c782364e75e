package app.savedstate;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

/**
 * Extends LifecycleOwner and adds access to the owner's saved-state registry.
 */
public interface SavedStateOwner extends LifecycleOwner {
  SavedStateRegistry getSavedStateRegistry();
}
