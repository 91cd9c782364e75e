/*
 * View side of the comment list: the presenter replaces or diffs the whole item list, reports
 * single-row or ranged changes by adapter position, toggles the loading state and relaxes
 * scroll-state restoration through these calls.
 */
package postdetail;

import com.dorriren.preggie.ui.base.BaseView;

import java.util.ArrayList;

public interface CommentsView
    extends BaseView
{
    void allowStateRestoration();

    void onDataSetChanged();

    void onItemAdded(int position);

    void onItemChanged(int position);

    void onItemInserted(int position);

    void onItemRefreshed(int position);

    void onItemRemoved(int position);

    void onItemsInserted(int position, int count, boolean animated);

    void setLoading(boolean loading);

    void showItems(ArrayList items);

    void updateItems(ArrayList items, boolean animated);

    void updatePostView(int position);
}
