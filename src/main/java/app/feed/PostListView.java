/*
 * View contract the presenter drives for the post list: adapter notifications, scrolling, refresh
 * and loading indicators, endless paging and toolbar setup.
 */
package app.feed;

import com.dorriren.preggie.ui.base.post.PostView;

import java.util.ArrayList;

public interface PostListView extends PostView {
    void notifyDataChanged();
    void scrollToItem(int position, boolean isCommentsTab);
    void jumpToTop();
    void allowStateRestoration();
    void setupToolbar(String title, boolean isPostsOnTop, boolean isCheckOn);
    void notifyItemChanged(int position);
    void setRefreshing(boolean refreshing);
    void setLoading(boolean loading);
    void onItemsAdded(int startPosition, int size);
    void notifyItemChangedWithPayload(int adapterPosition, Object payload);
    void setEndlessModeEnabled(boolean enabled);
    void showItems(ArrayList postList);
    void onItemRemoved(int adapterPosition);

    /**
     * Which list is shown; the fragment reads it from its serializable arguments and passes it on
     * to the presenter.
     */
    enum ListType {
        USER_FEED,
        ACTIVITY_LIKES,
        ACTIVITY_COMMENTS
    }
}
