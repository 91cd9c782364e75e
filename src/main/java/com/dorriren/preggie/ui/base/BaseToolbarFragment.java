/*
 * Fragment base that hands all toolbar work to an injected ToolbarHost and forwards the host's
 * toolbar events to overridable hooks. toolbarManager must be set, as ToolbarInjector does, before
 * any method here runs, because each one dereferences it without a check. One of the init toolbar
 * methods binds the toolbar inside the fragment's root view and subscribes to the keyboard,
 * search-expansion, search-submit and search-text streams, adding them to the parent's
 * compositeDisposable. onResume notifies the host before the parent does, and onDestroyView
 * releases the host's toolbar when it still belongs to this fragment.
 */
package com.dorriren.preggie.ui.base;

import com.dorriren.preggie.ui.base.ToolbarHost;

import searchview.CustomSearchView;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseToolbarFragment extends BaseMvpFragment implements ToolbarSearchView2 {

    /**
     * Public so ToolbarInjector can assign it from outside the class hierarchy.
     */
    public ToolbarHost toolbarManager;
    public static final int ANIMATION_DURATION_DRAWABLE_CHANGE = 200;

    /**
     * Adds the search item with no background icon.
     */
    protected MenuItem addSearchMenuButton(final String hint) {
        return addSearchMenuButton(hint, null);
    }

    protected MenuItem addSearchMenuButton(final String hint, final Integer backgroundIcon) {
        return toolbarManager.addSearchMenuItem(hint, backgroundIcon);
    }

    /**
     * Clicks go to onBackButtonClicked and then onToolbarBackButtonPressed, which subclasses can
     * override to change only the toolbar's back action.
     */
    protected void addToolbarBackButton() {
        toolbarManager.setNavigationClickListener(this::onBackButtonClicked);
    }

    /**
     * Defaults: text resource 0, no drawable, badge enabled and shown, no counter.
     */
    protected MenuItem createAndAddToolbarMenuButton(int iconResId, OnMenuItemClickListener menuItemClickListener) {
        return createAndAddToolbarMenuButton(iconResId, null, true, true, null, menuItemClickListener);
    }

    protected MenuItem createAndAddToolbarMenuButton(@DrawableRes int iconResId, boolean hasBadge, boolean showBadge,
                                                     Integer badgeCounter, OnMenuItemClickListener menuItemClickListener) {
        return createAndAddToolbarMenuButton(iconResId, null, hasBadge, showBadge, badgeCounter, menuItemClickListener);
    }

    /**
     * Drawable variants pass 0 as the text resource so the host uses the drawable.
     */
    protected MenuItem createAndAddToolbarMenuButton(@NonNull Drawable logo, OnMenuItemClickListener menuItemClickListener) {
        return createAndAddToolbarMenuButton(0, logo, true, true, null, menuItemClickListener);
    }

    protected MenuItem createAndAddToolbarMenuButton(@NonNull Drawable logo, boolean hasBadge, boolean showBadge,
                                                     Integer badgeCounter, OnMenuItemClickListener menuItemClickListener) {
        return createAndAddToolbarMenuButton(0, logo, hasBadge, showBadge, badgeCounter, menuItemClickListener);
    }

    /**
     * Every overload above ends here and delegates to the host's addMenuItem.
     */
    protected MenuItem createAndAddToolbarMenuButton(@StringRes int textResId, Drawable logoResId, boolean hasBadge,
                                                     boolean showBadge, Integer badgeCounter, OnMenuItemClickListener menuItemClickListener) {
        return toolbarManager.addMenuItem(textResId, logoResId, hasBadge, showBadge, badgeCounter, menuItemClickListener);
    }

    protected void setToolbarTextButtonVisible(boolean visible) {
        toolbarManager.setTextViewVisible(visible);
    }

    protected void setToolbarTextButtonClickListener(OnClickListener onClickListener) {
        toolbarManager.setTextViewClickListener(onClickListener);
    }

    protected void setToolbarTextButtonEnabled(boolean enabled) {
        toolbarManager.setTextViewEnabled(enabled);
    }

    protected void addToolbarScrollingBehavior(int scrollingBehavior) {
        toolbarManager.setAppBarScrollTarget(scrollingBehavior);
    }

    protected void addToolbarTextButton(String title, OnClickListener onClickListener) {
        toolbarManager.setTextViewText(title, onClickListener);
    }

    /**
     * Uses the toolbar the host has already bound; the overload below configures a toolbar passed
     * in by the caller.
     */
    protected void setToolbarLeftButton(@DrawableRes Integer drawableRes, View.OnClickListener onClickListener) {
        toolbarManager.setNavigationIconAndListener(drawableRes, onClickListener);
    }

    protected void setToolbarLeftButton(MaterialToolbar toolbar, Integer drawableRes, View.OnClickListener onClickListener) {
        toolbarManager.configureNavigation(toolbar, drawableRes, onClickListener);
    }

    protected void setToolbarLeftButtonBackground(int backgroundResId) {
        toolbarManager.setNavigationButtonBackground(backgroundResId);
    }

    protected void setToolbarTitleTextColor(int color) {
        toolbarManager.setTitleTextColor(color);
    }

    protected void setToolbarSubtitleTextColor(int color) {
        toolbarManager.setSubtitleColor(color);
    }

    protected void setToolbarColor(Integer color) {
        toolbarManager.setBackgroundColorRes(color);
    }

    protected void setToolbarMenuItemsBackground(int id) {
        toolbarManager.setActionButtonBackground(id);
    }

    protected void setToolbarMenuIconTint(int color) {
        toolbarManager.tintMenuIcons(color);
    }

    protected void setToolbarNewMenuItems(List<MenuItemModel> newMenuItems) {
        toolbarManager.setMenuItems(newMenuItems);
    }

    protected ArrayList<MenuItemModel> getMenuItems() {
        return toolbarManager.getMenuItems();
    }

    protected void setToolbarIcon(int iconResId) {
        toolbarManager.setNavigationIconRes(iconResId);
    }

    protected void setToolbarIconTint(int color) {
        toolbarManager.setNavigationIconTint(color);
    }

    /**
     * Inserts the item at the given position instead of appending it.
     */
    protected MenuItem setToolbarMenuItem(@NonNull MenuItemModel menuItem, int menuItemLoc) {
        return toolbarManager.addMenuItemAt(menuItem, menuItemLoc);
    }

    protected void setToolbarClickListener(OnClickListener onClickListener) {
        toolbarManager.setToolbarClickListener(onClickListener);
    }

    protected void setToolbarTitleClickListener(OnClickListener onClickListener) {
        toolbarManager.setTitleClickListener(onClickListener);
    }

    public void setToolbarSubtitleClickListener(OnClickListener onClickListener) {
        toolbarManager.setSubtitleClickListener(onClickListener);
    }

    public void setToolbarSubtitle(String subtitle) {
        toolbarManager.setToolbarSubtitle(subtitle);
    }

    public void setToolbarSubtitle(@StringRes int subtitleResId) {
        toolbarManager.setSubtitleRes(subtitleResId);
    }

    public View getToolbarView() {
        return toolbarManager.getToolbar();
    }

    /**
     * Opaque toolbar, with the back button only when asked.
     */
    protected void initDefaultToolbar(@NonNull View rootView, boolean hasBackButton) {
        setupToolbar(rootView, hasBackButton, false);
    }

    /**
     * Opaque toolbar with a back button.
     */
    protected void initDefaultToolbar(@NonNull View rootView) {
        setupToolbar(rootView, true, false);
    }

    /**
     * Transparent toolbar with a back button.
     */
    public void initTransparentToolbar(@NonNull View rootView) {
        setupToolbar(rootView, true, true);
    }

    /**
     * Init toolbar and subscribe to its events
     */
    private void setupToolbar(@NonNull View rootView, boolean hasBackButton, boolean isTransparent) {
        toolbarManager.bindToolbar(rootView, hasBackButton, isTransparent);
        compositeDisposable.add(toolbarManager.hideKeyboardRequests().onTerminateDetach().subscribe(this::onKeyboardHideRequested,
                throwable -> throwable.printStackTrace()));
        compositeDisposable.add(toolbarManager.searchExpandedChanges().onTerminateDetach().subscribe(this::onSearchExpandedChanged,
                throwable -> throwable.printStackTrace()));
        compositeDisposable.add(toolbarManager.searchSubmitRequests().onTerminateDetach().subscribe(this::doOnSearchPressed,
                throwable -> throwable.printStackTrace()));
        compositeDisposable.add(toolbarManager.searchInputChanges().onTerminateDetach().subscribe(this::onSearchInputChanged,
                throwable -> throwable.printStackTrace()));
    }

    public void setToolbarTitle(int titleResId) {
        toolbarManager.setTitleRes(titleResId);
    }

    @Override
    public void setToolbarTitle(String title) {
        toolbarManager.setToolbarTitle(title);
    }

    @Override
    public void setToolbarTitle(final int titleResId, final boolean expandToolbar) {
        toolbarManager.setToolbarTitle(titleResId, expandToolbar);
    }

    public void setToolbarTitle(SpannableString title) {
        toolbarManager.setTitleSpannable(title);
    }

    protected void setToolbarVisibility(int visibility) {
        toolbarManager.setContainerVisibility(visibility);
    }

    /**
     * The host is resumed before the parent's onResume runs.
     */
    @Override
    public void onResume() {
        toolbarManager.onResume();
        super.onResume();
    }

    public boolean isSearchViewExpanded() {
        return toolbarManager.isSearchExpanded();
    }

    /**
     * Maps the expansion flag to one of the two hooks, and never to both.
     */
    private void onSearchExpandedChanged(Boolean isExpanded) {
        if (isExpanded) {
            onSearchViewExpanded();
            return;
        }
        onSearchViewCollapsed();
    }

    protected void clearSearchFocus() {
        toolbarManager.clearSearchFocus();
    }

    /**
     * Collapses the search view through the host's iconifySearch.
     */
    public void clearSearchInput() {
        toolbarManager.iconifySearch();
    }

    @Override
    public void hideSearchInput() {
        toolbarManager.hideSearchInput();
    }

    @Override
    public void setSearchInput(final String queryText, boolean submit) {
        toolbarManager.setSearchInput(queryText, submit);
    }

    @Override
    public String getSearchInput() {
        return toolbarManager.getSearchInput();
    }

    /**
     * The default submit only hides the keyboard; overrides should call super to keep that.
     */
    public void doOnSearchPressed(String query) {
        hideKeyboard();
    }

    /**
     * Hook for each change of the search text; does nothing unless overridden.
     */
    public void onSearchInputChanged(String query) {
    }

    public void onSearchViewCollapsed() {
    }

    public void onSearchViewExpanded() {
    }

    /**
     * Only the top padding changes, taken from the host so the error view starts below the
     * toolbar; the other paddings stay as they are.
     */
    @Override
    protected void configureErrorContainer(@NonNull FrameLayout errorContainer) {
        errorContainer.setPadding(errorContainer.getPaddingLeft(), toolbarManager.getTopPadding(),
                errorContainer.getPaddingRight(), errorContainer.getPaddingBottom());
    }

    /**
     * The event carries no data; any emission just hides the keyboard.
     */
    private void onKeyboardHideRequested(kotlin.Unit event) {
        hideKeyboard();
    }

    private void onBackButtonClicked(View view) {
        onToolbarBackButtonPressed();
    }

    protected void onToolbarBackButtonPressed() {
        onBackPressed();
    }

    /**
     * With no view left, the toolbar is released without the ownership check.
     */
    @Override
    public void onDestroyView() {
        // The toolbar is released before the base view teardown; the activity's screens share one
        // toolbar manager, so only while it still holds this screen's toolbar.
        if (getView() == null || toolbarManager.getToolbar() == getView().findViewById(com.dorriren.preggie.R.id.toolbar)) toolbarManager.onDestroyView();
        super.onDestroyView();
    }

    /**
     * Hands a custom search view to the host, which then drives search through it.
     */
    protected void initCustomSearchView(CustomSearchView customSearchView) {
        toolbarManager.attachSearchView(customSearchView);
    }

    @Override
    public void showSearch(final boolean enable, final String initialQuery) {
        toolbarManager.showSearch(enable, initialQuery);
    }
}
