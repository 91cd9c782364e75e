/*
 * Lists the calls the presenter makes on the tab screen: plain and count titles, toolbar actions,
 * enabling menu items, selecting a tab and switching multi-select colors. CollectionTabsFragment
 * implements all six methods declared here.
 */
package app.collections;

import android.view.View;

import androidx.annotation.Nullable;

import com.dorriren.preggie.ui.base.BaseView;
import com.dorriren.preggie.ui.base.MenuItemModel;

import java.util.ArrayList;

public interface CollectionsView extends BaseView {
    void setTitleCount(int count);

    void setMenuItemsEnabled(boolean isEnabled);

    void setTitle(String title);

    void setToolbarActions(int leftButton,
                           @Nullable View.OnClickListener leftButtonListener,
                           @Nullable String title,
                           @Nullable ArrayList<MenuItemModel> menuItems);

    void selectTab(int position);

    void setMultiSelectMode(boolean isMultiSelect, boolean animated);
}
