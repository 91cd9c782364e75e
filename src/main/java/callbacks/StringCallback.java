package callbacks;

import flow.Flow;

/**
 * Takes one string and returns a Flow.
 */
public interface StringCallback {
    Flow invoke(String value);
}
