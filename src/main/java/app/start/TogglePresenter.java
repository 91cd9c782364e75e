package app.start;

import android.os.Bundle;

import app.mvp.BaseContract;

/**
 * Presenter that drives a ToggleView on attach.
 */
public interface TogglePresenter extends BaseContract {
    void attachView(ToggleView toggleView, Bundle bundle);
}
