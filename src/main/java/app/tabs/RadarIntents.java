/*
 * Builds a tabbed screen for one radar category. The factory methods store the category, the
 * initial subcategory and an optional filter as arguments, and onCreate hands the first two to the
 * injected presenter. onViewCreated then sets up the toolbar, a ViewPager2 with one page per
 * subcategory and a TabLayout linked to it. Page changes are reported back to the presenter, which
 * keeps the selected index and calls selectTab once the view attaches. View references are cleared
 * in onDestroyView, and the posted tab switch checks for that before touching the pager.
 */
package app.tabs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.ui.base.ScreenFragment;

import app.apps.ui.AppsListFragment;
import app.datastore.BundleExtras;
import app.radar.RadarListFragment;
import ui.channels.ChannelsListFragment;
import ui.radar.moms.MomsRadarFragment;

import java.util.List;

/**
 * Screen with a tab per {@link RadarSubcategory} of a {@link RadarCategory}.
 */
public class RadarIntents extends HiltBaseFragment implements TabsView {

    /**
     * Bundle keys for the category, the initial subcategory and the optional filter written by
     * newInstanceWithFilter.
     */
    private static final String ARG_TYPE = "ARG_TYPE";
    private static final String ARG_SELECTED_TAB = "ARG_SELECTED_TAB";
    private static final String ARG_SELECTED_FILTER = "ARG_SELECTED_FILTER";

    /**
     * Filled in by injection, which HiltBaseFragment runs in onAttach, so it is set before
     * onCreate and onViewCreated use it.
     */
    protected TabsPresenter presenter;

    private TabPagerAdapter tabAdapter;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    /**
     * Called by TabLayoutMediator for each tab. It sets the label from the subcategory at that
     * position only when the tab has no text yet, so an existing label is kept.
     */
    private static void configureTabTitle(RadarCategory category, TabLayout.Tab tab, int position) {
        if (TextUtils.isEmpty(tab.getText())) {
            final RadarSubcategory subcategory = category.getTabs().get(position);
            tab.setText(subcategory.getResourceId());
        }
    }

    /**
     * Always consumes the click and lets the presenter open the radar user search.
     */
    private boolean onFilterMenuClicked(MenuItem menuItem) {
        presenter.openRadarUsers();
        return true;
    }

    @Override
    public BaseFragmentPresenter getPresenter() {
        return presenter;
    }

    public static RadarIntents newInstance(RadarCategory type, RadarSubcategory selectedTab) {
        // Same as newInstanceWithFilter with a null filter, so the moms tab fragments receive
        // null.
        return newInstanceWithFilter(type, selectedTab, null);
    }

