/*
 * Declares what a screen can ask of its top bar: titles and subtitles, the navigation button,
 * index-based menu items described by MenuItemModel, a search view in the menu or attached from
 * outside, a separate text view, sizing of the bar and container, and colours. The four Observable
 * methods expose search-bar events as streams. onDestroyView and onResume tie the host to the
 * screen's lifecycle.
 */
package com.dorriren.preggie.ui.base;

import searchview.CustomSearchView;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

public interface ToolbarHost {
    void setToolbarTitle(int titleRes, boolean centered);
    void setToolbarTitle(String title);
    void setTitleRes(int titleRes);
    void showSearch(boolean expand, String searchText);
    void hideSearchInput();
    void setSearchInput(String text, boolean submit);
    String getSearchInput();
    boolean isSearchExpanded();
    void iconifySearch();
    void clearSearchFocus();
    /**
     * In BaseToolbarHost this must run before the other view calls, which skip their work while
     * the toolbar is unbound. statusBar offsets the bar by the top inset, and colorApplied false
     * paints the default background.
     */
    void bindToolbar(View topView, boolean statusBar, boolean colorApplied);

    MaterialToolbar getToolbar();
    ViewGroup getContainer();
    View getTopView();
    int getTopPadding();
    void setToolbarSubtitle(String subtitle);


    void setTitleSpannable(SpannableString name);
    void setSubtitleRes(int subtitleRes);

    void setNavigationIconRes(int navigationRes);



    void setNavigationClickListener(View.OnClickListener clickListener);
    void configureNavigation(MaterialToolbar toolbar, Integer navigationRes, View.OnClickListener clickListener);
    void setNavigationIconTint(int color);
    void setNavigationButtonMargin(int leftMargin);
    void setNavigationIconAndListener(Integer iconRes, View.OnClickListener clickListener);
    void setNavigationButtonBackground(int background);
    void setTextViewClickListener(View.OnClickListener clickListener);
    void setSubtitleClickListener(View.OnClickListener clickListener);
    void setTitleClickListener(View.OnClickListener clickListener);
    void setToolbarClickListener(View.OnClickListener clickListener);
    void setTextViewText(String title, View.OnClickListener clickListener);

    void setTitleTextColor(int color);
    void setSubtitleColor(int color);

    /**
     * A null index appends. A number replaces the existing item at that position, and null is
     * returned when no item is there.
     */
    MenuItem addMenuItem(int iconRes, Drawable iconDrawable, boolean enabled, boolean visible, Integer index, MenuItem.OnMenuItemClickListener clickListener);
    MenuItem addSearchMenuItem(String hint, Integer index);
    MenuItem addMenuItemAt(MenuItemModel itemModel, int index);
    void setMenuItems(List<MenuItemModel> itemModels);
    /**
     * BaseToolbarHost returns a copy of its models, in menu order.
     */
    ArrayList<MenuItemModel> getMenuItems();
    void tintMenuIcons(int color);
    void setContainerVisibility(int visibility);
    void setBackgroundColorRes(Integer colorRes);
    void setDefaultIconRes(int iconRes);
    void setActionButtonBackground(int background);
    void setActionMenuPaddingEnd(int paddingEnd);
    void setSubtitleAndCenter(int subtitleRes, boolean center);
    void setAppBarScrollTarget(int targetId);



    void setTextViewVisible(boolean isVisible);
    View getToolbarActionButton();
    void setTitleOffset(int offset);
    void setLeftOffset(int offset);
    void setTextViewEnabled(boolean isEnabled);

    void attachSearchView(CustomSearchView searchView);

    /**
     * Search-bar events: the search view was collapsed (hide the keyboard), expanded or not,
     * a query was submitted, the query text changed.
     */
    io.reactivex.rxjava3.core.Observable<kotlin.Unit> hideKeyboardRequests();

    io.reactivex.rxjava3.core.Observable<Boolean> searchExpandedChanges();

    io.reactivex.rxjava3.core.Observable<String> searchSubmitRequests();

    io.reactivex.rxjava3.core.Observable<String> searchInputChanges();

    /**
     * BaseToolbarHost drops its bound views here, and later calls skip their view work until
     * bindToolbar runs again.
     */
    void onDestroyView();

    void onResume();

}
