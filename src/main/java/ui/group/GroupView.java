/*
 * View contract the group presenter drives: a full info render on attach, and a button-only
 * refresh after membership changes.
 */
package ui.group;

import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.ui.base.ToolbarSearchView2;

public interface GroupView extends ToolbarSearchView2, ScreenMarker2 {

    void showGroupInfo(String title, String description, boolean isSubscribed);

    void updateSubscribeButton(boolean isSubscribed);
}
