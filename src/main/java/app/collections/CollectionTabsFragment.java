/*
 * Hosts three pages of bookmark lists in a ViewPager2 with a TabLayout, and acts as the view for a
 * CollectionsPresenter that controls the toolbar and the selected tab. onCreate turns the tab-name
 * argument into a page index for the presenter. onViewCreated builds the pager, links it to the
 * tabs, registers the listeners and then binds the presenter, which calls back into selectTab.
 * Without a saved map, every page starts disabled until its tab is first selected; saveSelectedTab
 * then enables the page in the adapter and stores the map in the arguments, so a rebuilt view
 * keeps it. The tab and page listeners share flags so that each change is reported once, as either
 * a tap or a swipe.
 */
package app.collections;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.transition.TransitionSet;
import androidx.transition.TransitionManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import animation.ColorAnimations;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.MenuItemModel;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenFragment;
import com.dorriren.preggie.ui.base.ScreenMarker2;

import java.util.ArrayList;
import java.util.HashMap;

import app.datastore.BundleExtras;

/**
 * Shows tabs
 */

@SuppressWarnings("WeakerAccess")
public class CollectionTabsFragment extends Hilt_AppFragment implements CollectionsView, ScreenMarker2 {
    /**
     * Set by the injection that runs in onAttach, so it is already non-null when onCreate calls
     * it.
     */
    public CollectionsPresenter presenter;

    @Override
    public int getLayoutResId() {
        return 2131558647;
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(2131952651);
    }

    // Use if specific tab required on-start
    public static CollectionTabsFragment newInstanceForTab(String tabArgument) {
        // onCreate reads this name back and turns it into a page index.
        final Bundle args = new Bundle();
        args.putString("argument_tab_name", tabArgument);
        final CollectionTabsFragment fragment = new CollectionTabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no arguments, onCreate falls back to tab 1 and onViewCreated falls back to a map with
     * all pages disabled.
     */
    public static CollectionTabsFragment newInstance() {
        return new CollectionTabsFragment();
    }

    @Nullable
    @Override
    public ScreenFragment getTopChildFragmentOrItself() {
        return BundleExtras.findTopChildFragment(this);
    }

    // =========================

    private static class CollectionsPagerAdapter extends FragmentStateAdapter {
        /**
         * Holds the current id of each of the three pages, indexed by position. containsItem uses
         * it to tell FragmentStateAdapter which kept fragments are still valid, and getItemId
         * refreshes an entry each time the adapter asks for it.
         */
        private final ArrayList<Long> itemIds = new ArrayList<>();
        /**
         * Maps page position to an enabled flag, and a position with no entry counts as enabled.
         * saveSelectedTab reads this map directly to store it in the arguments.
         */
        private HashMap<Integer, Boolean> tabEnabledMap;

        public CollectionsPagerAdapter(Fragment f, HashMap<Integer, Boolean> tabEnabledMap) {
            super(f);

            // A null or empty map means no tab has been selected yet, so all three pages start
            // disabled.
            HashMap<Integer, Boolean> tabEnabledMapFinal = tabEnabledMap != null ? tabEnabledMap : new HashMap<>();
            if (tabEnabledMapFinal.isEmpty()) {
                tabEnabledMapFinal.put(0, false);
                tabEnabledMapFinal.put(1, false);
                tabEnabledMapFinal.put(2, false);
            }

            // The map is copied so that enableTab never writes into the map taken from the
            // arguments.
            this.tabEnabledMap = new HashMap<>(tabEnabledMapFinal);
            // The list is filled once here so that getItemId can later call set(position, ...) on
            // a slot that already exists.
            itemIds.add(0, computeItemId(0));
            itemIds.add(1, computeItemId(1));
            itemIds.add(2, computeItemId(2));
        }

        /**
         * Gives each page one id while disabled and another while enabled, so enabling a page
         * changes its id and FragmentStateAdapter builds a new fragment for it. Position 0 yields
         * 0 or 10, position 1 yields 1 or 21, and position 2 yields 2 or 32; none of the six
         * values collide.
         */
        private long computeItemId(int id) {
            int hash;
            switch (id) {
                case 0: hash = 10; break;
                case 2: hash = 30; break;
                case 1:
                default: hash = 20;
            }

            return id + (isTabEnabled(id) ? hash : 0);
        }

        public boolean isTabEnabled(int position) {
            return !tabEnabledMap.containsKey(position) || tabEnabledMap.get(position);
        }

        /**
         * Only ever switches a page on; nothing in this class switches one off again. The new id
         * takes effect the next time getItemId is queried, for example after notifyItemChanged.
         */
        public void enableTab(int position) {
            tabEnabledMap.put(position, true);
        }

        @Override
        public boolean containsItem(long itemId) {
            // An id missing from the list, such as a page's old disabled id after it is enabled,
            // makes the adapter drop the fragment kept for it.
            return itemIds.contains(itemId);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // A page receives its enabled flag only at creation. A later change reaches it through
            // the id change, which recreates the page, not through an update.
            return new BookmarkListFragment().newInstance(position, isTabEnabled(position));
        }

        @Override
        public int getItemCount() {
            return 3;
        }

        @Override
        public long getItemId(int position) {
            // The id is recomputed rather than cached, and the result is recorded so that
            // containsItem agrees with the id just reported.
            final long id = computeItemId(position);
            itemIds.set(position, id);
            return id;
        }
    }

    // =======================

    private ViewPager2 viewPager;
    private TabLayout tabLayout;

    private CollectionsPagerAdapter pagerAdapter;
    /**
     * Stays false until selectTab applies the presenter's tab, so page selections that arrive
     * earlier are not passed to the presenter.
     */
    private boolean tabSelectionSynced;
    /**
     * True while the pager reports a nonzero scroll offset; it tells onTabSelected that a tab
     * change comes from a swipe.
     */
    private boolean userScrolling = false;
    /**
     * Set by a tab tap so that the pager settling on that page does not report a second,
     * swipe-type change.
     */
    private boolean skipPageChange = false;
    /**
     * The last page counted for analytics. Starting at -1 makes the first settled page count as a
     * change, unless a tap came first.
     */
    private int lastTabPosition = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int selectedTabId;

        BaseBundle args = getArguments();
        if (args != null) {
            final String tabArgument = args.getString("argument_tab_name");

            // Maps the tab-name argument to a page: "recent_bookmarks" gives 0, "subscriptions"
            // gives 2, and any other value, or no arguments at all, gives 1.
            if (TextUtils.equals(tabArgument, "recent_bookmarks")) {
                selectedTabId = 0;
            } else if (TextUtils.equals(tabArgument, "subscriptions")) {
                selectedTabId = 2;
            } else {
                selectedTabId = 1;
            }
        } else {
            selectedTabId = 1;
        }

        // This only records the index; the pager moves later, when bindView hands the index back
        // through selectTab.
        presenter.setSelectedTab(selectedTabId);
    }

