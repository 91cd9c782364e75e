/*
 * Presenter contract whose attachView binds a ToggleView and may receive saved state.
 */
package app.start;

import android.os.Bundle;

import contract.BaseContract;

public interface TogglePresenter extends BaseContract {
    void attachView(ToggleView toggleView, Bundle bundle);
}
