/*
 * Drives the collections tab screen. It tracks the selected tab and a multi-select mode with a
 * count of selected posts, and turns them into toolbar titles, icons and menu actions on the
 * attached CollectionsView. Toolbar and menu clicks become EventBus events (create, edit, delete,
 * share, multi-select mode) for other parts of the screen to act on, while PostSelectionEvent and
 * ExitSelectModeEvent come back through EventBus to update the count or end selection. The
 * fragment calls setSelectedTab in onCreate and then bindView, which restores saved state and
 * pushes the tab to the view; onPageSelected afterwards rebuilds the toolbar for each new page.
 * Tab changes and the screen name go to the analytics tracker.
 */
package app.collections;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.MenuItemModel;
import com.dorriren.preggie.util.DimensionUtils;

import events.CreateCollectionEvent;
import events.DeleteEvent;
import events.EditEvent;
import events.ExitSelectModeEvent;
import events.MultiSelectModeEvent;
import events.ShareEvent;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import selection.PostSelectionEvent;

public class MyCollectionsPresenter extends BasePresenter implements CollectionsPresenter {

    /**
     * Receives the tab-change actions and the screen name.
     */
    private final AnalyticsTracker analytics;

    public MyCollectionsPresenter(DeeplinkHandler deeplinkHandler,
                                  UserRepository userRepository,
                                  DimensionUtils dimensionUtils,
                                  AnalyticsTracker analytics) {
        super(deeplinkHandler, userRepository, dimensionUtils);
        this.analytics = analytics;
    }

    private void onCancelClick(View v) {
        onCancelSelection();
    }

    /**
     * Menu click handlers return true to mark the click as handled.
     */
    private boolean onDeleteMenuItem(MenuItem m) {
        requestDelete();
        return true;
    }

    private boolean onShareMenuItem(MenuItem m) {
        requestShare();
        return true;
    }

    private boolean onSelectModeMenuItem(MenuItem m) {
        enterMultiSelectMode();
        return true;
    }

    // ====================

    private final static String SAVED_MY_IS_MULTI_SELECT = "saved_my_is_multiselect_mode_enabled";
    private final static String SAVED_MY_SELECTED_TAB = "saved_my_selected_tab";

    /**
     * -1 means no tab has been chosen yet; bindView turns it into tab 1.
     */
    private int selectedTab = -1;
    private boolean isMultiSelect;
    /**
     * Number of selected posts, changed only by PostSelectionEvent and reset to 0 whenever
     * multi-select ends.
     */
    private int selectedCount;

    /**
     * Order matters: the title and menu enabling are set first, then updateToolbar replaces the
     * toolbar actions and title for the current tab, then the view animates its colors, and
     * finally MultiSelectModeEvent tells listeners the new mode. Calling it with false while
     * already off still resets the count and posts the event.
     */
    private void setMultiSelectMode(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;

        if (!this.isMultiSelect) {
            selectedCount = 0;
            ((CollectionsView) getAttachedView()).setTitle(appResources.getString(2131953439));
        } else {
            ((CollectionsView) getAttachedView()).setTitleCount(selectedCount);
        }

        // With nothing selected yet, the menu starts disabled.
        if (isMultiSelect) {
            ((CollectionsView) getAttachedView()).setMenuItemsEnabled(selectedCount > 0);
        }

        updateToolbar();
        ((CollectionsView) getAttachedView()).setMultiSelectMode(this.isMultiSelect, true);

        EventBus.getDefault().post(new MultiSelectModeEvent(isMultiSelect));
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PostSelectionEvent event) {
        // Null events and events without an item are ignored.
        if (event == null || event.item == null) return;

        // Used for keeping track of collections selected
        if (event.item instanceof BasePost) {
            // Each selected post adds one and each deselected post subtracts one, so selecting two
            // posts and clearing one leaves 1, which keeps the menu enabled. Items that are not a
            // BasePost leave the count unchanged but still refresh the title.
            if (((BasePost) event.item).isSelected) {
                ++selectedCount;
            } else {
                --selectedCount;
            }
        }

        // Modify toolbar title
        ((CollectionsView) getAttachedView()).setTitleCount(selectedCount);
        ((CollectionsView) getAttachedView()).setMenuItemsEnabled(selectedCount > 0);
    }

    /**
     * Any ExitSelectModeEvent posted on EventBus ends multi-select through the same path as the
     * cancel button.
     */
    @Subscribe
    public void onEvent(ExitSelectModeEvent event) {
        setMultiSelectMode(false);
    }

