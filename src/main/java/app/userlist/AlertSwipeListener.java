/*
 * Relays presenter errors and refresh requests to the attached UserListView. Any error code shows
 * an alert built from the message resource id given at construction.
 */
package app.userlist;

import com.dorriren.preggie.ui.base.BasePresenter;

class AlertSwipeListener implements BasePresenter.ErrorListener {
    final RelationsPresenter relationsPresenter;
    final int messageResId;

    AlertSwipeListener(RelationsPresenter presenter, int messageId) {
        this.relationsPresenter = presenter;
        this.messageResId = messageId;
    }

    @Override
    public void onErrorCode(int errorCode) {
        ((UserListView) relationsPresenter.getAttachedView()).showAlertView(messageResId);
    }

    @Override
    public void updateItems() {
        ((UserListView) relationsPresenter.getAttachedView()).setSwipeAnimationVisible(true);
        // The swipe animation is made visible before the refresh starts, so the user sees feedback
        // while the presenter reloads.
        relationsPresenter.onRefresh();
    }
}
