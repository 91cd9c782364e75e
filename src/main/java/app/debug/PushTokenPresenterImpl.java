/*
 * Drives the push-token debug screen. On attach it loads the saved form on an io thread and
 * renders it. It also fills suggestions, shows the Android ID and a computed device id, and
 * requests device info, whose id becomes the token text. Submit saves both override values through
 * ApiProvider, logs the user out, then relaunches the process. The third switch writes straight to
 * DeviceDataStore, and persistFlag caches its value so only real changes are written.
 */
package app.debug;

import storage.DeviceDataStore;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import reactive.RxSchedulers;

import app.datastore.PrefsHelper;
import app.datastore.PrefsHelperKt;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import push.PushTokenSource;
import repositories.ApiProvider;
import repository.DeviceInfoRepository;

import app.ui.ToastUtils;

import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.providers.DeviceIdUtilsKt;
import com.dorriren.preggie.domain.models.auth.DeviceInfo;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.Result;
import com.dorriren.preggie.util.DimensionUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.Unit;

public class PushTokenPresenterImpl extends BasePresenter implements PushTokenPresenter {

    private final ApiProvider settingsRepository;
    private final DeviceDataStore preferenceStore;
    private final Context appContext;
    private final DeviceInfoRepository deviceInfoRepository;
    /**
     * Cached copy of the stored flag. It starts false and is refreshed by renderState without a
     * write.
     */
    private boolean persistFlag;
    private final PushTokenSource authRepository;

    public PushTokenPresenterImpl(
            DimensionUtils dimensionUtils,
            ApiProvider settingsRepository,
            Context appContext,
            DeeplinkHandler tokenHolder,
            UserRepository userRepository,
            DeviceInfoRepository deviceInfoRepository,
            PushTokenSource authRepository,
            DeviceDataStore preferenceStore) {
        super(tokenHolder, userRepository, dimensionUtils);
        this.settingsRepository = settingsRepository;
        this.appContext = appContext;
        this.deviceInfoRepository = deviceInfoRepository;
        this.authRepository = authRepository;
        this.preferenceStore = preferenceStore;
    }

    private void renderState(PushTokenPresenterImpl.PushTokenState item) {
        ((PushTokenView) getAttachedView()).setAutoCompleteText(item.autoText);
        ((PushTokenView) getAttachedView()).setAutoCompleteEnabled(item.switchOneState);
        ((PushTokenView) getAttachedView()).setTextInputText(item.textInputText);
        ((PushTokenView) getAttachedView()).setTextInputEnabled(item.switchTwoState);
        // Must precede setSwitchThreeChecked: that call fires the switch listener, and with a
        // stale cache setPersistFlag would write back the value just loaded.
        persistFlag = item.switchThreeState;
        ((PushTokenView) getAttachedView()).setSwitchThreeChecked(item.switchThreeState);
    }

    private void showLoadError(Throwable error) {
        error.printStackTrace();
        // Load failures only log the trace and show a fixed toast; renderState is not called.
        ToastUtils.showToast("не удалось получить инфу");
    }

    private void onDeviceInfoLoaded(DeviceInfo deviceInfo) {
        // Skips the update when no view is attached.
        if (getAttachedView() == null) return;

        ((PushTokenView) getAttachedView()).setTokenText(deviceInfo.getDeviceId());
    }

    private void onLogoutResponse(Unit v) {
        relaunchApp();
    }

    private void onSubmitError(Throwable error) {
        ((PushTokenView) getAttachedView()).hideProgressDialog();
        ToastUtils.showToast(R.string.submit_error);
    }

    private void onTokenLoaded(Result result) {
        ((PushTokenView) getAttachedView()).showPushTokenDialog((String) result.orNull());
    }

    private void showError(Throwable e) {
        ((PushTokenView) getAttachedView()).showAlertView(e.toString());
    }

    // Schedules MainActivity to start one second from now, then kills the process.
    private void relaunchApp() {
        Intent intent = new Intent(appContext, MainActivity.class);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code before
        // the alarm is set.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
        System.exit(0);
    }

    private Completable performLogout(Boolean v) {
        // The Boolean from saveValues is ignored; logout's item is discarded, so only completion
        // or error reaches the chain.
        return userRepository.logout().ignoreElement();
    }

