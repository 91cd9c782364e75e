/*
 * Receives a single boolean toggle state from its presenter.
 */
package app.start;

import contract.BaseContract;

public interface ToggleView extends BaseContract {
    void setToggleState(boolean enabled);
}
