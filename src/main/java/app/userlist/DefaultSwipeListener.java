/*
 * Relays presenter errors and refresh requests to the attached UserListView. Every error code,
 * whatever its value, shows the same generic error alert.
 */
package app.userlist;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BasePresenter;

class DefaultSwipeListener implements BasePresenter.ErrorListener {
    final RelationsPresenter relationsPresenter;

    DefaultSwipeListener(RelationsPresenter presenter) {
        this.relationsPresenter = presenter;
    }

    @Override
    public void onErrorCode(int errorCode) {
        ((UserListView) relationsPresenter.getAttachedView()).showAlertView(R.string.error_something_went_wrong);
    }

    @Override
    public void updateItems() {
        ((UserListView) relationsPresenter.getAttachedView()).setSwipeAnimationVisible(true);
        // The swipe animation is turned on first, then the presenter refreshes.
        relationsPresenter.onRefresh();
    }
}
