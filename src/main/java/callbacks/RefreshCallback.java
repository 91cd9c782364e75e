package callbacks;

import flow.Flow;

/**
 * Refresh action that returns a Flow.
 */
public interface RefreshCallback {
    Flow invoke();
}
