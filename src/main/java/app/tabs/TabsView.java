/*
 * View side of the tabs screen; the presenter selects a tab by its index.
 */
package app.tabs;

import com.dorriren.preggie.ui.base.BaseView;

public interface TabsView extends BaseView {

    void selectTab(int tabIndex);

}
