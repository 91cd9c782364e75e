/*
 * View contract for screens with a toolbar title and search input, implemented by
 * BaseToolbarFragment through its toolbar host.
 */
package com.dorriren.preggie.ui.base;

public interface ToolbarSearchView2 extends BaseView {

    void setToolbarTitle(String title);

    void setToolbarTitle(int titleResId, boolean disposable);

    void showSearch(boolean hideGroup, String initialQuery);

    void hideSearchInput();

    String getSearchInput();

    void setSearchInput(String queryText, boolean submit);

}
