/*
 * Runs the app's signed-in shell. Four tab host fragments live in one container under tags from
 * MainTabFragment.getTabTag, and selectTab shows or hides them but never removes them; it also
 * keeps the bottom navigation, the Back callbacks and the back stack listener in step. Requests
 * arrive on serviceLocator's streams, observed on the main thread: tab switches, another activity
 * to open, and the FAB's visibility and target. Screens that are opened go to the tab their
 * transaction data names, or else to the current one, and results go to the current tab's visible
 * screen. The current tab survives recreation as its ordinal.
 */
package com.dorriren.preggie.ui.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.CreatePostInfo;
import com.dorriren.preggie.domain.models.VisibleFragmentInfo;
import com.dorriren.preggie.ui.activity.auth.AuthActivity;
import com.dorriren.preggie.ui.base.ActivityNavigationItem;
import com.dorriren.preggie.ui.base.MainActivityTabTarget;
import com.dorriren.preggie.ui.base.MainTabFragment;
import com.dorriren.preggie.ui.base.ScreenFragment;
import com.dorriren.preggie.ui.base.TabNavigationItem;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import app.compose.PostComposeFragment;
import app.contract.AnalyticsTracker;
import app.contract.BottomBarInfoProvider;
import app.contract.ChatTracker;
import app.contract.DeeplinkHandler;
import app.contract.LifecycleCallbacks;
import app.contract.PostHelper;
import app.contract.UserRepository;
import app.deeplink.FragmentTransactionData;
import app.feed3.AppConfig;
import app.feed3.AppInitializer;
import app.feed3.AppRouter;
import app.feed3.CounterStore;
import app.feed3.ResourceCleaner;
import app.feed3.ScreenManager;
import app.feed3.ScreenshotPolicy;
import app.feed3.SessionLifecycle;
import b4.StatusHelper;
import contracts.FeedPostPolicy;
import datasource.NavigationHelper;
import events.BannedUserEvent;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: four tabs (home, radar, search, profile), each a MainTabFragment with its own
 * back stack, switched from the bottom navigation; screens the app opens go onto the tab they
 * name or onto the current one.
 */
public class MainActivity extends MainActivityBase {

    /** The tabs of the bottom navigation, in its order. */
    public enum MainTab {
        /**
         * Saved state holds the ordinal, so reordering these constants changes which tab a
         * recreated activity restores.
         */
        TAB_HOME_INDEX(R.id.main_tab_home, MainActivityTabTarget.HomeTabTarget.INSTANCE),
        TAB_RADAR_INDEX(R.id.main_tab_radar, MainActivityTabTarget.RadarTabTarget.INSTANCE),
        TAB_SEARCH_INDEX(R.id.main_tab_search, MainActivityTabTarget.SearchTabTarget.INSTANCE),
        TAB_PROFILE_INDEX(R.id.main_tab_profile, MainActivityTabTarget.ProfileTabTarget.INSTANCE);

        final int menuId;
        final MainActivityTabTarget target;

        MainTab(int menuId, MainActivityTabTarget target) {
            this.menuId = menuId;
            this.target = target;
        }

        /**
         * An id matching no tab gives the home tab.
         */
        static MainTab forMenuId(int menuId) {
            for (MainTab tab : values()) {
                if (tab.menuId == menuId) {
                    return tab;
                }
            }
            return TAB_HOME_INDEX;
        }
    }

    private static final String STATE_TAB = "STATE_TAB";

    /**
     * None of these is assigned in this class; those used in onCreate have to be set before it
     * runs.
     */
    AnalyticsTracker analyticsTracker;
    UserRepository userRepository;
    BottomBarInfoProvider tabIndicator;
    AppConfig registrationService;
    PostHelper postHelper;
    ResourceCleaner profileService;
    LifecycleCallbacks lifecycleCallbacks;
    DeeplinkHandler serviceLocator;
    SessionLifecycle sessionLifecycle;
    AppRouter appRouter;
    ScreenManager screenManager;
    FeedPostPolicy groupService;
    NavigationHelper navigationHelper;
    ScreenshotPolicy windowHelper;
    AppInitializer dataSyncer;
    CounterStore unreadCounters;
    ChatTracker sessionTracker;
    StatusHelper statusHelper;

    private BottomNavigationView bottomNavigation;
    private ImageButton fabButton;
    /**
     * Read by the selection listener, Back handling and every routing method; after restore, only
     * selectTab changes it.
     */
    private MainTab currentTab = MainTab.TAB_HOME_INDEX;
    private boolean navBarHidden;
    /** What the visible screen has the FAB create; it and the FAB's visibility are followed for the activity's lifetime. */
    private CreatePostInfo createPostInfo = new CreatePostInfo();
    private final CompositeDisposable fabSubscriptions = new CompositeDisposable();
    /**
     * Kept as one object because a new this::publishVisibleScreenInfo would be a different
     * listener, and selectTab's remove call could not find the one added before.
     */
    private final FragmentManager.OnBackStackChangedListener screenChanges = this::publishVisibleScreenInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomNavigation = findViewById(R.id.main_bottom_navigation);
        fabButton = findViewById(R.id.main_fab);
        // setSelectedItemId in selectTab calls this listener too; by then currentTab is already
        // the new tab, so the check stops a second selectTab. Returning true lets the item show as
        // selected.
        bottomNavigation.setOnItemSelectedListener(item -> {
            MainTab tab = MainTab.forMenuId(item.getItemId());
            if (tab != currentTab) {
                selectTab(tab);
            }
            return true;
        });
        bottomNavigation.setOnItemReselectedListener(item -> popCurrentTabToMain());
        fabButton.setOnClickListener(v -> openComposer());
        // Posted so the widths are read after the first layout; read at once, they would be 0.
        bottomNavigation.post(() -> {
            tabIndicator.setFirst(bottomNavigation.getWidth());
            tabIndicator.setSecond(fabButton.getWidth());
        });

