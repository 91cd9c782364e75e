package callbacks;

import flow.Flow;

/**
 * Takes a tag and returns a Flow.
 */
public interface TagCallback {
    Flow invoke(String tag);
}
