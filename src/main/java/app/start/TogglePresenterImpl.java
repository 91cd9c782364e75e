/*
 * On attach, prepares the session interactor and tells the view whether a toggle was pending. It
 * also consumes that pending flag, so the view is told about it only once.
 */
package app.start;

import android.os.Bundle;

import app.contract.SessionContract;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseComponent;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

public class TogglePresenterImpl extends BaseComponent implements TogglePresenter {
    private final SessionContract interactor;
    private ToggleView view;


    public TogglePresenterImpl(SessionContract repoModel, DimensionUtils dimensionUtils) {
        super(dimensionUtils);
        this.interactor = repoModel;
    }

    public String getLogCallerName() {
        return AppResources.getString(R.string.log_caller_start_activity_toggle_presenter);
    }

    /**
     * The pending flag is cleared and committed before the view is told, so a later attach reports
     * false unless it is set again. With no view attached, nothing is read or cleared.
     */
    private void updateView() {
        if (this.view != null) {
            boolean pending = this.interactor.hasPendingToggle();
            if (pending) {
                this.interactor.clearPendingToggle();
                this.interactor.commit();
            }
            this.view.setToggleState(pending);
        }
    }

    @Override
    public void attachView(ToggleView toggleView, Bundle bundle) {
        this.view = toggleView;
        this.interactor.initialize();
        this.interactor.refresh();
        updateView();
    }
}
