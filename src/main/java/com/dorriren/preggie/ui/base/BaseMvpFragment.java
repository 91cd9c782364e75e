/*
 * Base MVP fragment that forwards its lifecycle, state saving, back presses and fragment results
 * to the presenter from getPresenter. It also turns the presenter's navigation and dialog event
 * streams into fragment transitions and dialogs. Those streams are subscribed in onViewCreated
 * into compositeDisposable, which onDestroyView clears before telling the presenter the view is
 * gone, so one subscription pair exists per view. The lifecycle provider made in onCreate binds
 * the RxBinding helper streams to the fragment lifecycle, so those helpers need onCreate to have
 * run first. Many view methods only delegate to ModalBaseFragment.
 */
package com.dorriren.preggie.ui.base;

import com.jakewharton.rxbinding4.widget.TextViewAfterTextChangeEvent;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.error.ErrorViewBuilder;

import app.datastore.BundleExtras;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.AppLogger;
import com.trello.lifecycle4.android.lifecycle.AndroidLifecycle;

public abstract class BaseMvpFragment extends ModalBaseFragment implements BaseView {
    public static final int ERROR_VIEW_ELEVATION = 14;
    protected com.trello.rxlifecycle4.LifecycleProvider provider;
    /**
     * clear() keeps this container usable, so a recreated view can add fresh subscriptions to it.
     */
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * The lifecycle forwards tolerate a null presenter, but handleRequestCode, the two-argument
     * finish and onViewCreated call it without a check and require one.
     */
    public abstract BaseFragmentPresenter getPresenter();

    @Override
    protected void handleRequestCode(@Nullable String requestCode) {
        getPresenter().setRequestCode(requestCode);
    }

