/*
 * Abstract base for the app's activities. It wires injected repository streams into navigation,
 * dialogs, back-stack pops and Custom Tabs. It turns camera, gallery and account-picker results
 * into keyed calls to the subclass's onActivityResultReceived, and shows server error dialogs
 * received over EventBus. Dependency fields are set from outside before onCreate, which applies
 * locale and theme, registers the Back callback and may start an emulator check. onPostCreate
 * registers for events and binds the Custom Tabs service, and startPermissionFlow then subscribes
 * to four repository streams and the screenshot stream. onStart and onStop toggle Back handling
 * and the screenshot detector, and onDestroy unregisters from EventBus.
 */
package com.dorriren.preggie.ui.base;

import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.disposables.Disposable;

import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.fragment.app.DialogFragment;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import contract.UserSession;
import app.helpers.FeatureFlags;
import app.helpers.RxHelper;

import com.google.android.gms.common.AccountPicker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.error.EmulatorDetectedException;
import com.dorriren.preggie.util.ContextHelper;
import com.dorriren.preggie.util.SystemBarsHelper;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.LocaleHelper;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;
import com.dorriren.preggie.util.ScreenCaptureDetector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import events.BadRequestEvent;

import contract.BaseContract;


import screens.ScreenFactory;

import app.deeplink.FragmentTransactionData;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends NavigatorHost implements BaseContract {

    static {
        // Lets AppCompat inflate vector drawables that are referenced from resources; it runs once
        // when the class loads, before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * These are set by the static setters in BaseActivityInjector2, and onCreate, onStart and the
     * stream subscriptions dereference them without null checks, so they must be filled before
     * onCreate.
     */
    protected Navigator router;
    protected DeeplinkHandler appRepository;
    protected ScreenCaptureDetector sensorTracker;
    protected AnalyticsTracker analytics;
    protected UserSession userSession;
    protected DimensionUtils lifecycleHelper;
    protected ViewGroup contentContainer;

    /**
     * Each subscription is kept so that its subscribe method can return early while RxHelper
     * reports it still subscribed, which keeps one subscriber per stream.
     */
    private Disposable itemsSubscription;
    private Disposable navigationSubscription;
    private Disposable settingsSubscription;
    private Disposable eventSubscription;
    private Disposable userSubscription;
    /**
     * Null until the Custom Tabs service connects, and null again after it disconnects.
     */
    private CustomTabsSession customTabsSession;
    /**
     * Wall-clock milliseconds of the last error dialog shown by onEvent; starting at 0 means the
     * first event always passes the 3-second check.
     */
    private double lastEventTime = 0;
    private SystemBarsHelper dialogHelper;
    /**
     * Emitters keyed by request name; only REQUEST_CODE_LOCATION_SETTINGS is read, in
     * onActivityResult, and registering the same key again replaces the earlier emitter.
     */
    private final HashMap<String, ObservableEmitter> resultCallbacks = new HashMap<>();

    /**
     * Created disabled; onStart enables it and onStop disables it, so Back reaches
     * onBackPressedInternal only while the activity is started.
     */
    private final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            AppLogger.logDebugWithTag(getLogCallerName(), "OnBackPressedCallback.handleOnBackPressed()");
            onBackPressedInternal();
        }
    };

    /**
     * The launchers are registered during field initialisation, before creation, because the
     * Activity Result API requires registration before STARTED; TakePicture writes to the Uri
     * given to launchCamera and returns only a success flag.
     */
    private final androidx.activity.result.ActivityResultLauncher cameraLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.TakePicture(),
            this::handleCameraResult
    );

    /**
     * startActivitySafely also uses this launcher, so any intent launched there reports back under
     * REQUEST_CODE_GALLERY.
     */
    private final androidx.activity.result.ActivityResultLauncher galleryLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            this::handleGalleryResult
    );

    private final androidx.activity.result.ActivityResultLauncher accountLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            this::handleAccountResult
    );

    /**
     * Prewarms the browser and opens a session with no callback, storing it for handleAuthResult,
     * which passes it on to openCustomTab.
     */
    private final CustomTabsServiceConnection customTabsConnection = new CustomTabsServiceConnection() {
        @Override
        public void onCustomTabsServiceConnected(ComponentName name,
                                                 CustomTabsClient client) {
            client.warmup(0L);
            setCustomTabsSession(BaseActivity.this, client.newSession(null));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            setCustomTabsSession(BaseActivity.this, null);
        }
    };

    /**
     * The Boolean from the screenshot stream is ignored, and the first emission of fetchSession
     * becomes the result; an empty session stream yields an error that ends the screenshot
     * subscription.
     */
    private SingleSource<PregnancyScreenshotInfo> fetchUserSession(Boolean v) {
        return appRepository.fetchSession().firstOrError();
    }

    /**
     * Sends one TAKE_SCREENSHOT action with alternating keys and values for the screen and object
     * id.
     */
    private void trackScreenshot(PregnancyScreenshotInfo info) {
        analytics.sendUIActionToAnalytics(
                "TAKE_SCREENSHOT",
                "screen", info.getScreen(),
                "object_id", info.getObjectId()
        );
    }

    /**
     * Exceptions are caught so that one failed request is printed instead of reaching the
     * subscriber's error path and ending the dialog-request stream.
     */
    private void onShowFragmentRequest(FragmentTagHost fromFragment) {
        try {
            showDialogFragment(fromFragment.getDialogFragment());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caught for the same reason, so a failing navigation does not end the screen-request stream.
     */
    private void onShowScreenRequest(FromActivityNavigationItem targetScreen) {
        try {
            navigateToFragment(
                    targetScreen.getNavigationItem(),
                    targetScreen.getFragmentTransactionData()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A successful capture is reported as RESULT_OK and anything else as RESULT_CANCELED, with an
     * empty bundle; the image itself is at the Uri passed to launchCamera.
     */
    private void handleCameraResult(Boolean success) {
        int resultCode = success ? RESULT_OK : RESULT_CANCELED;
        onActivityResultReceived("REQUEST_CODE_CAMERA", resultCode, new Bundle());
    }

    /**
     * A result that is not OK, or that has no data, still reaches onActivityResultReceived with
     * its original result code and an empty bundle.
     */
    private void handleGalleryResult(ActivityResult result) {
        Bundle resultData = new Bundle();

        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            ArrayList<Uri> selectedUris = new ArrayList<>();

            Intent data = result.getData();

            // Multi-select pickers return every choice in ClipData; for three picked images, the
            // list holds three URIs in clip order.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                int count = clipData.getItemCount();
                for (int i = 0; i < count; i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    selectedUris.add(uri);
                }
            }

            // With no clip items, the single data URI becomes the only entry, and that URI can
            // itself be null.
            if (selectedUris.isEmpty()) {
                selectedUris.add(data.getData());
            }

            resultData.putParcelableArrayList("result_images", selectedUris);
        }

        onActivityResultReceived("REQUEST_CODE_GALLERY", result.getResultCode(), resultData);
    }

    /**
     * Only an OK result with a non-empty account name is forwarded; a cancelled or empty pick
     * never calls onActivityResultReceived.
     */
    private void handleAccountResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            String accountName = result.getData().getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (!TextUtils.isEmpty(accountName)) {
                Bundle data = new Bundle();
                data.putString(AccountManager.KEY_ACCOUNT_NAME, accountName);

                onActivityResultReceived("REQUEST_CODE_ACCOUNT_CHOOSE", result.getResultCode(), data);
            }
        }
    }


    public abstract void popBackStackToTags(List<String> tags);

    protected abstract void onBackPressedInternal();

    /**
     * Receives launcher results under the keys REQUEST_CODE_CAMERA, REQUEST_CODE_GALLERY and
     * REQUEST_CODE_ACCOUNT_CHOOSE.
     */
    public abstract void onActivityResultReceived(String requestKey, int resultCode, Bundle data);


    /**
     * If no activity can handle the intent, the exception is printed and ignored, and no result is
     * reported.
     */
    public void startActivitySafely(Intent intent) {
        try {
            galleryLauncher.launch(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void registerResultCallback(String requestKey, ObservableEmitter emitter) {
        resultCallbacks.put(requestKey, emitter);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is localized first and the theme wrapper is applied on top, before any
        // resources are read.
        super.attachBaseContext(LocaleHelper.wrapWithTheme(ContextHelper.createLocalizedContext(base)));
    }

    @Override
    protected void startPermissionFlow() {
        super.startPermissionFlow();

        // The streams are subscribed only after the parent's permission flow has run; because each
        // subscribe method is guarded, repeating this call keeps one subscriber per stream.
        subscribeToSettings();
        subscribeToNavigation();
        subscribeToItems();
        subscribeToUser();
        subscribeToEvents();
    }


    static void setCustomTabsSession(BaseActivity activity, CustomTabsSession session) {
        activity.customTabsSession = session;
    }

    /**
     * Started from onCreate only when the emulator-check flag is on; a true result shows the
     * blocking dialog, and errors are printed.
     */
    private void subscribeToUserState() {
        userSession.detectEmulator()
                .subscribe(this::showEmulatorWarning, BaseActivity::printError);
    }

    private void showEmulatorWarning(Boolean isEmulator) {
        if (isEmulator) {

            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.ThemeOverlay_Preggie_AlertDialogStyle);
            builder.setTitle(R.string.emulators_alert_title);
            builder.setMessage(R.string.emulators_alert_message);
            // The dialog is not cancelable and has no buttons, so neither Back nor outside taps
            // can close it.
            builder.setCancelable(false);


            builder.show();

            // Besides showing the dialog, it sends the detection to analytics, logs it to
            // Crashlytics and records it there as an EmulatorDetectedException.
            analytics.sendUIActionToAnalytics("EMULATOR_BLOCKED");
            FirebaseCrashlytics.getInstance().log("EMULATOR_BLOCKED");
            FirebaseCrashlytics.getInstance().recordException(new EmulatorDetectedException());
        }
    }

    private static void printError(Throwable error) {
        error.printStackTrace();
    }

    @Override
    public AssetManager getAssets() {
        // Assets are read through the same Resources the activity uses after attachBaseContext
        // wrapped its context.
        return getResources().getAssets();
    }


    public abstract void navigateToFragment(ScreenFragment targetScreen, FragmentTransactionData transactionData);

    public void showDialogFragment(DialogFragment dialog) {
        // Shows the dialog in a fresh transaction under the dialog's own tag, which is null unless
        // it was added with one earlier.
        dialog.show(getSupportFragmentManager().beginTransaction(), dialog.getTag());
    }

    public SystemBarsHelper getDialogHelper() {
        return dialogHelper;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Request code 1000 is the location settings resolution
        if (requestCode == 1000 && resultCallbacks.containsKey("REQUEST_CODE_LOCATION_SETTINGS")) {
            // Emits a bundle holding only the raw result code and then completes, and only while
            // the emitter is not disposed; the map entry stays for later requests.
            ObservableEmitter emitter = resultCallbacks.get("REQUEST_CODE_LOCATION_SETTINGS");
            Bundle bundle = new Bundle();
            bundle.putInt("result_code", resultCode);

            if (emitter != null && !emitter.isDisposed()) {
                emitter.onNext(bundle);
                emitter.onComplete();
            }
        }
        // The parent runs for request 1000 as well, so its own result handling still happens.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Clears the detector reference and unregisters from EventBus before the parent teardown;
        // the registration was made in onPostCreate.
        sensorTracker = null;
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void subscribeToUser() {
        if (RxHelper.isSubscribed(userSubscription)) {
            return;
        }

        // authRequests is consumed through onTerminateDetach() before subscribing; each result goes to the
        // repository with the current Custom Tabs session, which may still be null.
        userSubscription = appRepository.authRequests()
                .onTerminateDetach()
                .subscribe(this::handleAuthResult,
                        error -> error.printStackTrace());

        addDisposable(userSubscription);
    }

    private void subscribeToNavigation() {
        if (RxHelper.isSubscribed(navigationSubscription)) {
            return;
        }

        // Each dialog request from the repository is shown through showDialogFragment on this
        // activity.
        navigationSubscription = appRepository.dialogRequests()
                .onTerminateDetach()
                .subscribe(this::onShowFragmentRequest,
                        error -> error.printStackTrace());

        addDisposable(navigationSubscription);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Registers once creation has finished, so onEvent can already show dialogs; onDestroy
        // undoes this.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);

        // Binds to Chrome's Custom Tabs service; if Chrome is absent, no connection arrives and
        // the session stays null.
        String packageName = "com.android.chrome";
        CustomTabsClient.bindCustomTabsService(this, packageName, customTabsConnection);
    }

    @Subscribe
    public void onEvent(BadRequestEvent event) {
        // Drops events within 3000 ms of the last shown dialog: after one at 10000 ms, an event at
        // 12500 ms (2500 ms later) is ignored and one at 13000 ms is shown.
        if (System.currentTimeMillis() - lastEventTime < 3000) {
            return;
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        final View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.request_error_dialog, null);
        builder.setView(dialogView);
        // The dialog is shown before its views are filled, so the texts and listeners are set on
        // an already visible dialog; touches outside it do not close it.
        final AlertDialog alert = builder.show();
        alert.setCanceledOnTouchOutside(false);

        TextView title = dialogView.findViewById(R.id.title);
        TextView message = dialogView.findViewById(R.id.message);
        title.setText(event.title);
        message.setText(event.message);

        final TextView buttonAction = dialogView.findViewById(R.id.buttonAction);
        // Without button text, the layout's default label stays.
        if (event.buttonData != null
                && !TextUtils.isEmpty(event.buttonData.buttonText)) {
            buttonAction.setText(event.buttonData.buttonText);
        }

        // A non-empty action makes the main button open that deeplink; otherwise the button only
        // dismisses the dialog.
        if (event.buttonData != null
                && !TextUtils.isEmpty(event.buttonData.buttonAction)) {
            buttonAction.setOnClickListener(buttonView ->
                    onBadRequestAction(event, buttonView));
        } else {
            buttonAction.setOnClickListener(buttonView ->
                    dismissDialog(alert, buttonView));
        }

        View buttonCancel = dialogView.findViewById(R.id.buttonCancel);

        // Cancel opens the screen built by ScreenFactory and then dismisses the dialog.
        buttonCancel.setOnClickListener(view -> onDialogConfirm(alert, view));

        // Set only after a dialog is actually shown, so dropped events do not extend the quiet
        // period.
        lastEventTime = System.currentTimeMillis();

    }

    private void subscribeToSettings() {
        if (RxHelper.isSubscribed(settingsSubscription)) {
            return;
        }

        // Screen requests carry a target and its transaction data, which go to the subclass's
        // navigateToFragment.
        settingsSubscription = appRepository.screenRequests()
                .onTerminateDetach()
                .subscribe(this::onShowScreenRequest,
                        error -> error.printStackTrace());

        addDisposable(settingsSubscription);
    }

    /**
     * If no camera app is found, the exception is printed and no camera result is reported.
     */
    public void launchCamera(Uri fileUri) {
        try {
            cameraLauncher.launch(fileUri);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void pickGoogleAccount() {
        try {

            // Only Google-type accounts are offered, and with alwaysShowAccountPicker false the
            // chooser can skip straight to the result when one account qualifies.
            Intent intent = AccountPicker.newChooseAccountIntent(
                    new AccountPicker.AccountChooserOptions.Builder()
                            .setAllowableAccountsTypes(Collections.singletonList("com.google"))
                            .setAlwaysShowAccountPicker(false)
                            .build()
            );
            accountLauncher.launch(intent);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void subscribeToEvents() {
        if (RxHelper.isSubscribed(eventSubscription)) {
            return;
        }

        // Each screenshot waits for a session fetch before being tracked; errors are printed.
        eventSubscription = sensorTracker
                .observeScreenshots()
                .flatMapSingle(this::fetchUserSession)
                .onTerminateDetach()
                .subscribe(this::trackScreenshot,
                        error -> error.printStackTrace());
        addDisposable(eventSubscription);
    }

    private void subscribeToItems() {
        if (RxHelper.isSubscribed(itemsSubscription)) {
            return;
        }
        // Each emission is a list of back-stack tags, handed on to popBackStackToTags.
        itemsSubscription = appRepository.popRequests()
                .onTerminateDetach()
                .subscribe(this::onItemsReceived,
                        error -> error.printStackTrace());
        addDisposable(itemsSubscription);
    }

    /**
     * Caught so that a failed pop is printed without ending the pop-request stream.
     */
    private void onItemsReceived(List<String> items) {
        try {
            popBackStackToTags(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBadRequestAction(BadRequestEvent event, View buttonView) {
        appRepository.openDeeplink(event.buttonData.buttonAction);
    }


    private void handleAuthResult(UrlAction response) {
        try {
            appRepository.openCustomTab(response, getCustomTabsSession(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDialogConfirm(AlertDialog dialog, View view) {
        appRepository.openScreen(ScreenFactory.createScreen());
        dialog.dismiss();
    }

    private static void dismissDialog(AlertDialog dialog, View buttonView) {
        dialog.dismiss();
    }

    @Override
    protected void onStart() {
        // Back handling is enabled before the parent start and disabled before the parent stop,
        // and the screenshot detector runs only between onStart and onStop.
        backPressCallback.setEnabled(true);
        super.onStart();
        sensorTracker.start();
    }

    @Override
    protected void onStop() {
        backPressCallback.setEnabled(false);
        sensorTracker.stop();
        super.onStop();
    }

    public CustomTabsSession getCustomTabsSession() {
        return customTabsSession;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so that recursive logging also covers fragments
        // restored during creation; locale and theme mode are applied before that restore too.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentLogCallbacks(), true);
        LocaleHelper.applyThemeMode(this);
        ContextHelper.setLocale(this, null);
        super.onCreate(savedInstanceState);
        dialogHelper = new SystemBarsHelper(this);
        // lifecycleHelper must already be injected here, and it receives the activity as its
        // context.
        lifecycleHelper.setContext(this);

        // Bound to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        if (FeatureFlags.isEmulatorCheckEnabled()) {
            subscribeToUserState();
        }
    }


}