    public static RadarIntents newInstanceWithFilter(
            RadarCategory type, RadarSubcategory selectedTab, RadarFilter selectedFilter) {
        RadarIntents fragment = new RadarIntents();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        args.putSerializable(ARG_SELECTED_TAB, selectedTab);
        // A null filter is stored too, and reading it back in onViewCreated yields null.
        args.putSerializable(ARG_SELECTED_FILTER, selectedFilter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments no initial tab is set and the presenter keeps index 0; onViewCreated
        // then closes the screen.
        if (arguments != null) {
            final RadarCategory type = (RadarCategory) arguments.getSerializable(ARG_TYPE);
            final RadarSubcategory selectedTab = (RadarSubcategory) arguments.getSerializable(ARG_SELECTED_TAB);
            // selectedTab may be null or absent from the category, in which case initTabs falls
            // back to the first tab.
            presenter.initTabs(type, selectedTab);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tabs;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        // With no arguments or no category there is nothing to build, so the screen closes, still
        // calling super.onViewCreated first.
        if (arguments == null) {
            super.onViewCreated(view, savedInstanceState);
            finish();
            return;
        }
        final RadarCategory type = (RadarCategory) arguments.getSerializable(ARG_TYPE);
        final RadarFilter selectedFilter = (RadarFilter) arguments.getSerializable(ARG_SELECTED_FILTER);
        if (type == null) {
            super.onViewCreated(view, savedInstanceState);
            finish();
            return;
        }

        initDefaultToolbar(view);
        addToolbarBackButton();

        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.pager);
        // ViewPager2 holds its pages in an inner RecyclerView at child 0; turning off its
        // overscroll removes the edge glow when swiping past the first or last page.
        View child = viewPager.getChildAt(0);
        child.setOverScrollMode(View.OVER_SCROLL_NEVER);
        final String title = getResources().getString(type.getResourceId());


        // Only MOMS gets the filter button, which opens search through onFilterMenuClicked; the
        // other categories get no toolbar action.
        switch (type) {
            case MOMS:
                createAndAddToolbarMenuButton(
                        R.drawable.ic_toolbar_filter, this::onFilterMenuClicked);
                break;
        }

        // One page per subcategory in list order, so pager positions match the category.getTabs()
        // indexes the presenter stores.
        tabAdapter = new TabPagerAdapter(this, type.getTabs(), selectedFilter);

        viewPager.setAdapter(tabAdapter);

        // attach() must come after setAdapter, because the mediator needs the pager's adapter to
        // create the tabs.
        new TabLayoutMediator(
                tabLayout,
                viewPager,
                (tab, position) -> configureTabTitle(type, tab, position)
        ).attach();

        // Keeps the presenter's index in step with swipes and tab taps, so the current tab is what
        // gets saved and restored.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                RadarIntents.this.presenter.onTabSelected(position);
            }
        });

        setToolbarTitle(title);
        super.onViewCreated(view, savedInstanceState);
        // Attaching last lets the presenter call selectTab on a pager that already has its
        // adapter; for example, MOMS with MOMS_TOP selected switches to page 1.
        presenter.attachTabsView(this, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Clears view references so the fragment does not hold on to the destroyed views while the
        // fragment itself lives on.
        tabLayout = null;
        viewPager = null;
        tabAdapter = null;
        super.onDestroyView();
    }

    @Override
    public String getLogCallerName() {
        return getResources().getString(R.string.target_radar);
    }

    @Override
    public void selectTab(int tabIndex) {
        // Posted to the pager's queue, so the switch runs after the current setup pass rather than
        // in the middle of it.
        viewPager.post(() -> setCurrentTab(tabIndex));
    }

    private void setCurrentTab(int index) {
        // The posted action can run after onDestroyView has cleared the pager, which this check
        // covers.
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public ScreenFragment getTopChildFragmentOrItself() {
        // Returns the same result as getCurrentlyVisibleChildFragmentOrItself; both delegate to
        // BundleExtras.getTopChildScreen.
        return BundleExtras.getTopChildScreen(this);
    }

    @Override
    public ScreenFragment getCurrentlyVisibleChildFragmentOrItself() {
        return BundleExtras.getTopChildScreen(this);
    }


    /**
     * FragmentStateAdapter calls createFragment for each position as its page is needed, building
     * a new child fragment each time.
     */
    private static class TabPagerAdapter extends FragmentStateAdapter {
        private final List<RadarSubcategory> tabTypes;
        private final RadarFilter filter;

        public TabPagerAdapter(Fragment fragment, List<RadarSubcategory> pages, RadarFilter filter) {
            super(fragment);
            this.tabTypes = pages;
            this.filter = filter;
        }

        @Override
        public Fragment createFragment(int position) {
            // Only the MOMS_TOP and MOMS_AROUND pages receive the filter; the channel and app
            // pages get true for the ALL constant and false for the MY constant.
            RadarSubcategory type = tabTypes.get(position);
            switch (type) {
                case CHANNELS_MY:
                    return ChannelsListFragment.newInstance(false);
                case CHANNELS_ALL:
                    return ChannelsListFragment.newInstance(true);
                case MOMS_TOP:
                    return RadarListFragment.newInstance(filter);
                case MOMS_AROUND:
                    return MomsRadarFragment.newInstance(filter);
                case APPS_ALL:
                    return AppsListFragment.newInstance(true);
                case APPS_MY:
                    return AppsListFragment.newInstance(false);
                default:
                    // Any subcategory without a case here fails when its page is created.
                    throw new IllegalArgumentException(
                            "tab type " + type + " is not supported");
            }
        }

        @Override
        public int getItemCount() {
            return tabTypes.size();
        }
    }

}
