package callbacks;

import flow.Flow;

/**
 * Reload action that returns a Flow.
 */
public interface ReloadCallback {
    Flow invoke();
}
