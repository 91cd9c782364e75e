/*
 * Holds the values needed to finish a popup and forwards them, plus the boolean result, to
 * PopupOwner.handleFinish when finish is called. The twelve captured values are fixed at
 * construction, so only the result varies from call to call.
 */
package popup;

import model.PopupLayout;
import model.PopupSettings;

import android.view.View;

import io.reactivex.rxjava3.disposables.Disposable;
import host.PopupHost;
import host.PopupPresenter;
import popupstate.PopupState;
import tracking.PopupTracker;

public final class PopupFinishCallback implements Disposable.FinishCallback {
    public final PopupHelper popup;
    public final View anchorView;
    public final PopupOwner owner;
    public final PopupHost metrics;
    public final PopupSettings settings;
    public final boolean dismissOnTouch;
    public final PopupConfig config;
    public final PopupState state;
    public final View contentView;
    public final PopupTracker tracker;
    public final PopupPresenter presenter;
    /**
     * Despite its name, this holds the PopupLayout passed in as layout.
     */
    public final PopupLayout helper;

    public PopupFinishCallback(PopupHelper popup, View view, PopupOwner outerRetentionCompanion, PopupHost metrics, PopupSettings settings, boolean dismissOnTouch, PopupConfig config, PopupState state, View contentView, PopupTracker trackable, PopupPresenter presenter, PopupLayout layout) {
        this.popup = popup;
        this.anchorView = view;
        this.owner = outerRetentionCompanion;
        this.metrics = metrics;
        this.settings = settings;
        this.dismissOnTouch = dismissOnTouch;
        this.config = config;
        this.state = state;
        this.contentView = contentView;
        this.tracker = trackable;
        this.presenter = presenter;
        this.helper = layout;
    }

    @Override
    public final void finish(boolean result) {
        // Argument order must match handleFinish: the twelve captured values first, with the popup
        // helper leading rather than the owner, then the result received here last.
        PopupOwner.handleFinish(this.popup, this.anchorView, this.owner, this.metrics, this.settings, this.dismissOnTouch, this.config, this.state, this.contentView, this.tracker, this.presenter, this.helper, result);
    }
}