    private void loadFormState(SingleEmitter<PushTokenState> em) {
        PushTokenState formState = new PushTokenState();
        formState.autoText = settingsRepository.getAutoCompleteValue();
        formState.switchOneState = settingsRepository.isAutoCompleteValueEnabled();
        // A stored switch with empty text loads as off: enabled true with "" gives false, while
        // "a" keeps true.
        formState.switchOneState = formState.switchOneState & !TextUtils.isEmpty(formState.autoText);
        formState.textInputText = settingsRepository.getTextInputValue();
        formState.switchTwoState = settingsRepository.isTextInputValueEnabled();
        formState.switchTwoState = formState.switchTwoState & !TextUtils.isEmpty(formState.textInputText);
        // Defaults to false when nothing is stored. The blocking read is acceptable because
        // attachView subscribes this on Schedulers.io.
        formState.switchThreeState = PrefsHelperKt.getValueBlockingOrDefault(preferenceStore, DeeplinkHandler.KEY_IS_ONLY_WEB_VIEW, Boolean.FALSE);

        em.onSuccess(formState);
    }

    @Override
    public void setPersistFlag(boolean isChecked) {
        // Writes asynchronously, and only when the value differs from the cache, so repeated
        // toggles to the same state cost nothing.
        if (isChecked != this.persistFlag) {
            this.persistFlag = isChecked;
            PrefsHelper.INSTANCE.setValueAsync(preferenceStore, DeeplinkHandler.KEY_IS_ONLY_WEB_VIEW, isChecked);
        }
    }

    @Override
    public void saveToken() {
        // The fetched token is shown in a dialog on the main thread. Errors appear as an alert
        // with the exception's toString.
        addRequest(authRepository.fetchToken().observeOn(RxSchedulers.mainThread()).subscribe(this::onTokenLoaded, this::showError));
    }

    @Override
    public void submitForm() {
        String autoText = ((PushTokenView) getAttachedView()).getAutoCompleteText();
        boolean switchOneState = ((PushTokenView) getAttachedView()).isSwitchOneChecked();
        // Applies the same rule as loading, so a checked switch with empty text is saved as
        // disabled.
        switchOneState = switchOneState & !TextUtils.isEmpty(autoText);
        String textInputText = ((PushTokenView) getAttachedView()).getTextInputText();
        boolean switchTwoState = ((PushTokenView) getAttachedView()).isSwitchTwoChecked();
        switchTwoState = switchTwoState & !TextUtils.isEmpty(textInputText);

        ((PushTokenView) getAttachedView()).showProgressDialog(R.string.submit_progress);
        // Chain: save the values, then log out, then turn completion into Unit so onLogoutResponse
        // relaunches the app. A failure in either step goes to onSubmitError.
        settingsRepository.saveValues(autoText, switchOneState, textInputText, switchTwoState)
                .flatMapCompletable(this::performLogout)
                .observeOn(RxSchedulers.mainThread())
                .toSingleDefault(Unit.INSTANCE)
                .subscribe(this::onLogoutResponse, this::onSubmitError);
    }

    @Override
    public void attachView(PushTokenView v, Bundle args) {
        super.attachView(v, args);
        // loadFormState runs on io and renderState on the main thread. The subscription is
        // registered through addRequest.
        addRequest(Single.create(this::loadFormState).subscribeOn(Schedulers.io()).observeOn(RxSchedulers.mainThread()).toObservable().subscribe(this::renderState, this::showLoadError));
        String[] strArr = AppResources.getResources().getStringArray(R.array.push_tokens);
        ((PushTokenView) getAttachedView()).setAutoCompleteItems(strArr);
        String androidId = null;
        // Each id is read in its own try, so one failing leaves only its label null and does not
        // block the other.
        try {
            androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String deviceId = null;
        try {
            deviceId = DeviceIdUtilsKt.computeDeviceId(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((PushTokenView) getAttachedView()).setLabels(androidId, deviceId);
        try {
            // The try catches exceptions thrown while subscribing. Errors emitted later go to the
            // lambda and are only printed.
            addRequest(deviceInfoRepository.getDeviceInfo().subscribe(this::onDeviceInfoLoaded, (err) -> err.printStackTrace()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(2131953414);
    }

    @Override
    public void restartApp() {
        // Only exports a test log through AppLogger with the application context.
        AppLogger.exportTestLog(appContext);
    }

    /**
     * Snapshot carried from loadFormState to renderState: the two texts, their switch states and
     * the persisted flag.
     */
    private static class PushTokenState {
        String autoText;
        boolean switchOneState;
        String textInputText;
        boolean switchTwoState;
        boolean switchThreeState;
    }
}
