package app.feed3;

import Oa.y_2;

public interface ShareController {
    y_2 getShareState();
    /**
     * Toggles sharing; getShareState gives the current state.
     */
    void setShareEnabled(boolean enabled);
}
