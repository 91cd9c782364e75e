/*
 * Callbacks a presenter uses to drive the collection list: loading state, items, paging and swipe
 * animation.
 */
package app.bookmark.move;

import com.dorriren.preggie.ui.base.BaseView;

import java.util.ArrayList;

public interface MoveView extends BaseView {
    void setLoading(boolean isLoading);

    void showItems(ArrayList items);

    void setSwipeAnimationVisible(boolean visible);

    void setEndlessModeEnabled(boolean enabled);

    void resetEndless();

    void allowStateRestoration();

    void notifyItemsInserted(int positionStart, int itemsCount);

    void notifyItemChanged(int position);
}
