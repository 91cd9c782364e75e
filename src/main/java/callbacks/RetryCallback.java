package callbacks;

import flow.Flow;

/**
 * Retry action that returns a Flow.
 */
public interface RetryCallback {
    Flow invoke();
}
