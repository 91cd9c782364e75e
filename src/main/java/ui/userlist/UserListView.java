/*
 * Callbacks the presenter uses to drive the user list: replace or partly refresh items, report
 * inserted ranges, and toggle refresh, loading, paging and state restoration.
 */
package ui.userlist;

import com.dorriren.preggie.ui.base.BaseView;

import java.util.List;

public interface UserListView extends BaseView
{
    public void setItems(List list);
    public void setSwipeAnimationVisible(boolean isVisible);
    public void setEndlessModeEnabled(boolean enabled);
    public void refreshItem(int position);
    public void allowStateRestoration();
    public void setLoading(boolean loading);
    public void onItemsAdded(int position, int count);
}
