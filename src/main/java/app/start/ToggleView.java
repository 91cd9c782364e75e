package app.start;

import app.mvp.BaseContract;

/**
 * View that shows the pending toggle state.
 */
public interface ToggleView extends BaseContract {
    void setToggleState(boolean enabled);
}
