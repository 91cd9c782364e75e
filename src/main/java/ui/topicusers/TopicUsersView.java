/*
 * View callbacks the topic users presenter drives: list display and paging state, refresh spinner,
 * title, row removal and confirm dialogs. The fragment implements them, and several only post
 * their work to the views.
 */
package ui.topicusers;

import android.content.DialogInterface;

import com.dorriren.preggie.ui.base.ToolbarSearchView2;

import java.util.ArrayList;

public interface TopicUsersView extends ToolbarSearchView2 {
    void scrollToTop();

    void setupAdapter(String currentUsersId);

    void showItems(ArrayList items);


    void setLoadingState(boolean loading);

    void allowStateRestoration();

    void showItemsInserted(int pos, int size);

    void setRefreshing(boolean refreshing);
    void setTitle(String title);

    void setEndless(boolean enabled);

    void removeItem(int pos);

    /**
     * The listener is attached to the positive button only.
     */
    void showConfirmDialog(int title, int message, int negative, int positive, DialogInterface.OnClickListener listener);
}
