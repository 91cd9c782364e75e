/*
 * Base of screens whose logic lives in an MviViewModel. The fragment inflates its layout and
 * passes its tag and request code to the view model in onCreate. While the view is started it
 * collects the view model's screens to open and its finish results, and turns them into
 * transactions and fragment results on the parent FragmentManager. Request codes carry the
 * opener's tag as a suffix: showScreen appends it for a child, and onFragmentResult strips it
 * before the view model sees the result. The tag is kept in the saved state so those keys still
 * match after recreation.
 */
package com.dorriren.preggie.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.FlowExtKt;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import com.dorriren.preggie.util.CircularRevealAnimationSetting;

import java.util.UUID;

import app.helpers.FragmentNavigator;
import kotlin.Unit;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

/**
 * Screen base for view-model driven fragments built from a layout id: keeps the custom tag and
 * request code, hands back presses to the screen and shows the fragments its view model emits.
 */
public abstract class BaseMviFragment extends Fragment implements ScreenFragment {

    private String customTag;

    /**
     * Starts disabled; onStart and onStop switch it on and off, so a back press reaches this
     * screen only while it is started. When the view model does not block back, the screen closes
     * as cancelled.
     */
    private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            if (!onBackPressedHandled()) {
                finish();
            }
        }
    };

    public BaseMviFragment(@LayoutRes int layoutRes) {
        super(layoutRes);
    }

    @LayoutRes
    public abstract int getLayoutResId();

    public abstract MviViewModel getPresenter();

    /**
     * Names the screen in log lines.
     */
    public String getLogCallerName() {
        return getClass().getSimpleName();
    }

    protected OnBackPressedCallback getOnBackPressedCallback() {
        return onBackPressedCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The tag is read before super.onCreate and before getCustomTag is first called below, so
        // the view model gets the restored tag rather than a newly generated one.
        if (savedInstanceState != null) {
            customTag = savedInstanceState.getString("customTag");
        }
        super.onCreate(savedInstanceState);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        getPresenter().setCustomTag(getCustomTag());
        Bundle args = getArguments();
        // The request code is in the arguments only when the opener set one through
        // setRequestCode, and it already ends with the opener's tag.
        if (args != null && args.getString("ARGUMENT_REQUEST_CODE") != null) {
            getPresenter().setRequestCode(args.getString("ARGUMENT_REQUEST_CODE"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LifecycleOwner owner = getViewLifecycleOwner();
        // Both collections are bound to the view's lifecycle, so they stop when the view is
        // destroyed and a recreated view starts new ones.
        collectWhenStarted(owner, getPresenter().getShowFragmentFlow(), event -> showScreen((FragmentChangeEvent) event));
        collectWhenStarted(owner, getPresenter().getFinishFlow(), result -> {
            DialogResult dialogResult = (DialogResult) result;
            finish(dialogResult.isSuccess(), dialogResult.getResult(), dialogResult.getRequestCode());
        });
    }

    private interface Receiver {
        void receive(Object value);
    }

    /**
     * Collects the flow on the main thread while the view is at least started.
     */
    private static void collectWhenStarted(LifecycleOwner owner, Flow<?> flow, Receiver receiver) {
        Flow<?> started = FlowExtKt.flowWithLifecycle(flow, owner.getLifecycle(), Lifecycle.State.STARTED);
        // The onEach block is the Java form of a suspend lambda: it takes the continuation as a
        // second parameter, but since receiving never suspends it returns Unit at once.
        FlowKt.launchIn(FlowKt.onEach(started, (value, continuation) -> {
            receiver.receive(value);
            return Unit.INSTANCE;
        }), LifecycleOwnerKt.getLifecycleScope(owner));
    }

    @Override
    public void onStart() {
        onBackPressedCallback.setEnabled(true);
        super.onStart();
    }

    @Override
    public void onStop() {
        onBackPressedCallback.setEnabled(false);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        onBackPressedCallback.remove();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("customTag", getCustomTag());
        super.onSaveInstanceState(outState);
    }

    private void showScreen(FragmentChangeEvent event) {
        hideKeyboard();
        ScreenFragment screen = event.getNavigationItem();
        // The caller's tag is appended so the result comes back to this screen only.
        if (!TextUtils.isEmpty(event.getRequestCode())) {
            // Example: REQUEST_CODE_X opened from a screen tagged FeedFragment/<uuid> becomes
            // REQUEST_CODE_X followed by that tag, and onFragmentResult later cuts the same suffix
            // off. An empty or null request code leaves the child without one.
            screen.setRequestCode(event.getRequestCode() + getCustomTag());
        }
        // The event's own transaction data wins; only without it does the navigator pick a
        // transition for this pair of screens.
        FragmentNavigator.commitFragment(
                getParentFragmentManager(),
                screen,
                event.getAddToBackStack(),
                event.getFragmentTransactionData() != null
                        ? event.getFragmentTransactionData()
                        : FragmentNavigator.resolveTransition(this, screen));
    }

    public boolean onBackPressedHandled() {
        return getPresenter().isBackPressBlocked();
    }

    /**
     * Closes as cancelled with no result bundle, under the request code the view model was given
     * in onCreate.
     */
    public void finish() {
        finish(false, null, getPresenter().getRequestCode());
    }

    public void finish(boolean isSuccess, @Nullable Bundle result, @Nullable String requestCode) {
        hideKeyboard();
        FragmentManager fm = getParentFragmentManager();
        // Popping needs a back stack entry and unsaved state, because after onSaveInstanceState
        // the FragmentManager throws on a pop. The result below is still sent in either case.
        if (fm.getBackStackEntryCount() > 0 && !fm.isStateSaved()) {
            fm.popBackStack();
        }
        if (requestCode != null) {
            // The caller's bundle, when given, is reused and gains the result_code entry:
            // RESULT_OK for success, RESULT_CANCELED otherwise. Without a request code nothing is
            // sent.
            Bundle bundle = result != null ? result : new Bundle();
            bundle.putInt("result_code", isSuccess ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            fm.setFragmentResult(requestCode, bundle);
        }
    }

    protected void hideKeyboard() {
        Activity activity = getActivity();
        View view = getView();
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean isModal() {
        return false;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setRequestCode(String item) {
        // Existing arguments are kept and extended rather than replaced. showScreen calls this
        // before committing the child, so the arguments are set before the fragment is added.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putString("ARGUMENT_REQUEST_CODE", item);
        setArguments(args);
    }

    @Override
    public void popToMainFragment() {
        FragmentManager fm = getParentFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // Pops up to and including the first entry, which empties the parent's back stack.
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public ScreenFragment getTopChildFragmentOrItself() {
        return this;
    }

    @Override
    public ScreenFragment getCurrentlyVisibleChildFragmentOrItself() {
        return this;
    }

    @Override
    public boolean useCustomAppearanceAnimation() {
        return false;
    }

    @Override
    public int[] getCustomAnimations() {
        return null;
    }

    @Override
    public void setCircularRevealAnimationSettings(CircularRevealAnimationSetting circularRevealAnimationSetting) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putParcelable("argument_circular_reveal", circularRevealAnimationSetting);
        setArguments(args);
    }

    @Override
    public void publishInfoOnResumed() {
    }

    @Override
    public void onFragmentResult(String key, int resultCode, Bundle result) {
        String tag = getCustomTag();
        // Example: with tag T, the key REQ followed by T gives REQ; a key without that ending is
        // passed on unchanged.
        String requestCode = key.endsWith(tag) ? key.substring(0, key.length() - tag.length()) : key;
        getPresenter().onFragmentResult(new FragmentResultToProcess(requestCode, resultCode == Activity.RESULT_OK, result));
    }

    @Override
    public String getCustomTag() {
        // Generated lazily so onCreate can hand a tag to the view model even on first creation,
        // and kept once made.
        if (customTag == null) {
            customTag = getClass().getSimpleName() + "/" + UUID.randomUUID();
        }
        return customTag;
    }

    @Override
    public void sendScreenNameToAnalytics() {
        getPresenter().sendScreenNameToAnalytics();
    }

    @Override
    public void requestForceRefresh() {
    }
}
