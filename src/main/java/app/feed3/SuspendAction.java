package app.feed3;

import xb.d_2;

public interface SuspendAction {

    /**
     * Result returned through the given continuation.
     */
    Object execute(d_2 continuation);
}