    /**
     * Builds a fresh set of actions from selectedTab and isMultiSelect. Tab 0 normally offers add
     * and select, or in multi-select delete and share with a cancel button and a count title. Tab
     * 1 offers add and edit, and tab 2 or any other value gets only the back button. isMultiSelect
     * changes the layout for tab 0 alone.
     */
    private void updateToolbar() {
        String title;
        final View.OnClickListener llistener;
        final ArrayList<MenuItemModel> menuItems = new ArrayList<>();
        // Every case except tab 0 in multi-select keeps this default left icon.
        int leftIcon = 2131231330;

        // Built up front and used by the normal layouts of tabs 0 and 1.
        final MenuItemModel menuAdd = new MenuItemModel(2131231355, true, true, this::onAddMenuItem);

        switch (selectedTab) {
            case 0:
                if (isMultiSelect) {
                    leftIcon = 2131231336;
                    // Contextual toolbar with 2 actions
                    llistener = this::onCancelClick;
                    title = appResources.getFormattedString(2131951934, selectedCount);

                    final MenuItemModel menuDelete = new MenuItemModel(2131231537, false, true, this::onDeleteMenuItem);
                    menuItems.add(menuDelete);

                    final MenuItemModel menuShare = new MenuItemModel(2131231540, false, true, this::onShareMenuItem);
                    menuItems.add(menuShare);
                } else {
                    // Normal toolbar
                    llistener = this::onBackClicked;
                    title = appResources.getString(2131953439);

                    // Normal actions: add, on-select
                    menuItems.add(menuAdd);

                    final MenuItemModel menuSelect = new MenuItemModel(2131231333,
                            true,
                            true,
                            this::onSelectModeMenuItem);
                    menuItems.add(menuSelect);
                }
                break;
            case 1:
                llistener = this::onBackClicked;
                title = appResources.getString(2131953439);

                // Normal actions: add, edit
                menuItems.add(menuAdd);

                final MenuItemModel menuEdit = new MenuItemModel(2131231353, true, true, this::onEditMenuItem);
                menuItems.add(menuEdit);
                break;
            case 2:
                llistener = this::onBackClicked;
                title = appResources.getString(2131953439);
                break;
            default:
                llistener = this::onBackClicked;
                title = appResources.getString(2131953439);
                break;
        }

        // With no view attached, the actions are dropped and appear only on a later call.
        if (getAttachedView() != null) {
            ((CollectionsView) getAttachedView()).setToolbarActions(leftIcon, llistener, title, menuItems);
        }
    }

    private void onCreateClicked() {
        EventBus.getDefault().post(new CreateCollectionEvent());
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private boolean onAddMenuItem(MenuItem m) {
        onCreateClicked();
        return true;
    }

    private boolean onEditMenuItem(MenuItem m) {
        requestEdit();
        return true;
    }

    public void requestEdit() {
        EventBus.getDefault().post(new EditEvent());
    }

    public void onCancelSelection() {
        setMultiSelectMode(false);
    }

    public void requestShare() {
        EventBus.getDefault().post(new ShareEvent());
    }

    public void enterMultiSelectMode() {
        setMultiSelectMode(true);
    }

    /**
     * Always reports the back press as handled after finishing the view.
     */
    @Override
    public boolean onBackPressed() {
        ((CollectionsView) getAttachedView()).finish();
        return true;
    }

    public void requestDelete() {
        EventBus.getDefault().post(new DeleteEvent());
    }

    @Override
    public String getLogCallerName() {
        return appResources.getString(2131953335);
    }

    @Override
    public void trackTabChange(boolean fromTabClick) {
        final HashMap<String, String> params = new HashMap<>();
        // Records whether the change came from a tab tap or a page swipe.
        params.put("change_screen", fromTabClick ? "tap" : "swipe");
        analytics.sendUIActionToAnalytics("SCREEN_COLLECTIONS_LIST_MY", params);
    }

    @Override
    public void setSelectedTab(int id) {
        // Overwritten by bindView when saved state exists.
        selectedTab = id;
    }

    @Override
    public void onPageSelected(int position) {
        // Exit multi-select mode when tab changed
        if (isMultiSelect) setMultiSelectMode(false);

        // Leaving multi-select above also rebuilt the toolbar for the old tab; the call below
        // rebuilds it for the new one.
        selectedTab = position;
        updateToolbar();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are read back in bindView.
        outState.putBoolean(SAVED_MY_IS_MULTI_SELECT, isMultiSelect);
        outState.putInt(SAVED_MY_SELECTED_TAB, selectedTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void bindView(CollectionsView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        if (savedInstanceState != null) {
            // The tab is restored first so that setMultiSelectMode builds the toolbar for the
            // saved tab; restoring false also resets the count and posts the mode event.
            selectedTab = savedInstanceState.getInt(SAVED_MY_SELECTED_TAB);
            setMultiSelectMode(savedInstanceState.getBoolean(SAVED_MY_IS_MULTI_SELECT));
        }

        // Without a tab from onCreate or from saved state, the screen opens on tab 1.
        if (selectedTab == -1) selectedTab = 1;
        ((CollectionsView) getAttachedView()).selectTab(selectedTab);

        updateToolbar();
        sendScreenNameToAnalytics();
    }

    @Override
    public void sendScreenNameToAnalytics() {
        super.sendScreenNameToAnalytics();
        // After the base class's reporting, this screen's own name is also sent to the tracker.
        analytics.sendScreenNameToAnalytics("COLLECTIONS_LIST_MY");
    }
}
