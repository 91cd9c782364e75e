package callbacks;

import flow.Flow;

/**
 * Takes a message and returns a Flow.
 */
public interface ThreadCallback {
    Flow invoke(String message);
}
