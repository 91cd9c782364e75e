/*
 * Base presenter for fragment screens that holds the attached view and turns navigation and dialog
 * requests into events for the view side to observe. It also queues fragment results until they
 * can be handled and maps errors from network calls to messages for the user. attachView stores
 * the view, registers with EventBus, restores the saved request code and re-reads the user id, and
 * onViewDestroyed undoes this. Results enter through onFragmentResult into a BehaviorSubject, are
 * consumed by the stream built in loadFragmentResults, and are dispatched by request code in
 * handleFragmentResult. Each of the error helpers ends in handleError, which picks network, HTTP
 * 500, other HTTP code or fallback handling.
 */
package com.dorriren.preggie.ui.base;

import retrofit2.HttpException;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.compose.PostComposeFragment;

import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.mvvm.photos.Source;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.Result;

import app.extension2.ExtensionIntents;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.List;

import io.reactivex.rxjava3.subjects.PublishSubject;

import app.deeplink.FragmentTransactionData;

import app.photopicker.InLinePickerFragment;

import app.profile.ProfileFragments;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter<V extends BaseView> extends BaseComponent implements BaseFragmentPresenter {

    /**
     * Navigation requests from navigateInternal, handed out read-only by getNavigationEvents; as a
     * PublishSubject it drops any event emitted while nothing is subscribed.
     */
    private final PublishSubject<FragmentChangeEvent> fragmentActions = PublishSubject.create();
    /**
     * Dialog requests from enqueueAction, exposed read-only through getDialogEvents, and dropped
     * like navigation events when no one is subscribed.
     */
    private final PublishSubject<DialogEvent> uiActions = PublishSubject.create();
    /**
     * Subscriptions owned by this presenter; onViewDestroyed clears them, which disposes each one
     * but leaves the composite usable for the next attachView.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Keeps the latest value, so a result delivered while no stream is subscribed reaches the
     * stream once loadFragmentResults subscribes; an empty Result means nothing is pending, and a
     * newer result replaces an unprocessed older one.
     */
    private final io.reactivex.rxjava3.subjects.BehaviorSubject<Result> fragmentResults = io.reactivex.rxjava3.subjects.BehaviorSubject.create();
    /**
     * Null before attachView and after onViewDestroyed, which is why many methods check
     * getAttachedView() before using it.
     */
    @Nullable
    protected V view;
    /**
     * The live result-processing subscription; loadFragmentResults checks it so only one stream
     * runs, and once it is disposed by onViewDestroyed or by an error the next call subscribes
     * again.
     */
    private Disposable pendingRequest = null;
    /**
     * The constructor assigns the same handler to navigator and to deeplinkHandler.
     */
    public DeeplinkHandler navigator;
    protected DeeplinkHandler deeplinkHandler;

    protected UserRepository userRepository;
    protected String customTag;
    /**
     * Read at construction and again on each attachView; openProfile and showMessage compare
     * against it to decide between the own-profile tab and a new profile screen.
     */
    protected String currentUserId;
    /**
     * Written to the saved state under "saved_key_request_code" by onSaveInstanceState and read
     * back in attachView, so it survives recreation of the screen.
     */
    protected String requestCode;

    protected BasePresenter(DeeplinkHandler navigator, UserRepository userRepository, DimensionUtils dimensionUtils) {
        super(dimensionUtils);
        this.navigator = navigator;
        this.deeplinkHandler = navigator;
        this.userRepository = userRepository;
        this.currentUserId = userRepository.getCurrentUserId();
    }


    /**
     * Click handler for the HTTP 500 retry screen; it tolerates a null listener, and the clicked
     * view is not used.
     */
    private static void retryUpdateOnServerError(@Nullable ErrorListener errorListener, View view) {
        if (errorListener != null) {
            errorListener.updateItems();
        }
    }

    /**
     * Click handler for the no-internet retry screen; it asks the listener to reload its items.
     */
    private static void retryUpdate(@NonNull ErrorListener errorListener, View view) {
        errorListener.updateItems();
    }

    private void showAlertMessage(String text) {
        getAttachedView().showAlertView(text);
    }

    private void showAlertResId(int stringResId) {
        getAttachedView().showAlertView(stringResId);
    }

    /**
     * Fallback for handleErrorWithReport: shows the generic technical error toast and records the
     * throwable in Crashlytics as a non-fatal exception.
     */
    private void reportError(Throwable throwable) {
        navigator.showToast(R.string.technical_error_message);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * Undoes attachView: the view reference goes first, then every tracked subscription, including
     * the result stream, is disposed, and EventBus registration is dropped only if present.
     */
    @Override
    public void onViewDestroyed() {
        AppLogger.log(this, null, Log.INFO, "detachView " + getLogCallerName());
        view = null;
        subscriptions.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Shows the login of the loaded user when the Result holds one (cast to CurrentUser),
     * otherwise the fallback value, which loadCurrentUserWithRetry passes as the current user id.
     */
    private void showServerErrorForUser(String defaultLogin, View.OnClickListener refreshCallback, Result userResult) {
        String userLogin = userResult.isPresent() ? ((CurrentUser) userResult.orNull()).login : defaultLogin;
        getAttachedView().showServerError(userLogin, refreshCallback);
    }

    /**
     * The throwable is not inspected; the server error screen shows the fallback id instead of a
     * login.
     */
    private void showServerErrorMessage(String defaultLogin, View.OnClickListener refreshCallback, Throwable throwable) {
        getAttachedView().showServerError(defaultLogin, refreshCallback);
    }

    /**
     * Does nothing without a view or profile; for the current user it switches to the profile tab
     * instead of opening a second profile screen, and for anyone else it opens a profile under
     * "REQUEST_CODE_PROFILE".
     */
    public void openProfile(UserShort profile) {
        if (getAttachedView() == null || profile == null) {
            return;
        }
        getAttachedView().hideProgressDialog();
        if (TextUtils.equals(currentUserId, profile.id)) {
            navigator.selectTab(MainActivity.MainTab.TAB_PROFILE_INDEX, true);
        } else {
            showFragment(ProfileFragments.newInstanceForUser(profile),
                    "REQUEST_CODE_PROFILE");
        }
    }

    /**
     * Same routing as openProfile, keyed by a bare user id rather than a UserShort.
     */
    @Override
    public void showMessage(String userId) {
        if (getAttachedView() == null) return;
        getAttachedView().hideProgressDialog();
        if (TextUtils.equals(currentUserId, userId)) {
            navigator.selectTab(MainActivity.MainTab.TAB_PROFILE_INDEX, true);
        } else {
            showFragment(ProfileFragments.newInstanceForUserId(userId),
                    "REQUEST_CODE_PROFILE");
        }
    }

    public void attachView(V view, Bundle saveInstanceState) {
        AppLogger.log(this, null, Log.INFO, "attachView savedInstanceState = " + saveInstanceState);
        this.view = view;
        customTag = view.getCustomTag();

        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception ignored) {
        }

        if (saveInstanceState != null) {
            requestCode = saveInstanceState.getString("saved_key_request_code");
        }
        this.currentUserId = userRepository.getCurrentUserId();

        navigator.onViewAttached();
    }

    @Override
    public void onResume() {

    }

    public V getAttachedView() {
        return view;
    }

    protected V getView() {
        return getAttachedView();
    }

    @Override
    public void onStart() {
    }

    protected void loadFragmentResults() {
        // Repeated calls return here while the earlier stream is live, so a result is never
        // handled twice by two parallel streams.
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            return;
        }
        // The stream runs on the scheduler from AndroidSchedulers.mainThread(), skips the empty markers, and then
        // resets the holder to empty before handling each result. Because of that reset, a result
        // is processed once and is not replayed to a later subscriber.
        pendingRequest = fragmentResults.subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .filter(Result::isPresent)
                .map(result -> (FragmentResultToProcess) result.getOrThrow())
                .onTerminateDetach()
                .doOnNext(this::publishResultEvent)
                .subscribe(this::processFragmentResult, BasePresenter::logError);

        // Tracked with the other subscriptions so onViewDestroyed disposes the stream together
        // with the view.
        addRequest(pendingRequest);
    }

    // Publishes an empty result once a result is taken for processing
    private void publishResultEvent(FragmentResultToProcess result) {
        fragmentResults.toSerialized().onNext(Result.empty());
    }

    private void processFragmentResult(FragmentResultToProcess result) {
        logState("fragmentResult " + result);
        handleFragmentResult(result);
    }

    /**
     * Dispatches by request code; subclasses override it and should call super to keep these
     * cases, and unknown codes are ignored. For the inline picker a non-empty path list wins over
     * the single path, and an empty list with a blank path does nothing. For create or edit post
     * only the presence of the KEY_OPEN_RECAB_RESULT key is tested, not its value.
     */
    protected void handleFragmentResult(FragmentResultToProcess result) {
        if (result.getRequestCode().equals("REQUEST_CODE_INLINE_PICK_IMAGE")) {
            String resultPath = result.getResult().getString("result_extra_path");
            List<String> resultPaths = result.getResult().getStringArrayList("result_extra_multiple_paths");

            if (resultPaths != null && !resultPaths.isEmpty()) {
                onMultiplePathsPicked(resultPaths);
            } else if (resultPath != null && !resultPath.isBlank()) {
                onSinglePathPicked(resultPath);
            }
        } else if (result.getRequestCode().equals("REQUEST_CODE_CREATE_AD_POPUP")) {
            boolean openRecab = result.getResult().getBoolean("KEY_OPEN_RECAB_RESULT");
            handleRecabResult(openRecab);
        } else if (result.getRequestCode().equals("REQUEST_CODE_CREATE_POST") || result.getRequestCode().equals("REQUEST_CODE_EDIT_POST")) {
            if (result.getResult().containsKey("KEY_OPEN_RECAB_RESULT")) {
                showFragment(ExtensionIntents.newInstanceWithIds("633e7da69c2dd46046002372", null), "REQUEST_CODE_RECAB");
            }
        }
    }

    /**
     * true opens the screen through navigateToFragment with no request code, so no result comes
     * back; false opens the post composer, titled with R.string.post, under
     * REQUEST_CODE_CREATE_POST, whose result returns to handleFragmentResult.
     */
    protected void handleRecabResult(boolean openRecab) {
        if (openRecab) {
            navigateToFragment(ExtensionIntents.newInstanceWithIds("633e7da69c2dd46046002372", null));
        } else {
            showFragment(PostComposeFragment.createFromDeepLink(null, null, null, helper.getString(R.string.post)), "REQUEST_CODE_CREATE_POST");
        }
    }

    /**
     * Hook for a single picked path from the inline picker; does nothing unless overridden.
     */
    protected void onSinglePathPicked(String resultPath) {

    }

    /**
     * Hook for several picked paths; does nothing unless overridden.
     */
    protected void onMultiplePathsPicked(List<String> resultPaths) {

    }

    /**
     * The picker's result returns under REQUEST_CODE_INLINE_PICK_IMAGE and is routed by
     * handleFragmentResult to one of the two pick hooks.
     */
    protected void pickImage(int maxImages, Source source) {
        showFragment(InLinePickerFragment.Companion.newInstance(maxImages,
                        source),
                "REQUEST_CODE_INLINE_PICK_IMAGE");
    }

    protected void pickImageFromOther() {
        pickImage(1, Source.OTHER.INSTANCE);
    }

    /**
     * Wraps the result and pushes it into the subject; it is handled now if the result stream is
     * live, otherwise held as the latest value until loadFragmentResults subscribes.
     */
    @Override
    public void onFragmentResult(FragmentResultToProcess fragmentResult) {
        fragmentResults.toSerialized().onNext(Result.of(fragmentResult));
    }

    protected void addRequest(@NonNull Disposable disposable) {
        subscriptions.add(disposable);
    }

    protected void addDisposable(@NonNull Disposable disposable) {
        addRequest(disposable);
    }

    /**
     * The repository holds this disposable, so onViewDestroyed does not dispose it.
     */
    protected void addUserRequest(@NonNull Disposable disposable) {
        userRepository.addDisposable(disposable);
    }

    /**
     * This uses delete rather than add on the composite, which differs from addRequest; the code does not
     * show what that difference means.
     */
    protected void trackSubscription(@NonNull Disposable disposable) {
        subscriptions.delete(disposable);
    }

    /**
     * Never offers retry; an HTTP code other than 500 shows the technical error toast, and errors
     * that are neither network nor HTTP go to reportError.
     */
    protected void handleErrorMessage(Throwable error) {
        handleErrorWithReport(error, false, new ErrorListener() {
            @Override
            public void onErrorCode(int errorCode) {
                navigator.showToast(R.string.technical_error_message);
            }

            @Override
            public void updateItems() {

            }
        });
    }

    /**
     * Both an HTTP code other than 500 (for example 404) and a plain non-network error end in the
     * same alert built from errorMsgResId.
     */
    protected void handleErrorWithResId(Throwable error, int errorMsgResId) {
        handleError(
                error,
                false,
                null,
                new ErrorListener() {
                    @Override
                    public void onErrorCode(int errorCode) {
                        getAttachedView().showAlertView(errorMsgResId);
                    }

                    @Override
                    public void updateItems() {

                    }
                },
                () -> showAlertResId(errorMsgResId));
    }

    /**
     * Passes canRetry through and uses reportError as the fallback for errors that are neither
     * network nor HTTP.
     */
    protected void handleErrorWithReport(Throwable error, boolean canRetry,
                                         ErrorListener errorListener) {
        handleError(error, canRetry, null, errorListener, () -> reportError(error));
    }

    /**
     * Same as handleErrorWithResId, but the alert text is the given string instead of a resource.
     */
    protected void handleErrorWithMessage(Throwable error, String errorMessageStringResId) {
        handleError(
                error,
                false,
                null,
                new ErrorListener() {
                    @Override
                    public void onErrorCode(int errorCode) {
                        getAttachedView().showAlertView(errorMessageStringResId);
                    }

                    @Override
                    public void updateItems() {

                    }
                },
                () -> showAlertMessage(errorMessageStringResId));
    }

    /**
     * Nothing happens without a view or throwable. UnknownHostException with canRetry false shows
     * the not-connected alert. HttpException 500 first calls serverErrorCallback, then shows the
     * retry screen by loading the current user, or a server-error toast. Another HTTP code such as
     * 403 goes to errorListener, or falls through to the fallback when there is no listener. Any
     * other throwable goes to the fallback.
     */
    protected void handleError(Throwable throwable, boolean canRetry, ServerErrorCallback serverErrorCallback, @Nullable ErrorListener errorListener, FallbackAction fallbackAction) {
        if (getAttachedView() != null && throwable != null) {
            if (isNetworkError(throwable)) {
                if (canRetry) {
                    getAttachedView().showNoInternetError(v -> retryUpdate(errorListener, v));
                } else {
                    getAttachedView().showAlertView(R.string.error_not_connected);
                }
                return;
            }

            if (throwable instanceof HttpException) {
                int errorCode = ((HttpException) throwable).code();
                if (errorCode == 500) {
                    if (serverErrorCallback != null) {
                        serverErrorCallback.onServerError();
                    }
                    if (canRetry) {
                        loadCurrentUserWithRetry(v -> retryUpdateOnServerError(errorListener, v));
                    } else {
                        navigator.showToast(R.string.server_error_message);
                    }
                    return;
                }

                if (errorListener != null) {
                    errorListener.onErrorCode(errorCode);
                    return;
                }
            }
            if (fallbackAction != null) {
                fallbackAction.onAction();
            }
        }
    }

    /**
     * Only these three types and their subclasses count; a SocketTimeoutException, for example, is
     * none of them and reaches the fallback in handleError.
     */
    protected boolean isNetworkError(Throwable throwable) {
        return (throwable instanceof UnknownHostException
                || throwable instanceof ConnectException
                || throwable instanceof UnknownServiceException);
    }

    @Override
    public void sendScreenNameToAnalytics() {
    }

    /**
     * Skipped when there is no current user id; the result is observed on the main thread because
     * both outcomes show the server error screen with the same retry handler, differing only in
     * the login shown.
     */
    public void loadCurrentUserWithRetry(final View.OnClickListener refreshHandler) {
        String id = userRepository.getCurrentUserId();
        if (!TextUtils.isEmpty(id)) {
            Disposable subscription = userRepository.loadCurrentUser()
                    .onTerminateDetach()
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            userResult -> showServerErrorForUser(id, refreshHandler, userResult),
                            throwable -> showServerErrorMessage(id, refreshHandler, throwable));
            addRequest(subscription);
        }
    }

    @Override
    public boolean canFinish(boolean canClose, Bundle bundle) {
        return canClose;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Opens the screen without a request code, so no fragment result is routed back for it.
     */
    public void navigateToFragment(ScreenFragment screenFragment) {
        showFragment(screenFragment, null);
    }

    @Override
    public void showFragment(ScreenFragment screenFragment, String requestCode) {
        navigateForResult(screenFragment, requestCode, null);
    }

    /**
     * Every path from navigateToFragment and showFragment ends here with addToBackStack true; only
     * navigateInternal lets a subclass pass false.
     */
    public void navigateForResult(ScreenFragment screenFragment, String requestCode, FragmentTransactionData fragmentTransactionData) {
        navigateInternal(screenFragment, requestCode, true, fragmentTransactionData);
    }

    /**
     * A null fragment is logged and dropped; otherwise the request becomes a FragmentChangeEvent
     * that reaches only current subscribers of getNavigationEvents.
     */
    protected void navigateInternal(ScreenFragment screenFragment, String requestCode, boolean addToBackStack, FragmentTransactionData fragmentTransactionData) {
        AppLogger.logDebug("showFragmentForResult fragment = " + screenFragment);
        if (screenFragment == null) {
            return;
        }
        fragmentActions.onNext(new FragmentChangeEvent(screenFragment, requestCode, addToBackStack, fragmentTransactionData));
    }

    @Override
    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public String getRequestCode() {
        return requestCode;
    }

    @Override
    public String getCurrentUserId() {
        return userRepository.getCurrentUserId();
    }

    @Override
    public String getLogCallerName() {
        return helper.getString(R.string.presenter_tag);
    }

    @Override
    public Observable<FragmentChangeEvent> getNavigationEvents() {
        return fragmentActions.hide();
    }

    @Override
    public Observable<DialogEvent> getDialogEvents() {
        return uiActions.hide();
    }

    protected void enqueueAction(FragmentTagHost fragmentTagHost, String error) {
        uiActions.onNext(new DialogEvent(fragmentTagHost, error));
    }

    /**
     * Subclasses must call super because attachView restores the request code from this key.
     */
    @CallSuper
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("saved_key_request_code", requestCode);
    }

    protected void showAlertView(MaterialAlertDialogBuilder materialAlertDialogBuilder) {
        if (getAttachedView() != null)
            getAttachedView().showAlertView(materialAlertDialogBuilder);
    }

    @Override
    public void onStop() {
    }

    /**
     * Writes the message both to the local debug log and to the Crashlytics breadcrumb log,
     * prefixed with the presenter tag.
     */
    protected void logState(String message) {
        AppLogger.logDebugWithTag("STATE: " + getLogCallerName(), message);
        FirebaseCrashlytics.getInstance().log(getLogCallerName() + ": STATE: " + message);
    }

    /**
     * An error ends the result stream, so pendingRequest then reports disposed and the next
     * loadFragmentResults call subscribes again.
     */
    private static void logError(Throwable throwable) {
        throwable.printStackTrace();
        AppLogger.logInfo("error while applying fragment results");
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * onErrorCode receives HTTP codes other than 500; updateItems runs when the user taps retry.
     */
    public interface ErrorListener {
        void onErrorCode(int errorCode);

        void updateItems();
    }

    /**
     * Runs for errors that are neither network nor HTTP, and for HTTP codes other than 500 when no
     * ErrorListener is given.
     */
    public interface FallbackAction {
        void onAction();
    }

    /**
     * Called on HTTP 500 before the retry screen or toast is shown.
     */
    public interface ServerErrorCallback {
        void onServerError();
    }
}