        if (savedInstanceState != null) {
            // Missing state gives ordinal 0, the home tab.
            currentTab = MainTab.values()[savedInstanceState.getInt(STATE_TAB, 0)];
        }
        // On recreation the hosts come back in the fragment manager, so this finds them by tag and
        // shows or hides them instead of adding new ones.
        selectTab(currentTab);

        // Tab and activity requests are kept through addDisposable, apart from the FAB streams.
        addDisposable(serviceLocator.observeTabs()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> onTabRequest((TabNavigationItem) item), error -> ((Throwable) error).printStackTrace()));
        addDisposable(serviceLocator.observeFlowResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> openActivity((ActivityNavigationItem) item), error -> ((Throwable) error).printStackTrace()));
        // The visible screen says whether the FAB shows (both flags set: the feed) and what it creates.
        fabSubscriptions.add(serviceLocator.observeDeeplinks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> fabButton.setVisibility(((VisibleFragmentInfo) info).getNeedNavBar()
                        && ((VisibleFragmentInfo) info).getNeedHideCounter() ? View.VISIBLE : View.GONE),
                        error -> ((Throwable) error).printStackTrace()));
        // Only the latest info is kept; openComposer reads it when the FAB is tapped.
        fabSubscriptions.add(serviceLocator.observeEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> createPostInfo = (CreatePostInfo) info, error -> ((Throwable) error).printStackTrace()));

        sessionTracker.requestUserStatus(this);
        // On recreation the launch link was already opened; later links come through onNewIntent.
        if (savedInstanceState == null) {
            openDeeplink(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openDeeplink(intent);
    }

    private void openDeeplink(Intent intent) {
        // An intent with no data opens nothing.
        if (intent != null && intent.getData() != null) {
            // A push notification opens its link with Firebase messaging's message id among the extras.
            serviceLocator.resolveLink(intent.getData().toString(), intent.hasExtra("google.message_id")
                    ? DeeplinkHandler.DeeplinkSource.PUSH : DeeplinkHandler.DeeplinkSource.DEEPLINK);
        }
    }

    /** The FAB's composer, for the visible screen's group or tag; that screen hears of the new post. */
    private void openComposer() {
        // A group id wins over the search tag: with a group id set, the tag is not used.
        PostComposeFragment composer = createPostInfo.getGroupId() != null
                ? PostComposeFragment.createForGroupId(createPostInfo.getGroupId())
                : PostComposeFragment.createForGroup(null, false, createPostInfo.getSearchTag());
        // The request code ends with the visible screen's custom tag, so a tag of "feed" gives
        // "REQUEST_CODE_CREATE_POSTfeed", tying the result to that screen.
        composer.setRequestCode("REQUEST_CODE_CREATE_POST" + tabHost(currentTab).getVisibleFragment().getCustomTag());
        navigateToFragment(composer, null);
    }

    /** Another activity that a link asks for (the auth screens for a password reset) opens with that link. */
    private void openActivity(ActivityNavigationItem item) {
        Intent intent = new Intent(this, item.getClazz());
        if (item.getDeeplink() != null) {
            intent.setData(Uri.parse(item.getDeeplink()));
        }
        startActivity(intent);
        // Main closes, so the opened activity replaces it.
        finish();
    }

    /** A ban signs the user out: the auth screens take over and show the ban notice. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannedUser(BannedUserEvent event) {
        // A second ban event while finishing opens no second auth screen.
        if (!isFinishing()) {
            startActivity(AuthActivity.banNotice(this, event));
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting turns on the Back callbacks of the hidden tabs' screens too.
        holdBackOfHiddenTabs();
        lifecycleCallbacks.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleCallbacks.onResume();
    }

    @Override
    protected void onPause() {
        // The callbacks hear of pause and stop before the base class, and of start and resume
        // after it.
        lifecycleCallbacks.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleCallbacks.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fabSubscriptions.dispose();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, currentTab.ordinal());
    }

    private void onTabRequest(TabNavigationItem item) {
        // Order matters: the tab is shown first, so the pop and the refresh below act on the
        // requested tab.
        selectTab(item.getTabType());
        if (item.getForcePopToMain()) {
            popCurrentTabToMain();
        }
        if (item.getForceRefresh()) {
            MainTabFragment host = tabHost(currentTab);
            if (host != null) {
                host.requestRefreshOnTopFragment();
            }
        }
    }

    /**
     * Shows the tab's host fragment, creating it on first use, and hides the others; their back
     * stacks stay as they were.
     */
    public void selectTab(MainTab tab) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (MainTab other : MainTab.values()) {
            Fragment fragment = manager.findFragmentByTag(MainTabFragment.getTabTag(other));
            if (other == tab) {
                if (fragment == null) {
                    transaction.add(R.id.main_container, MainTabFragment.newInstance(other.target), MainTabFragment.getTabTag(other));
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        // commitNow runs the transaction at once, so tabHost(tab) below already finds a host that
        // was only just added.
        transaction.commitNow();
        // Set before the menu is updated, so the selection listener sees the tab as current.
        currentTab = tab;
        // Skipped when the item is already selected, since selecting it again would fire the
        // reselection listener and pop the tab to its main screen.
        if (bottomNavigation.getSelectedItemId() != tab.menuId) {
            bottomNavigation.setSelectedItemId(tab.menuId);
        }
        holdBackOfHiddenTabs();
        // Removed first so the listener is never registered twice.
        tabHost(tab).getChildFragmentManager().removeOnBackStackChangedListener(screenChanges);
        tabHost(tab).getChildFragmentManager().addOnBackStackChangedListener(screenChanges);
        // The newly shown tab's screen is asked to publish at once, because showing a tab adds no
        // back stack entry and so never reaches screenChanges.
        publishVisibleScreenInfo();
    }

    /** Hidden tabs are not stopped: only the visible tab's screens may take Back. */
    private void holdBackOfHiddenTabs() {
        for (MainTab tab : MainTab.values()) {
            MainTabFragment host = tabHost(tab);
            // Hosts not created yet are skipped.
            if (host != null) host.setBackEnabled(tab == currentTab);
        }
    }

    /**
     * Screens publish their info (whether the FAB shows, what it creates) as they resume; one shown again without
     * resuming, on another tab or back from a screen above it, is asked to.
     */
    private void publishVisibleScreenInfo() {
        MainTabFragment host = tabHost(currentTab);
        ScreenFragment screen = host.getVisibleFragment();
        // Both the host and the screen must be resumed; during onCreate neither is, so nothing is
        // published there.
        if (host.isResumed() && screen.getFragment().isResumed()) {
            screen.publishInfoOnResumed();
        }
    }

    public MainTab getCurrentTab() {
        return currentTab;
    }

    private MainTabFragment tabHost(MainTab tab) {
        // Null for a tab whose host has not been created yet, since hosts exist only once their
        // tab has been selected.
        return (MainTabFragment) getSupportFragmentManager().findFragmentByTag(MainTabFragment.getTabTag(tab));
    }

    private void popCurrentTabToMain() {
        MainTabFragment host = tabHost(currentTab);
        if (host != null) {
            host.popToMainFragment();
        }
    }

    @Override
    public void navigateToFragment(ScreenFragment targetScreen, FragmentTransactionData transactionData) {
        // The tab named in the transaction data wins; null data or a null tab means the current
        // tab. For example, data naming the profile tab while home is shown switches to profile,
        // then opens the screen there.
        MainTab tab = transactionData != null && transactionData.tab != null ? transactionData.tab : currentTab;
        if (tab != currentTab) {
            selectTab(tab);
        }
        MainTabFragment host = tabHost(tab);
        if (host != null) {
            host.navigateWithTransition(targetScreen, true,
                    transactionData != null ? transactionData : FragmentTransactionData.defaults());
        }
    }

    @Override
    public void popBackStackToTags(List<String> tags) {
        // Only the current tab's stack is popped; tags on hidden tabs stay.
        MainTabFragment host = tabHost(currentTab);
        if (host != null) {
            host.popBackStackToTags(tags);
        }
    }

    /**
     * Back leaves the current tab's screen stack first, then returns to the home tab, and only
     * then leaves the app.
     */
    @Override
    protected void onBackPressedInternal() {
        MainTabFragment host = tabHost(currentTab);
        // Reading the child manager of a host that is not attached would throw, hence the isAdded
        // check first.
        if (host != null && host.isAdded() && host.getChildFragmentManager().getBackStackEntryCount() > 0) {
            host.getChildFragmentManager().popBackStack();
        } else if (currentTab != MainTab.TAB_HOME_INDEX) {
            selectTab(MainTab.TAB_HOME_INDEX);
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResultReceived(String requestKey, int resultCode, Bundle data) {
        MainTabFragment host = tabHost(currentTab);
        if (host != null) {
            // Only the current tab's visible screen gets the result.
            host.getVisibleFragment().onFragmentResult(requestKey, resultCode, data);
        }
    }

    public void registerResultEmitter(String requestKey, ObservableEmitter emitter) {
        // Hands the emitter to the base class under requestKey.
        registerResultCallback(requestKey, emitter);
    }

    public ImageButton getFabButton() {
        return fabButton;
    }

    public boolean isNavBarHidden() {
        return navBarHidden;
    }

    public void setNavBarHidden(boolean hidden) {
        navBarHidden = hidden;
        // GONE also frees the bar's space in the layout.
        bottomNavigation.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
