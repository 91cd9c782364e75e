/*
 * Declares what the collections tab screen needs from its presenter: tab-change tracking, the
 * start tab, binding with saved state, page changes, and post-selection events delivered through
 * EventBus on the main thread.
 */
package app.collections;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selection.PostSelectionEvent;

public interface CollectionsPresenter extends BaseFragmentPresenter {

    void trackTabChange(boolean fromTabClick);

    void setSelectedTab(int tabId);

    void bindView(CollectionsView view, Bundle savedInstanceState);

    void onPageSelected(int position);

    @Subscribe(threadMode = ThreadMode.MAIN)
    void onEvent(PostSelectionEvent event);
}