    @Override
    public void onDestroyView() {
        // Once the view references are null, saveSelectedTab and selectTabSilently skip their work
        // after the view is gone.
        tabLayout = null;
        viewPager = null;
        pagerAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.pager);
        HashMap<Integer, Boolean> enabledMap = null;

        Bundle bundle = getArguments();
        // A map saved by saveSelectedTab before the view was last destroyed restores which pages
        // were already enabled.
        if (bundle != null) enabledMap = (HashMap<Integer, Boolean>) bundle.getSerializable("ARGUMENT_NEED_LOAD_MAP");

        pagerAdapter = new CollectionsPagerAdapter(this, enabledMap);
        viewPager.setAdapter(pagerAdapter);

        // The mediator creates the three tabs and titles them through setTabTitle. attach must
        // come after setAdapter, because the mediator reads the adapter when it attaches.
        final TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout,
                viewPager,
                CollectionTabsFragment.this::setTabTitle);
        tabLayoutMediator.attach();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every selection, whether tapped, swiped or set in code, enables that page and
                // saves the map.
                saveSelectedTab(tab.getPosition());

                // A change outside a swipe counts as a tap: it is tracked here, and skipPageChange
                // stops onPageScrolled from tracking it again. Example: on page 1 the user taps
                // tab 2, so a tap is tracked and lastTabPosition becomes 2; when the pager comes
                // to rest on 2, the flag is simply cleared.
                if (!userScrolling) {
                    skipPageChange = true;
                    lastTabPosition = tab.getPosition();
                    presenter.trackTabChange(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A zero offset means the pager is at rest on a page. Example: a swipe from page 1
                // to page 0 sets userScrolling on the way, so the tab selection it causes is not
                // counted as a tap. At rest on 0, which differs from lastTabPosition 1, a swipe is
                // tracked.
                if (positionOffset == 0 && positionOffsetPixels == 0) {
                    userScrolling = false;
                    if (skipPageChange) {
                        skipPageChange = false;
                    } else if (position != lastTabPosition) {
                        lastTabPosition = position;
                        presenter.trackTabChange(false);
                    }
                } else {
                    userScrolling = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Ignores page selections that happen before the presenter's tab has been applied.
                if (!tabSelectionSynced) return;
                
                // notifyItemChanged makes the adapter ask getItemId again. For a page that was
                // just enabled the id differs, so its fragment is rebuilt with the enabled flag;
                // the presenter then switches the toolbar to this tab.
                if (pagerAdapter.isTabEnabled(position)) pagerAdapter.notifyItemChanged(position);
                presenter.onPageSelected(position);

            }
        });

        // Setup the empty toolbar
        initDefaultToolbar(view);
        getToolbarView().setElevation(getResources().getDimensionPixelOffset(2131165400));

        // bindView calls selectTab straight away, so tabLayout, viewPager, pagerAdapter and both
        // listeners must already be set up.
        presenter.bindView(CollectionTabsFragment.this, savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Any position beyond the three pages gets an empty title.
     */
    private void setTabTitle(TabLayout.Tab tab, int position) {
        switch (position) {
            case 0: tab.setText(getResources().getString(2131951928)); break;
            case 1: tab.setText(getResources().getString(2131951927)); break;
            case 2: tab.setText(getResources().getString(2131951929)); break;
            default: tab.setText(""); break;
        }
    }

    /**
     * Does nothing once the view is destroyed. Otherwise it enables the page and puts the
     * adapter's own map into the arguments under the key that onViewCreated reads, creating a
     * Bundle if there are no arguments yet. setArguments is only tried while the fragment is
     * added, and any exception it throws is ignored.
     */
    private void saveSelectedTab(int position) {
        if (pagerAdapter != null) {
            pagerAdapter.enableTab(position);

            Bundle arguments = getArguments();
            if (arguments == null) arguments = new Bundle();
            arguments.putSerializable("ARGUMENT_NEED_LOAD_MAP", pagerAdapter.tabEnabledMap);
            try {
                if (isAdded()) setArguments(arguments);
            } catch (Exception ie) {
                // Failing to update the arguments is ignored
            }
        }
    }

    @Override
    public void setToolbarActions(int leftButton,
                                  @Nullable View.OnClickListener leftButtonListener,
                                  @Nullable String title,
                                  @Nullable ArrayList<MenuItemModel> menuItems) {
        setToolbarLeftButton(leftButton, leftButtonListener);
        setToolbarTitle(title);
        setToolbarNewMenuItems(menuItems);
    }

    /**
     * Runs as the task posted by selectTab. If the view was destroyed before it runs, tabLayout is
     * null and neither the tab nor tabSelectionSynced changes.
     */
    private void selectTabSilently(TabLayout.Tab tab) {
        if (tabLayout != null) {
            tabLayout.selectTab(tab);
            tabSelectionSynced = true;
        }
    }

    @Override
    public void selectTab(int position) {
        // The page is enabled and saved first, so it is marked enabled before it is shown.
        saveSelectedTab(position);

        if (tabLayout != null) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            // Switching to a different tab is posted to the pager so it runs after pending work on
            // that view, and tabSelectionSynced is set only once the switch has run.
            if (tab != null && position != tabLayout.getSelectedTabPosition()) {
                viewPager.post(() -> selectTabSilently(tab));
                return;
            }
        }

        // When the tab is already selected or no such tab exists, the page is refreshed in place
        // so that an id change from enabling it takes effect.
        tabSelectionSynced = true;
        pagerAdapter.notifyItemChanged(position);
    }

    @Override
    public void setMultiSelectMode(boolean isMultiSelect, boolean animated) {
        final int colorActive = ContextCompat.getColor(requireContext(), 2131099706);
        final int colorNeutral = ContextCompat.getColor(requireContext(), 2131100720);

        final Toolbar toolbar = toolbarManager.getToolbar();
        final ViewGroup appbar = toolbarManager.getContainer();
        
        // Text color
        toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), isMultiSelect
                ? 2131100714
                : 2131099714));

        // Background colors
        if (isMultiSelect) {
            // Background colors and tab strip height change only when animated is true; the title
            // color above changes either way.
            if (animated) {
                ColorAnimations.animateColor(appbar, colorNeutral, colorActive, 200);
                ColorAnimations.animateColor(toolbar, colorNeutral, colorActive, 200);
                ColorAnimations.animateColor(tabLayout, colorNeutral, colorActive, 200);
                // Both the color animations and the tab height change last 200 ms.
                expandTabs();
            }
        } else {
            if (animated) {
                ColorAnimations.animateColor(appbar, colorActive, colorNeutral, 200);
                ColorAnimations.animateColor(toolbar, colorActive, colorNeutral, 200);
                ColorAnimations.animateColor(tabLayout, colorActive, colorNeutral, 200);
                collapseTabs();
            }
        }
    }

    /**
     * Animates the tab strip's bounds down to a height of zero. beginDelayedTransition records the
     * current bounds before the new layout params apply, which is what lets ChangeBounds animate
     * the change.
     */
    public void expandTabs() {
        TransitionManager.beginDelayedTransition(tabLayout, new TransitionSet()
                .addTransition(new androidx.transition.ChangeBounds())
                .setDuration(200L));

        final ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
        layoutParams.height = 0;
        tabLayout.setLayoutParams(layoutParams);
    }

    /**
     * Sets the tab strip height back to a fixed dimension resource, with the same 200 ms bounds
     * animation.
     */
    public void collapseTabs() {
        TransitionManager.beginDelayedTransition(tabLayout, new TransitionSet()
                .addTransition(new androidx.transition.ChangeBounds())
                .setDuration(200L));

        final ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelOffset(2131165321);
        tabLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void setMenuItemsEnabled(boolean isEnabled) {
        // Changes the flag on the toolbar's current items and passes the same list back to
        // setToolbarNewMenuItems so the change is applied. An empty list leaves nothing to toggle.
        final ArrayList<MenuItemModel> menuItems = getMenuItems();

        // Toggle the items
        for (MenuItemModel menuItem : menuItems) {
            menuItem.enabled = isEnabled;
        }

        // Set the items
        setToolbarNewMenuItems(menuItems);
    }

    @Override
    public void setTitle(String title) {
        setToolbarTitle(title);
    }

    @Override
    public void setTitleCount(int count) {
        // The count is passed as the format argument of a string resource.
        setToolbarTitle(getString(2131951934, count));
    }
}
