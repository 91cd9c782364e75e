/*
 * Drives a MaterialToolbar, an optional top container and a text view for one activity.
 * bindToolbar finds these views in a given layout, and most calls that touch views do nothing
 * before that or after onDestroyView drops them. Menu items are built through addMenuItem and
 * addSearchMenuItem, which keep menuItems aligned with the toolbar menu, so the model at position
 * i describes menu item i; setMenuItems rebuilds both from a list. Search comes either from a
 * CustomSearchView attached from outside, which takes precedence, or from a ToolbarSearchView
 * placed as a menu action view, and both report text changes and submits to the abstract hooks
 * that subclasses implement. Expanding the menu search hides every menu item and raises the
 * toolbar; collapsing restores visibility from the models.
 */
package com.dorriren.preggie.ui.base;

import searchview.CustomSearchView;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.widget.search.ToolbarSearchView;
import contract.BaseContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract because subclasses supply the four search hooks. An instance serves the BaseActivity
 * given at construction, which supplies insets, dimensions, colours and the context for new search
 * views.
 */
public abstract class BaseToolbarHost implements ToolbarHost, BaseContract {

    /* ------------------------------------------------------------
     * Fields
     * ------------------------------------------------------------ */

    private final BaseActivity host;
    /**
     * Models for the toolbar menu, in the same order as its items. The add methods append or
     * replace entries in step with the menu, and the search collapse listener reads the list to
     * restore each item's visibility.
     */
    private final ArrayList<MenuItemModel> menuItems = new ArrayList<>();

    protected MaterialToolbar toolbar;
    protected ViewGroup container;
    protected TextView textView;
    /**
     * Search view attached through attachSearchView. When set, it is used before any search view
     * in the menu for lookups, showing, hiding and setting input; onDestroyView does not clear it.
     */
    protected CustomSearchView searchView;
    /**
     * Icon resource last set through configureNavigation or setNavigationIconRes, kept so
     * setNavigationIconTint can reload and tint it; null means no icon is known and tinting is
     * skipped.
     */
    private Integer navigationIconRes;
    /**
     * Icon that setNavigationClickListener installs; setDefaultIconRes can replace it.
     */
    private int defaultIconRes = R.drawable.back_24_main;


    /* ------------------------------------------------------------
     * Construction
     * ------------------------------------------------------------ */

    public BaseToolbarHost(BaseActivity host) {
        this.host = host;
    }

    @Override
    public void setToolbarTitle(int titleRes, boolean centered) {
        if (toolbar != null) {
            toolbar.setTitle(titleRes);
            toolbar.setTitleCentered(centered);
        }
    }

    @Override
    public void setToolbarTitle(String title) {
        if (toolbar != null) toolbar.setTitle(title);
    }

    @Override
    public MaterialToolbar getToolbar() {
        return toolbar;
    }


    /**
     * Top inset in pixels reported by the activity's dialog helper; used both to offset the bar
     * and in getTopPadding.
     */
    private int getStatusBarHeight() {
        return host.getDialogHelper().getStatusBarInset();
    }

    private Integer getDefaultIconRes() {
        return defaultIconRes;
    }
    /* ------------------------------------------------------------
     * Binding
     * ------------------------------------------------------------ */

