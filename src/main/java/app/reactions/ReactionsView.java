/*
 * View side of the reactions screen: it gets which tabs to show, their counts and whether to
 * rebuild the pages.
 */
package app.reactions;

import com.dorriren.preggie.ui.base.BaseView;
import com.dorriren.preggie.ui.base.ScreenMarker2;

public interface ReactionsView extends BaseView , ScreenMarker2 {
    void updateCounts(boolean showLikes, int likesCount, boolean showThanks, int thanksCount, boolean updateTabs);
}