    @Override
    protected boolean handleBackPressed() {
        BaseFragmentPresenter presenter = getPresenter();
        if (presenter != null) {
            // The presenter's answer is returned as the result; with no presenter the press is
            // reported as not handled.
            return presenter.onBackPressed();
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onViewCreated and the RxBinding helpers use it; calling
        // those helpers before onCreate dereferences a null provider.
        provider = AndroidLifecycle.createLifecycleProvider(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Subscriptions are cleared before the presenter hears onViewDestroyed, so no further
        // navigation or dialog event is handled for this view.
        compositeDisposable.clear();
        BaseFragmentPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onViewDestroyed();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getPresenter() != null) {
            getPresenter().onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getPresenter() != null) {
            getPresenter().onStart();
        }
    }

    @Override
    public void onStop() {
        // The presenter stops before super.onStop, the reverse of onStart, where it starts after
        // super.onStart.
        BaseFragmentPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onStop();
        }

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The presenter writes into outState before super saves the fragment state.
        BaseFragmentPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void sendScreenNameToAnalytics() {
        if (getPresenter() != null) {
            getPresenter().sendScreenNameToAnalytics();
        }
    }


    @Override
    public int[] getCustomAnimations() {
        return null;
    }

    @Override
    public void finish() {
        finish(false, null);
    }

    @Override
    public void finish(boolean anyData, @Nullable Bundle savedInstanceState) {
        // canFinish decides the first argument and the presenter's stored request code is passed
        // along. The no-argument finish arrives here with false and null.
        finish(getPresenter().canFinish(anyData, savedInstanceState), savedInstanceState, getPresenter().getRequestCode());
    }

    /**
     * The stream is tied to the fragment lifecycle through the provider. The observeOn step picks the
     * thread events are delivered on; getClicksObservable has no such step.
     */
    protected io.reactivex.rxjava3.core.Observable<TextViewAfterTextChangeEvent> getAfterTextChangesObservable(TextView editText) {
        return com.jakewharton.rxbinding4.widget.RxTextView.afterTextChangeEvents(editText)
                .compose(provider.bindToLifecycle())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }

    protected io.reactivex.rxjava3.core.Observable<kotlin.Unit> getClicksObservable(View view) {
        return com.jakewharton.rxbinding4.view.RxView.clicks(view)
                .compose(provider.bindToLifecycle());
    }

    /**
     * Like the text-change stream, it is delivered on the main thread and ended by the lifecycle
     * binding.
     */
    protected io.reactivex.rxjava3.core.Observable<Boolean> getFocusChangesObservable(View view) {
        return com.jakewharton.rxbinding4.view.RxView.focusChanges(view)
                .compose(provider.bindToLifecycle())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public void showKeyboard() {
        super.showKeyboard();
    }

    @Override
    public void showKeyboard(View view) {
        super.showKeyboard(view);
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
    }

    @Override
    public void showErrorView(@NonNull ErrorViewBuilder error) {
        super.showErrorView(error);
    }

    @Override
    public void showNoInternetError(View.OnClickListener listener) {
        super.showNoInternetError(listener);
    }

    @Override
    public void showServerError(String message, View.OnClickListener listener) {
        super.showServerError(message, listener);
    }

    @Override
    public void hideErrorView() {
        super.hideErrorView();
    }

    @Override
    public void showPositiveAlertView(int messageId) {
        super.showPositiveAlertView(messageId);
    }

    @Override
    public void showAlertView(MaterialAlertDialogBuilder builder) {
        super.showAlertView(builder);
    }

    @Override
    public void showAlertView(int messageId) {
        super.showAlertView(messageId);
    }

    @Override
    public void showAlertView(@NonNull String message) {
        super.showAlertView(message);
    }

    @Override
    public void showProgressDialog(int titleId) {
        // Defaults to a non-cancellable dialog.
        showProgressDialog(titleId, false);
    }

    @Override
    public void showProgressDialog(int titleId, boolean cancellable) {
        super.showProgressDialog(titleId, cancellable);
    }

    @Override
    public void setProgressDialogCancellable(boolean cancellable) {
        super.setProgressDialogCancellable(cancellable);
    }

    @Override
    public void hideProgressDialog() {
        super.hideProgressDialog();
    }

    @Override
    public boolean isProgressDialogShown() {
        return super.isProgressDialogShown();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onTerminateDetach drops upstream and subscriber references when the stream ends or is
        // disposed. An item that is not a FragmentChangeEvent fails the cast, and the lambda
        // subscriber routes that to the error handler and ends the subscription.
        compositeDisposable.add(getPresenter().getNavigationEvents().onTerminateDetach()
                .subscribe(event -> handleFragmentChange((FragmentChangeEvent) event), throwable -> reportFragmentError((Throwable) throwable)));
        compositeDisposable.add(getPresenter().getDialogEvents().onTerminateDetach()
                .subscribe(event -> showDialogEvent((DialogEvent) event), throwable -> reportFragmentErrorAlt((Throwable) throwable)));
        // Any progress dialog still shown is hidden once the view is ready.
        hideProgressDialog();
    }

    private void handleFragmentChange(FragmentChangeEvent event) {
        hideProgressDialog();
        hideKeyboard();
        // Only modal items update the navigation manager. A full-screen item passes true, false to
        // updateVisibleFragment and any other passes false, true, each with the item's custom tag.
        if (event.getNavigationItem().isModal()) {
            boolean canHide = BundleExtras.isFullScreen(event.getNavigationItem());
            this.navigationManager.updateVisibleFragment(canHide, !canHide, event.getNavigationItem().getCustomTag());
        }
        // BundleExtras applies the transition for every event, modal or not.
        BundleExtras.applyFragmentChange(this, event);
    }

    private static void reportFragmentError(Throwable e) {
        // Logs locally and records the throwable in Crashlytics without rethrowing, so the failed
        // stream simply ends.
        e.printStackTrace();
        AppLogger.logInfo("error of showing fragment");
        FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
        instance.recordException(e);
    }

    private static void reportFragmentErrorAlt(Throwable e) {
        e.printStackTrace();
        AppLogger.logInfo("error of showing fragment");
        FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
        instance.recordException(e);
    }

    private void showDialogEvent(DialogEvent event) {
        hideProgressDialog();
        hideKeyboard();
        // The progress dialog and keyboard are hidden first, as in handleFragmentChange, then the
        // dialog is shown under the event's tag prefix.
        BundleExtras.showDialog(this, event.getDialog(), event.getTagPrefix());
    }


    @Override
    public void onFragmentResult(@NonNull FragmentResultToProcess result) {
        BaseFragmentPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onFragmentResult(result);
        }
    }

    @Override
    public void startChooser(@NonNull Intent data, String chooserTitle) {
        super.startChooser(data, chooserTitle);
    }

    @Override
    public BaseActivity getBaseActivity() {
        // The cast fails if the host is not a BaseActivity, and getActivity gives null while the
        // fragment is detached.
        return (BaseActivity) getActivity();
    }

    @Override
    public void requestForceRefresh() {

    }
}
