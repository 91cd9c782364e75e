/*
 * Turns a popup window's dismiss event into one static call. The constructor captures the owner,
 * settings, presenter, config, host, anchor view, state and helper, and onDismiss passes all eight
 * to PopupOwner.handleDismiss in that order.
 */
package popup;

import model.PopupSettings;

import android.view.View;
import android.widget.PopupWindow;

import host.PopupHost;
import host.PopupPresenter;
import popupstate.PopupState;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final PopupOwner owner;
    public final PopupSettings settings;
    public final PopupPresenter tracker;
    public final PopupConfig config;
    public final PopupHost metrics;
    public final View anchor;
    public final PopupState state;
    public final PopupHelper helper;

    public PopupDismissListener(PopupOwner outerRetentionCompanion, PopupSettings settings, PopupPresenter trackable, PopupConfig config, PopupHost metrics, View view, PopupState state, PopupHelper helper) {
        this.owner = outerRetentionCompanion;
        this.settings = settings;
        this.tracker = trackable;
        this.config = config;
        this.metrics = metrics;
        this.anchor = view;
        this.state = state;
        this.helper = helper;
    }

    @Override
    public final void onDismiss() {
        // The fields are final, so every dismiss through this listener hands the same captured
        // objects to the handler.
        PopupOwner.handleDismiss(this.owner, this.settings, this.tracker, this.config, this.metrics, this.anchor, this.state, this.helper);
    }
}
