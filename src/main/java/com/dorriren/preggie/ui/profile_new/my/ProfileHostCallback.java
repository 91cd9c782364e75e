/*
 * Binds a profile fragment and a reload flag to BasePresenter's ErrorListener callbacks: any error
 * code shows one fixed message through the fragment's navigator, and updateItems refreshes the
 * fragment with true and the stored flag.
 */
package com.dorriren.preggie.ui.profile_new.my;

import com.dorriren.preggie.ui.base.BasePresenter;

class ProfileHostCallback implements BasePresenter.ErrorListener {
    final boolean forceReload;
    final ProfileMyFragment fragment;

    ProfileHostCallback(ProfileMyFragment fragment, boolean forceReload) {
        this.fragment = fragment;
        this.forceReload = forceReload;
    }

    @Override
    public void onErrorCode(int errorCode) {
        fragment.navigator.showErrorMessage(2131952131);
    }

    @Override
    public void updateItems() {
        ProfileMyFragment.refreshData(fragment, true, forceReload);
    }
}
