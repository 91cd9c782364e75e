/*
 * Lets the presenter show the menu title and three item lists.
 */
package menu;

import com.dorriren.preggie.ui.base.BaseView;

import java.util.List;

public interface MenuView extends BaseView {


    void setTitle(String title);
    void setItems(List horizontalItems, List standardItems, List adsItems);

}