    /**
     * Binds the top views and, if requested, offsets the container (or the
     * toolbar when there is no container) by the status bar height.
     */
    private void bindViews(View topView, boolean statusBar) {
        container = (ViewGroup) topView.findViewById(R.id.topContainer);
        toolbar = (MaterialToolbar) topView.findViewById(R.id.toolbar);
        // Each lookup yields null when the layout lacks that id, and the rest of the class checks
        // these fields before use.
        textView = topView.findViewById(R.id.receipt_text);
        // A newly bound toolbar starts with an empty menu, so the models of the one before go.
        menuItems.clear();

        // With a container, the inset becomes its top padding, so the toolbar inside sits below
        // the status bar while the container's background fills the padded area. Without a
        // container, the toolbar's own top margin takes the inset and its other margins are kept.
        if (statusBar) {
            if (container != null) {
                container.setPadding(0, getStatusBarHeight(), 0, 0);
            } else if (toolbar != null) {
                ViewGroup.MarginLayoutParams lp =
                        (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
                lp.setMargins(lp.leftMargin, getStatusBarHeight(),
                        lp.rightMargin, lp.bottomMargin);
            }
        }
    }


    /* ------------------------------------------------------------
     * Search handling
     * ------------------------------------------------------------ */

    protected abstract void onSearchSubmitted(String query);

    /**
     * Called with each query text change from either the attached view or a menu search view; the
     * change is then reported as handled.
     */
    protected abstract void onSearchTextChanged(String query);

    /**
     * Called after a menu search item collapses, once item visibility has been restored and before
     * the elevation is reset.
     */
    protected abstract void onSearchCollapsed();

    /**
     * Receives true after an expand, once the items are hidden and elevation is 10, and false at
     * the end of a collapse.
     */
    protected abstract void onSearchStateChanged(boolean expanded);
    /**
     * Routes a search view's submit and text-change events to the hooks. Returning true marks each
     * event as handled, so SearchView runs no default submit action of its own.
     */
    private void attachSearchListener(CustomSearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                onSearchSubmitted(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                onSearchTextChanged(newText);
                return true;
            }
        });
    }

    /**
     * Returns the first menu item whose action view is a ToolbarSearchView, as installed by
     * addSearchMenuItem, or null when there is no toolbar or no such item.
     */
    private MenuItem findSearchMenuItem() {
        if (toolbar == null || toolbar.getMenu().size() < 1) return null;

        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            MenuItem item = toolbar.getMenu().getItem(i);
            if (item != null && item.getActionView() instanceof ToolbarSearchView) {
                return item;
            }
        }
        return null;
    }
    /**
     * Prefers the attached view. Otherwise it returns the first menu action view that is a
     * CustomSearchView, which includes the ToolbarSearchView that addSearchMenuItem installs.
     */
    private CustomSearchView findSearchView() {
        if (searchView != null) return searchView;

        if (toolbar == null || toolbar.getMenu().size() < 1) return null;

        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            MenuItem item = toolbar.getMenu().getItem(i);
            if (item != null && item.getActionView() instanceof CustomSearchView) {
                return (CustomSearchView) item.getActionView();
            }
        }
        return null;
    }
    @Override
    public void setDefaultIconRes(int iconRes) {
        defaultIconRes = iconRes;
    }



    /* ------------------------------------------------------------
     * Click Listeners
     * ------------------------------------------------------------ */

    @Override
    public void setTextViewClickListener(View.OnClickListener clickListener) {
        if (textView != null) textView.setOnClickListener(clickListener);
    }

    @Override
    public void setSubtitleClickListener(View.OnClickListener clickListener) {
        // Acts only while a subtitle is showing. Scanning the children from the end gives the
        // listener to the last TextView child of the toolbar.
        if (toolbar == null || TextUtils.isEmpty(toolbar.getSubtitle())) return;
        for (int i = toolbar.getChildCount() - 1; i >= 0; i--) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                child.setOnClickListener(clickListener);
                return;
            }
        }
    }

    @Override
    public void iconifySearch() {
       // Uses whichever view findSearchView picks, so an attached view wins over one in the menu.
       CustomSearchView searchView = findSearchView();
       if(searchView != null) searchView.iconify(true);
    }

    @Override
    public void setNavigationIconTint(int color) {
        if (toolbar == null || navigationIconRes == null) return;

        // The drawable is reloaded from the stored resource and mutated before tinting, so the
        // tint stays on this copy and does not reach other drawables loaded from the same
        // resource.
        Drawable drawable = ContextCompat.getDrawable(host, navigationIconRes);
        if (drawable != null) {
            drawable.mutate();
            drawable.setTint(color);
            toolbar.setNavigationIcon(drawable);
        }
    }

    @Override
    public void setToolbarClickListener(View.OnClickListener clickListener) {
        if (toolbar != null) toolbar.setOnClickListener(clickListener);
    }

    @Override
    public MenuItem addMenuItemAt(MenuItemModel itemModel, int index) {
        // Only replaces an existing position, so index must be below the current menu size: with
        // three items, index 3 returns null and adds nothing. A text-only model becomes a search
        // item whose hint is the model's title.
        if (toolbar == null || toolbar.getMenu().size() <= index || itemModel == null) {
            return null;
        }
        if(itemModel.isTextOnly()){
            return addSearchMenuItem(itemModel.title, index);
        } else {
            return addMenuItem(itemModel.iconResId, itemModel.iconDrawable,
                    itemModel.enabled, itemModel.visible, index,
                    itemModel.clickListener);
        }
    }

    @Override
    public void setActionButtonBackground(int background) {
        if (toolbar == null) return;

        // Every ActionMenuView child, and each of its own children (the action buttons), gets the
        // background.
        for (int i = toolbar.getChildCount() - 1; i >= 0; i--) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ActionMenuView) {
                ActionMenuView amv = (ActionMenuView) child;
                for (int j = 0; j < amv.getChildCount(); j++) {
                    amv.getChildAt(j).setBackgroundResource(background);
                }
            }
        }
    }

    @Override
    public void setNavigationClickListener(View.OnClickListener clickListener) {
        // Always installs the default icon with the listener. Going through configureNavigation
        // also sets the insets and the title margin.
        setNavigationIconAndListener(getDefaultIconRes(), clickListener);
    }

    @Override
    public void setSubtitleColor(int color) {
        if (toolbar != null) toolbar.setSubtitleTextColor(color);
    }

    @Override
    public View getToolbarActionButton() {
        // The action button handed out is the bound text view, which may be null.
        return textView;
    }

    @Override
    public void setTitleOffset(int offset) {
        if (toolbar == null) return;
        toolbar.setTitleMarginStart(offset);
    }

    @Override
    public void setLeftOffset(int offset) {
        if (toolbar == null) return;
        // Sets the start inset relative to layout direction and keeps the current end inset.
        toolbar.setContentInsetsRelative(offset, toolbar.getContentInsetEnd());
    }

    @Override
    public void setTextViewVisible(boolean isVisible) {
        if (textView != null) textView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubtitleAndCenter(int subtitleRes, boolean center) {
        if (toolbar != null) {
            toolbar.setSubtitle(subtitleRes);
            toolbar.setSubtitleCentered(center);
        }
    }

    @Override
    public void setTextViewText(String text, View.OnClickListener listener) {
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            textView.setOnClickListener(listener);
        }
    }

    @Override
    public void setNavigationButtonMargin(int leftMargin) {
        if (toolbar == null) return;

        // The first ImageButton child is taken as the navigation button; only its start margin
        // changes.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                lp.setMarginStart(leftMargin);
                break;
            }
        }
    }

    /* ------------------------------------------------------------
     * Menu management
     * ------------------------------------------------------------ */

    @Override
    public ArrayList<MenuItemModel> getMenuItems() {
        // Returns a copy, so callers cannot add or remove models in this list; the model objects
        // themselves are shared.
        return new ArrayList<>(menuItems);
    }

    @Override
    public void setActionMenuPaddingEnd(int paddingEnd) {
        if (toolbar == null) return;

        // The last ActionMenuView child gets the given right padding, with its other paddings
        // kept.
        for (int i = toolbar.getChildCount() - 1; i >= 0; i--) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ActionMenuView) {
                ActionMenuView amv = (ActionMenuView) child;
                amv.setPadding(amv.getPaddingLeft(), amv.getPaddingTop(),
                        paddingEnd, amv.getPaddingBottom());
                break;
            }
        }
    }

    @Override
    public void setTitleRes(int titleRes) {
        if (toolbar != null) toolbar.setTitle(titleRes);
    }


    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public void clearSearchFocus() {
        View searchView = findSearchView();
        if (searchView != null)
            searchView.clearFocus();
    }

    @Override
    public void setNavigationIconAndListener(Integer navigationRes, View.OnClickListener clickListener) {
        if (toolbar != null) {
            configureNavigation(toolbar, navigationRes, clickListener);
        }
    }

    @Override
    public void setSubtitleRes(int subtitleRes) {
        if (toolbar != null) toolbar.setSubtitle(subtitleRes);
    }

    @Override
    public int getTopPadding() {
        // A container's measured height already includes the status-bar padding set in bindViews,
        // while a bare toolbar adds the inset to its own height. When neither view is bound, the
        // result stays 0.
        int topPadding = 0;
        boolean isAppBar = false;
        if (container != null) {
            topPadding = container.getMeasuredHeight();
            isAppBar = true;
        } else if (toolbar != null) {
            isAppBar = true;
            topPadding = toolbar.getMeasuredHeight() + getStatusBarHeight();
        }
        // Not measured yet: fall back to the default app bar height
        if (isAppBar && topPadding == 0) {
            // Example: with an unmeasured toolbar, an app-bar dimension of 168 px and a 72 px
            // inset, the result is 168 + 72 = 240.
            topPadding = host.getResources().getDimensionPixelSize(R.dimen.app_bar_content_height) +
                    getStatusBarHeight();
        }

        AppLogger.logDebugWithTag("FAB", "topPadding = " + topPadding);
        return topPadding;
    }

    @Override
    public void configureNavigation(MaterialToolbar toolbar, Integer navigationRes, View.OnClickListener clickListener) {
        if (toolbar != null) {
            // The resource is stored even when the passed toolbar is not the bound one, and a
            // later setNavigationIconTint tints the bound toolbar with it.
            navigationIconRes = navigationRes;
            // Null removes the icon. A real icon also zeroes the inset beside the navigation
            // button and puts the standard padding before the title. The click listener is set in
            // both cases.
            if (navigationRes == null) {
                toolbar.setNavigationIcon(null);
            } else {
                toolbar.setNavigationIcon(navigationRes);
                toolbar.setContentInsetStartWithNavigation(0);
                toolbar.setTitleMarginStart(host.getResources().getDimensionPixelSize(R.dimen.common_padding_default));
            }
            toolbar.setNavigationOnClickListener(clickListener);
        }
    }

    @Override
    public void bindToolbar(View topView, boolean statusBar, boolean colorApplied) {
        bindViews(topView, statusBar);
        // Unless the caller has already coloured the bar, the colour resource is resolved to a
        // colour value here, and setBackgroundColorRes paints the container and the toolbar with
        // it.
        if (!colorApplied){
            setBackgroundColorRes(ContextCompat.getColor(host, R.color.background_main));
        }
    }

    @Override
    public void tintMenuIcons(int color) {
        if (toolbar == null || toolbar.getMenu() == null || toolbar.getMenu().size() <= 0) return;

        Menu menu = toolbar.getMenu();
        // Each icon is mutated before tinting so the tint does not spread to other drawables from
        // the same resource; items without an icon are skipped.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable drawable = item.getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setTint(color);
                item.setIcon(drawable);
            }
        }
    }
    @Override
    public MenuItem addSearchMenuItem(String hint, Integer index) {
        if (toolbar == null) return null;
        Menu menu = toolbar.getMenu();
        MenuItem menuItem;

        if (index == null) {
            menuItem = menu.add(R.string.search_menu_title);
            // A model is appended at the end as well, so the list stays aligned with the menu.
            menuItems.add(new MenuItemModel(hint));

        } else {
            // The item already at that position is reused, so it keeps its place in the menu.
            if(menu.size() <= index) return null;
            menuItem = menu.getItem(index);
            menuItem.setTitle(R.string.search_menu_title);
            // Any earlier click listener is removed so it cannot consume the tap that expands the
            // search view.
            menuItem.setOnMenuItemClickListener(null);
            menuItem.setEnabled(true);
            menuItem.setVisible(true);
            // The model at the same position is replaced, which keeps the list aligned with the
            // menu.
            menuItems.set(index, new MenuItemModel(hint));
        }

        // Always shown as an action and collapsible, so the icon expands into the
        // ToolbarSearchView and can collapse back to the icon.
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        menuItem.setIcon(R.drawable.search_24_main);
        // Each call creates a new ToolbarSearchView, which carries the hint and is routed to the
        // search hooks.
        ToolbarSearchView searchView = new ToolbarSearchView(host);
        searchView.setQueryHint(hint);

        attachSearchListener(searchView);

        menuItem.setActionView(searchView);
        toolbar.setContentInsetStartWithNavigation(0);
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapse restores each menu item's visibility from its model.
                Menu menu = toolbar.getMenu();
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem menuItem = menu.getItem(i);
                    // Items past the end of the model list and search items (text-only models)
                    // always come back. Other items take their model's visible flag, so an item
                    // whose model says false stays hidden after the collapse.
                    menuItem.setVisible(i >= menuItems.size() || menuItems.get(i).isTextOnly()
                            || menuItems.get(i).visible);
                }
                View searchActionView = item.getActionView();
                if (searchActionView instanceof ToolbarSearchView){
                    ((ToolbarSearchView) searchActionView).onActionViewCollapsed();
                }
                // The subclass hook runs after visibility is restored and the view has collapsed.
                // The elevation then returns to 0 and the state hook reports false; returning true
                // lets the collapse go ahead.
                onSearchCollapsed();
                ViewCompat.setElevation(toolbar, (float)  0);
                onSearchStateChanged(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                Menu menu = toolbar.getMenu();
                // Every menu item is hidden while the search is open; the collapse listener
                // restores them from the models.
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem menuItem = menu.getItem(i);
                    menuItem.setVisible(false);
                }

                View searchActionView = item.getActionView();
                if (searchActionView instanceof ToolbarSearchView) {
                    ((ToolbarSearchView) searchActionView).onActionViewExpanded();
                }
                // The expanded bar gets the main background colour and elevation 10 before the
                // state hook reports true. Collapse sets the elevation back to 0 but leaves the
                // colour, and returning true lets the expansion go ahead.
                toolbar.setBackgroundColor(ContextCompat.getColor(host, R.color.background_main));
                ViewCompat.setElevation(toolbar, (float)  10);
                onSearchStateChanged(true);
                return true;
            }
        });
        return menuItem;
    }



    @Override
    public void setAppBarScrollTarget(int targetId) {
        // Only an AppBarLayout container supports lift-on-scroll; with any other container, or
        // none, nothing happens.
        if (container != null && container instanceof AppBarLayout) {
            ((AppBarLayout) container).setLiftOnScroll(true);
            ((AppBarLayout) container).setLiftOnScrollTargetViewId(targetId);
        }
    }

    @Override
    public String getSearchInput() {
        // Returns the query of the view that findSearchView picks, or null when there is none.
        android.widget.SearchView searchView = findSearchView();
        if (searchView != null) {
            return searchView.getQuery().toString();
        }
        return null;
    }

    @Override
    public void hideSearchInput() {
        // An attached view is cleared without submitting and loses focus. Otherwise the menu
        // search item is collapsed, which runs its collapse listener to restore the items and call
        // the hooks.
        if (searchView != null) {
            searchView.setQuery("", false);
            searchView.clearFocus();
        } else {
            MenuItem searchMenuItem = findSearchMenuItem();
            if (searchMenuItem != null) {
                searchMenuItem.collapseActionView();
            }
        }
    }



    @Override
    public void setTitleSpannable(SpannableString name) {
        if(toolbar != null) toolbar.setTitle(name);
    }

    @Override
    public void setNavigationIconRes(int navigationRes) {
        if(toolbar != null ){
            // Records the resource for setNavigationIconTint. Unlike configureNavigation, it
            // leaves the listener, insets and title margin as they are.
            navigationIconRes = navigationRes;
            toolbar.setNavigationIcon(navigationRes);
        }
    }

    @Override
    public View getTopView() {
        // Returns the container when bound, otherwise the toolbar; either may be null.
        return container == null ? toolbar : container;
    }

    @Override
    public void setTextViewEnabled(boolean isEnabled) {
        if (textView != null) textView.setEnabled(isEnabled);
    }

    @Override
    public void setMenuItems(List<MenuItemModel> itemModels) {
        if (toolbar == null) {
            return;
        }
        // The menu and the models are cleared together, then rebuilt in order through the add
        // methods with a null index, so each model is appended beside its item. A null list leaves
        // an empty menu.
        toolbar.getMenu().clear();
        menuItems.clear();
        if (itemModels == null) return;
        for (MenuItemModel itemModel : itemModels) {
            // Text-only models become search items whose hint is the model's title.
            if(itemModel.isTextOnly()){
                addSearchMenuItem(itemModel.title,
                        null);
            } else {
                addMenuItem(itemModel.iconResId, itemModel.iconDrawable,
                        itemModel.enabled, itemModel.visible, null,
                        itemModel.clickListener);
            }
        }
    }

    @Override
    public void onDestroyView(){
        // Only the view references are dropped; the attached search view, the models and the
        // stored icon resources stay.
        container = null;
        toolbar = null;
        textView = null;
    }

    @Override
    public void onResume() {
        // Only a menu search item counts as expanded here; an attached search view is not checked.
        if(isSearchExpanded()) {
            clearSearchFocus();
        }
    }

    @Override
    public void setTitleClickListener(View.OnClickListener clickListener) {
        // Acts only when a title is set. The first TextView child of the toolbar gets the
        // listener.
        if (toolbar == null || TextUtils.isEmpty(toolbar.getTitle())) return;

        int childCount = toolbar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                child.setOnClickListener(clickListener);
                return;
            }
        }
    }

    @Override
    public void setBackgroundColorRes(Integer colorRes) {
        // The argument is used as a colour value, which is what bindToolbar passes, and both views
        // receive it.
        if (container != null) container.setBackgroundColor(colorRes);
        if (toolbar != null) toolbar.setBackgroundColor(colorRes);
    }

    @Override
    public void setSearchInput(String text, boolean submit) {
        // An attached view always takes the text, while a menu search view takes it only while its
        // item is expanded. With submit set to true, SearchView also reports the query as
        // submitted, which reaches onSearchSubmitted.
        if (searchView != null) {
            searchView.setQuery(text, submit);
        } else {
            if(isSearchExpanded()){
                android.widget.SearchView searchView = findSearchView();
                if (searchView != null) {
                    searchView.setQuery(text, submit);
                }
            }
        }
    }


    @Override
    public void setToolbarSubtitle(String subtitle) {
        if (toolbar != null) toolbar.setSubtitle(subtitle);
    }

    @Override
    public void showSearch(boolean expand, String searchText) {
        // With an attached view, the text is set without submitting and the view requests focus.
        // Otherwise the menu item is expanded first, which runs the expand listener, and then its
        // ToolbarSearchView gets the text.
        if (searchView != null) {
            searchView.setQuery(searchText, false);
            searchView.requestFocus();
        } else {
            MenuItem menuItem = findSearchMenuItem();
            if(menuItem != null) {
                menuItem.expandActionView();
                View testView = menuItem.getActionView();
                if (testView instanceof ToolbarSearchView) {
                    ToolbarSearchView searchView = (ToolbarSearchView) testView;
                    searchView.setQuery(searchText, false);
                }
            }
        }
    }

    @Override
    public void attachSearchView(CustomSearchView searchView) {
        // Later lookups use this view before any menu search view, and its events go to the same
        // hooks.
        this.searchView = searchView;
        attachSearchListener(searchView);
    }

    @Override
    public void setNavigationButtonBackground(int background) {
        if (toolbar == null) return;

        // The first ImageButton child is taken as the navigation button.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.setBackgroundResource(background);
                break;
            }
        }
    }

    @Override
    public boolean isSearchExpanded() {
        MenuItem menuItem = findSearchMenuItem();
        // Only the menu search item's expanded state counts.
        return (menuItem != null && menuItem.isActionViewExpanded());
    }

    @Override
    public void setTitleTextColor(int color) {
        if (toolbar != null) toolbar.setTitleTextColor(color);
    }

    @Override
    public void setContainerVisibility(int visibility) {
        if(container != null) container.setVisibility(visibility);
        // Both views get the visibility, since the toolbar can stand alone without a container.
        if(toolbar != null) toolbar.setVisibility(visibility);
    }

    @Override
    public MenuItem addMenuItem(int iconRes, Drawable iconDrawable, boolean enabled, boolean visible, Integer index, MenuItem.OnMenuItemClickListener clickListener) {
        if (toolbar == null) return null;
        MenuItem menuItem;

        // Appending adds a model built from the drawable when one is given, otherwise from the
        // resource, which keeps menuItems aligned with the menu.
        if (index == null) {
            menuItem = toolbar.getMenu().add("");
            if (iconDrawable == null) {
                menuItems.add(new MenuItemModel(iconRes, enabled, visible, clickListener));
            } else {
                menuItems.add(new MenuItemModel(iconDrawable, enabled, visible, clickListener));
            }

        } else {
            // Replacement reuses the item at that position, which must exist already.
            if(toolbar.getMenu().size() <= index){
                return null;
            }

            menuItem = toolbar.getMenu().getItem(index);
            // The reused item loses its title, action view and expand listener, so an item that
            // was a search item becomes a plain action button.
            menuItem.setTitle("");
            menuItem.setActionView((View) null);
            menuItem.setOnActionExpandListener(null);

            if (iconDrawable == null) {
                menuItems.set(index, new MenuItemModel(iconRes, enabled, visible, clickListener));
            } else {
                menuItems.set(index, new MenuItemModel(iconDrawable, enabled, visible, clickListener));
            }
        }

        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // A drawable, when given, is used for the icon instead of the resource id.
        if(iconDrawable == null){
            menuItem.setIcon(iconRes);
        } else {
            menuItem.setIcon(iconDrawable);
        }

        // The listener and the enabled and visible state are applied on both the append path and
        // the replace path.
        menuItem.setOnMenuItemClickListener(clickListener);
        menuItem.setEnabled(enabled);
        menuItem.setVisible(visible);
        return menuItem;
    }
}
