/*
 * Presenter base for modal screens that lets only other modal screens be opened from them.
 * showFragment throws IllegalArgumentException naming both classes when the target's isModal() is
 * false. navigateToFragment goes through showFragment, so it is checked as well.
 */
package com.dorriren.preggie.ui.base;

import com.dorriren.preggie.util.DimensionUtils;

import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

public abstract class ModalPresenter<V extends BaseView> extends BasePresenter<V> implements BaseFragmentPresenter {

    protected ModalPresenter(DeeplinkHandler navigator, UserRepository userRepository, DimensionUtils dimensionUtils) {
        super(navigator, userRepository, dimensionUtils);
    }

    @Override
    public void navigateToFragment(ScreenFragment screenFragment) {
        super.navigateToFragment(screenFragment);
    }

    /**
     * A null screenFragment fails on isModal() here, before the null check in navigateInternal is
     * reached.
     */
    @Override
    public void showFragment(ScreenFragment screenFragment, String requestCode) {
        if (!screenFragment.isModal()) {
            throw new IllegalArgumentException(
                    "fragment "
                            + screenFragment.getClass().getSimpleName()
                            + " is not Modal and can't be open from modal "
                            + ((BaseMvpFragment) getAttachedView()).getClass().getSimpleName());
        }
        super.showFragment(screenFragment, requestCode);
    }
}
