package com.dorriren.preggie.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dorriren.preggie.util.CircularRevealAnimationSetting;

/**
 * This is the contract for any screen the navigator can open. Its isModal result decides whether
 * ModalPresenter allows it.
 */
public interface ScreenFragment {

    boolean isModal();

    Fragment getFragment();

    void setRequestCode(String item);

    void popToMainFragment();

    ScreenFragment getTopChildFragmentOrItself();

    ScreenFragment getCurrentlyVisibleChildFragmentOrItself();

    boolean useCustomAppearanceAnimation();

    int[] getCustomAnimations();

    void setCircularRevealAnimationSettings(CircularRevealAnimationSetting circularRevealAnimationSetting);

    void publishInfoOnResumed();

    /**
     * This is how a screen receives results keyed by request code.
     */
    void onFragmentResult(String key, int resultCode, Bundle result);

    String getCustomTag();

    void sendScreenNameToAnalytics();
    void requestForceRefresh();
}
