/*
 * Presenter contract driven by BaseMvpFragment, which forwards lifecycle, state, back and result
 * calls, stores the request code, and subscribes to the navigation and dialog streams in
 * onViewCreated.
 */
package com.dorriren.preggie.ui.base;

import android.os.Bundle;

import contract.BaseContract;

public interface BaseFragmentPresenter extends BaseContract {

    void onViewDestroyed();

    void onSaveInstanceState(Bundle outState);

    String getCurrentUserId();

    void setRequestCode(String requestCode);

    String getRequestCode();

    boolean onBackPressed();

    /**
     * Its result becomes the first argument of the fragment's three-argument finish.
     */
    boolean canFinish(boolean anyData, Bundle result);

    void onStart();

    void onResume();

    void onStop();

    void sendScreenNameToAnalytics();

    void onFragmentResult(FragmentResultToProcess result);

    void showMessage(String message);

    io.reactivex.rxjava3.core.Observable getNavigationEvents();

    io.reactivex.rxjava3.core.Observable getDialogEvents();

    void showFragment(ScreenFragment trackedView, String fragmentType);

}
