package app.savedstate;

import androidx.lifecycle.r_2;

/**
 * Extends r_2 and adds access to the owner's saved-state registry.
 */
public interface SavedStateOwner extends r_2 {
  SavedStateRegistry getSavedStateRegistry();
}
