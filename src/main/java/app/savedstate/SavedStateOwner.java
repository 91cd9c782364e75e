package app.savedstate;

import androidx.lifecycle.LifecycleOwner;

/**
 * Extends LifecycleOwner and adds access to the owner's saved-state registry.
 */
public interface SavedStateOwner extends LifecycleOwner {
  SavedStateRegistry getSavedStateRegistry();
}
