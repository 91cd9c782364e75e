/*
 * A tab container that hosts a stack of screens in its child FragmentManager, starting from a
 * screen built from the tab target in its arguments. It recommits that start screen on first view
 * creation and whenever the stack empties or returns to a root of another class. Navigation
 * commits into the manager of the current top screen when there is one, and back-stack pops match
 * entry names against given tags. Lifecycle callbacks push LifecycleState values into a subject
 * others can observe, and while the tab is hidden it switches off its screens' Back callbacks.
 */
package com.dorriren.preggie.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.deeplink.FragmentTransactionData;
import app.helpers.FragmentNavigator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.ui.activity.main.MainActivity;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import app.datastore.BundleExtras;

import io.reactivex.rxjava3.core.Observable;

import contract.BaseContract;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MainTabFragment extends Fragment implements FragmentManager.OnBackStackChangedListener, BaseContract {
    /**
     * Builds "MainTab." plus the tab's enum name, so a tab named X gets "MainTab.X"; getCustomTag
     * uses this, giving each tab type a fixed tag.
     */
    public static String getTabTag(MainActivity.MainTab tab) {
        return TextUtils.concat("MainTab.", tab.name()).toString();
    }

    /**
     * The target is stored as a Serializable argument; onCreate reads it back to build the start
     * screen.
     */
    public static MainTabFragment newInstance(MainActivityTabTarget targetScreen) {

        Bundle args = new Bundle();

        args.putSerializable("ARGUMENT_NAVIGATION_TARGET", targetScreen);

        MainTabFragment fragment = new MainTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * Starts at INITIAL and takes each lifecycle callback's state; new observers receive the
     * latest state first.
     */
    private final BehaviorSubject lifecycleState = BehaviorSubject.createDefault(LifecycleState.INITIAL);

    /**
     * Null only when the fragment had no arguments; otherwise it is built in onCreate, falling
     * back to the home target.
     */
    private ScreenFragment startFragment;
    private String customTag;
    /**
     * Read only in onViewCreated; each navigation to the start screen sets it back to false.
     */
    private boolean initialNavigationDone;

    /**
     * Refreshes the first fragment the child manager lists, if that fragment is a ScreenFragment;
     * failures are recorded in Crashlytics.
     */
    public void requestRefreshOnTopFragment() {
        try {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (!fragments.isEmpty()) {
                Fragment topFragment = fragments.get(0);
                if (topFragment instanceof ScreenFragment) {
                    ScreenFragment screenFragment = (ScreenFragment) topFragment;
                    screenFragment.requestForceRefresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            crashlytics.recordException(e);
        }
    }

    /** The Back callbacks this tab turned off while hidden, to turn on again when it shows. */
    private final List<OnBackPressedCallback> heldBackCallbacks = new ArrayList<>();

    /**
     * A hidden tab stays started, and so do its screens' Back callbacks: while hidden it turns off those that are on,
     * so that only the visible tab's screens take Back, and turns them on again when shown.
     */
    public void setBackEnabled(boolean enabled) {
        // Turns the held callbacks on again and forgets them, so a second call with true does
        // nothing.
        if (enabled) {
            for (OnBackPressedCallback callback : heldBackCallbacks) callback.setEnabled(true);
            heldBackCallbacks.clear();
        } else {
            holdBackCallbacks(getChildFragmentManager().getFragments());
        }
    }

    /**
     * Walks the whole screen tree depth first and holds only the callbacks that are on, so ones a
     * screen had already turned off stay off when the tab shows again; a second hide finds the
     * held ones already off and adds no duplicates.
     */
    private void holdBackCallbacks(List<Fragment> screens) {
        for (Fragment screen : screens) {
            OnBackPressedCallback callback = screen instanceof BaseFragment ? ((BaseFragment) screen).getOnBackPressedCallback()
                    : screen instanceof BaseMviFragment ? ((BaseMviFragment) screen).getOnBackPressedCallback() : null;
            if (callback != null && callback.isEnabled()) {
                callback.setEnabled(false);
                heldBackCallbacks.add(callback);
            }
            holdBackCallbacks(screen.getChildFragmentManager().getFragments());
        }
    }

    public void setInitialNavigationDone(boolean initialNavigationDone) {
        this.initialNavigationDone = initialNavigationDone;
    }

    /**
     * Searches from the newest entry down and pops back to the first match without removing it:
     * with entries A, B, C and tags [B], C is popped and B ends on top.
     */
    public void popBackStackToTags(List<String> tags) {
        FragmentManager fragmentManager = getChildFragmentManager();

        int backStackCount = fragmentManager.getBackStackEntryCount();

        // An empty tag list pops nothing.
        if (tags.isEmpty()) {
            return;
        }

        if (backStackCount > 0) {
            for (int i = backStackCount - 1; i >= 0; i--) {
                FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
                if (tags.contains(entry.getName())) {
                    fragmentManager.popBackStack(entry.getName(), 0);
                    return;
                }
            }
        }

        // When no entry matches but a tagged fragment exists, the whole stack is popped from the
        // first entry inclusively. With an empty back stack there is nothing to pop.
        if (backStackCount == 0) {
            return;
        }
        for (String tag : tags) {
            Fragment fragmentWithTag = fragmentManager.findFragmentByTag(tag);
            if (fragmentWithTag != null) {
                FragmentManager.BackStackEntry firstEntry = fragmentManager.getBackStackEntryAt(0);
                fragmentManager.popBackStack(firstEntry.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }


    }

    /**
     * Hands the show request to BundleExtras along with the current top screen; if there is no top
     * screen, nothing happens.
     */
    public void handleShowRequest(FragmentTagHost fromFragment, String fragmentClassName) {

        ScreenFragment fragment = getTopFragment();
        if (fragment == null) {
            return;
        }

        BundleExtras.dispatchShowRequest(fragment, fromFragment, fragmentClassName);
    }

    public void navigateTo(ScreenFragment fragment, boolean allowReturning) {
        navigateWithTransition(fragment, allowReturning, FragmentTransactionData.empty());
    }

    /**
     * If resolveFragmentManager returns null, no commit takes place.
     */
    public void navigateWithTransition(ScreenFragment fragment, boolean allowReturning, FragmentTransactionData transitionData) {
        FragmentManager fragmentManager = resolveFragmentManager();

        if (fragmentManager == null) {
            return;
        }

        FragmentNavigator.commitFragment(
                fragmentManager,
                fragment,
                allowReturning,
                transitionData
        );
    }

    public void navigateToStartFragment() {
        navigateTo(startFragment, false);
        initialNavigationDone = false;
    }

    /**
     * Recommits the start screen when the child manager holds no fragment under this id; failures
     * are recorded.
     */
    public void ensureStartFragment() {
        try {
            Fragment currentFragment = getChildFragmentManager()
                    .findFragmentById(2131363290);

            if (currentFragment == null) {
                navigateToStartFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
            crashlytics.recordException(e);
        }
    }

    /**
     * Computed once and cached, from the tab type in the arguments or else a random UUID tag, so
     * each instance keeps one name for logging and a new instance may draw a new one.
     */
    public String getCustomTag() {
        if (customTag == null) {
            Bundle args = getArguments();
            if (args != null) {
                MainActivityTabTarget navigationTarget = BundleExtras.getSerializableCompat(args,
                        "ARGUMENT_NAVIGATION_TARGET", MainActivityTabTarget.class);

                if (navigationTarget != null) {
                    customTag = getTabTag(navigationTarget.getTabType());
                }
            }
        }

        if (customTag == null) {
            customTag = TextUtils.concat("MainTab.", UUID.randomUUID().toString())
                    .toString();
        }
        return customTag;
    }

    @Override
    public String getLogCallerName() {
        return getCustomTag();
    }

    /**
     * Serialized so that updates from any thread reach observers in order, and hidden so that
     * callers cannot push states.
     */
    public Observable getLifecycleObservable() {
        return lifecycleState.serialize().hide();
    }

    /**
     * Before the fragment is added, or when the container holds no ScreenFragment, the start
     * screen stands in; otherwise the contained screen returns its top child or itself.
     */
    public ScreenFragment getTopFragment() {
        if (!isAdded()) {
            return startFragment;
        }

        Fragment fragment = getChildFragmentManager()
                .findFragmentById(2131363290);
        if (fragment instanceof ScreenFragment) {
            return ((ScreenFragment) fragment).getTopChildFragmentOrItself();
        }

        return startFragment;
    }

    /**
     * Uses the same lookup as getTopFragment, but asks for the visible child instead of the top
     * one.
     */
    public ScreenFragment getVisibleFragment() {
        if (!isAdded()) {
            return startFragment;
        }

        Fragment fragment = getChildFragmentManager()
                .findFragmentById(2131363290);
        if (fragment instanceof ScreenFragment) {
            return ((ScreenFragment) fragment).getCurrentlyVisibleChildFragmentOrItself();
        }

        return startFragment;
    }

    @Override
    public void onBackStackChanged() {
        try {
            FragmentManager childFragmentManager = getChildFragmentManager();
            int backStackCount = childFragmentManager.getBackStackEntryCount();
            // An emptied child manager gets the start screen back: popping the last screen leaves
            // nothing, so the start screen is committed again.
            if (childFragmentManager.getFragments().isEmpty()) {
                AppLogger.logDebugWithTag(getLogCallerName(), "onBackStackChanged() showStartFragment");
                navigateTo(startFragment, false);
                initialNavigationDone = false;
                return;
            }

            // With no back-stack entries left, a root whose class differs from the start screen's
            // is covered by a new start screen.
            if (backStackCount == 0) {
                ScreenFragment fragment = getTopFragment();
                if (fragment != null && fragment.getClass() != startFragment.getClass()) {
                    navigateTo(startFragment, false);
                    initialNavigationDone = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            crashlytics.recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            MainActivityTabTarget navigationTarget = BundleExtras.getSerializableCompat(args,
                    "ARGUMENT_NAVIGATION_TARGET", MainActivityTabTarget.class);

            // A missing target falls back to the home tab; without any arguments, startFragment
            // stays null.
            if (navigationTarget == null) {
                navigationTarget = MainActivityTabTarget.HomeTabTarget.INSTANCE;
            }

            startFragment = navigationTarget.createNavigationItem();
        }

        // The listener is added before CREATED is pushed and stays on the child manager for this
        // fragment's whole life.
        getChildFragmentManager().addOnBackStackChangedListener(this);
        this.lifecycleState.onNext(LifecycleState.CREATED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_main, container, false);
    }

    @Override
    public void onDestroy() {
        this.lifecycleState.onNext(LifecycleState.DESTROYED);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        this.lifecycleState.onNext(LifecycleState.DESTROYED_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Downward states are pushed before the parent callback and upward ones after it, so
        // observers see PAUSED while still resumed and RESUMED only once the fragment is resumed.
        this.lifecycleState.onNext(LifecycleState.PAUSED);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.lifecycleState.onNext(LifecycleState.RESUMED);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.lifecycleState.onNext(LifecycleState.STARTED);
    }

    @Override
    public void onStop() {
        this.lifecycleState.onNext(LifecycleState.STOPPED);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.lifecycleState.onNext(LifecycleState.VIEW_CREATED);

        // Runs only on a fresh view, because after a restore the child manager brings back its own
        // screens; a manager that already has children is left alone.
        if (savedInstanceState == null) {
            if (!initialNavigationDone && startFragment != null) {
                FragmentManager childFragmentManager = getChildFragmentManager();
                if (childFragmentManager.getFragments().isEmpty()) {
                    navigateTo(startFragment, false);
                    initialNavigationDone = false;
                }
            }
        }
    }

    /**
     * getChildFragmentManager throws IllegalStateException when the fragment is not attached; that
     * exception is recorded and the call ends.
     */
    public void popToMainFragment() {
        FragmentManager fragmentManager = null;
        try {
            fragmentManager = getChildFragmentManager();
        } catch (IllegalStateException e) {
            crashlytics.recordException(e);
        }

        if (fragmentManager == null) {
            return;
        }

        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments.isEmpty()) {
            return;
        }

        // The first listed child is treated as the main screen and asked to pop to its own main
        // screen.
        Fragment mainFragment = fragments.get(0);

        if (mainFragment instanceof ScreenFragment) {
            ((ScreenFragment) mainFragment).popToMainFragment();
        }
    }

    public void sendScreenNameToAnalytics() {
        try {
            ScreenFragment fragment = getTopFragment();
            if (fragment != null) {
                fragment.sendScreenNameToAnalytics();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            crashlytics.recordException(e);
        }
    }

    /**
     * Prefers the top screen's parent manager so that a new screen is committed beside it, even
     * when that screen is nested; it falls back to this fragment's child manager and returns null
     * only if both lookups throw.
     */
    private FragmentManager resolveFragmentManager() {
        FragmentManager fragmentManager = null;
        ScreenFragment topScreen = getTopFragment();
        if (topScreen != null) {
            try {
                fragmentManager = topScreen.getFragment().getParentFragmentManager();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        if (fragmentManager == null) {
            try {
                fragmentManager = getChildFragmentManager();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return fragmentManager;
    }
}
