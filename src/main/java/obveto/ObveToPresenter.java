/*
 * Drives the allow-notifications step: it builds a headline message for the current user, and on
 * each button click either ends the step or first asks for notifications. When notifications are
 * not fully enabled, newer platforms get a runtime permission request whose result ends the step.
 * Older ones are sent to the system notification settings, after which onResume ends it.
 * sentToSettings survives recreation through the saved state and tells attachView and onResume
 * which phase the screen is in. Ending the step logs allow or deny, then uses pushAllowed to
 * choose between opening the main screen and closing this one.
 */
package obveto;

import io.reactivex.rxjava3.core.Observable;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.PermissionChecker;
import app.contract.UserRepository;
import app.helpers.FamilyItemTypeMapper;
import app.helpers.NotificationPermissions;
import app.helpers.RxHelper;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.MomStatus;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.ui.base.BaseActivity;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.NavigatorHost;
import com.dorriren.preggie.util.CustomTextAppearanceSpan;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.Map;

import kotlin.Unit;

public class ObveToPresenter extends BasePresenter implements AllowPushPresenter {
    private final AnalyticsTracker analytics;
    private final PermissionChecker permissionChecker;

    /**
     * Set by the fragment before attachView; when true, finish opens the main screen and logs
     * SIGNUP_FINISHED.
     */
    private boolean pushAllowed;
    /**
     * True once the settings screen was opened; then attachView skips loading the message and
     * onResume ends the step.
     */
    private boolean sentToSettings;

    public ObveToPresenter(
            DeeplinkHandler deeplinkHandler,
            UserRepository userRepository,
            DimensionUtils resources,
            AnalyticsTracker analytics,
            PermissionChecker permissionChecker) {
        super(deeplinkHandler, userRepository, resources);

        this.analytics = analytics;
        this.permissionChecker = permissionChecker;
    }


    @Override
    public void setPushAllowed(boolean value) {
        pushAllowed = value;
    }

    @Override
    public void subscribeToStatus(Observable clicksObservable) {
        // Every click goes through handleNotificationState; an error is only printed, and after it
        // this click stream delivers nothing more.
        addRequest(clicksObservable.compose(RxHelper.getTimeoutTransformer())
                .subscribe(click -> handleNotificationState((Unit) click), error -> ((Throwable) error).printStackTrace()));
    }

    @Override
    public void attachView(AllowPushView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);

        // Restores the phase before deciding whether to load the user, so a recreated screen
        // returning from settings does not redo that work.
        if (savedInstanceState != null) {
            sentToSettings = savedInstanceState.getBoolean("SAVED_SENT_TO_SETTINGS");
        }

        if (sentToSettings) {
            return;
        }

        // onTerminateDetach drops the lambdas once the stream ends or is disposed, and observeOn
        // moves showSignupMessage to the main thread because it touches the view.
        addRequest(userRepository.getCurrentUser().onTerminateDetach()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(user -> showSignupMessage(user), error -> error.printStackTrace()));
    }

    // When coming back from the notification settings screen, this step is finished.
    @Override
    public void onResume() {
        super.onResume();

        // Any resume while sentToSettings is true ends the step, whatever the user changed; finish
        // reads the real state for analytics.
        if (sentToSettings) {
            finish();
        }
    }

    private void showSignupMessage(CurrentUser currentUser) {
        String status;
        String growth = null;
        MomStatus momStatus = FamilyItemTypeMapper.getMomStatus(currentUser);

        // MomStatus selects the texts: pregnant users get a numbered headline and an item from the
        // array, mothers and everyone else get fixed headline and body.
        if (momStatus == MomStatus.PREGNANT) {
            int growthNumber = currentUser.getPregnancy();
            status = appResources.getFormattedString(R.string.BONNB_mom_pregnant_headline, String.valueOf(growthNumber));

            String[] fruitsAndVegetables = appResources.getResources()
                    .getStringArray(R.array.fruitsAndVegetables);
            if (fruitsAndVegetables.length > 0) {
                // The index is capped at the last element: with a 10-item array, pregnancy 4 picks
                // item 4 and pregnancy 40 picks item 9; an empty array leaves growth null, so only
                // the headline shows.
                int growthIndex = Math.min(fruitsAndVegetables.length - 1, growthNumber);
                growth = fruitsAndVegetables[growthIndex];
            }
        } else if (momStatus == MomStatus.MOM) {
            status = appResources.getString(R.string.BONNB_mom_regular_headline);
            growth = appResources.getString(R.string.BONNB_mom_regular_body);
        } else {
            status = appResources.getString(R.string.BONNB_mom_family_headline);
            growth = appResources.getString(R.string.BONNB_mom_family_body);
        }

        SpannableStringBuilder description = new SpannableStringBuilder();
        description.append(status);

        if (growth != null)
            description.append("\n")
                    .append(growth);

        // Both spans cover only the headline, from 0 to status.length(), so the body after the
        // newline keeps the default look.
        description.setSpan(
                new CustomTextAppearanceSpan(appResources.getContext(), R.style.PreggieTextStyle_Bold_Medium),
                0, status.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        description.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(appResources.getContext(), R.color.blue)),
                0, status.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


        ((AllowPushView) getAttachedView()).showDescription(description);
    }


    @Override
    public void sendScreenNameToAnalytics() {
        analytics.sendScreenNameToAnalytics("SIGNUP_ALLOWPUSH");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so the settings phase survives the screen being recreated while the user is in the
        // settings app.
        outState.putBoolean("SAVED_SENT_TO_SETTINGS", sentToSettings);
        super.onSaveInstanceState(outState);
    }

    private void handleNotificationState(Unit click) {
        BaseActivity fragmentActivity = ((AllowPushView) getAttachedView()).getBaseActivity();
        // If notifications are already fully enabled, a click ends the step at once.
        if (!NotificationPermissions.areNotificationsFullyEnabled(fragmentActivity)) {
            requestNotificationPermission(fragmentActivity);
        } else {
            finish();
        }
    }

    /**
     * The result map is ignored; finish checks the actual notification state itself.
     */
    private void onPermissionsResult(Map permissionsResults) {
        finish();
    }

    private void finish() {
        // The view may be gone when a permission result arrives after detach; then nothing is
        // logged or navigated.
        if (getAttachedView() == null) {
            return;
        }

        // Allow or deny comes from the notification state at this moment, not from the button
        // press.
        boolean pushAccepted = NotificationPermissions.areNotificationsFullyEnabled(((AllowPushView) getAttachedView()).getBaseActivity());

        analytics.sendUIActionToAnalytics(
                "SIGNUP_ALLOWPUSH",
                "type",
                pushAccepted ? "allow" : "deny");

        if (pushAllowed) {
            ((AllowPushView) getAttachedView()).navigateToMain();

            analytics.sendUIActionToAnalytics("SIGNUP_FINISHED");
        } else {
            ((AllowPushView) getAttachedView()).finish();
        }
    }

    private void requestNotificationPermission(NavigatorHost activity) {
        // Newer platforms use the POST_NOTIFICATIONS runtime prompt; otherwise the intent opens
        // this app's page in the system notification settings.
        if (NotificationPermissions.requiresPostNotificationPermission()) {
            addRequest(permissionChecker.requestPermissionsRx(true, "android.permission.POST_NOTIFICATIONS")
                    .onTerminateDetach()
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(results -> onPermissionsResult((Map) results), error -> error.printStackTrace()));
        } else {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            // Set before startActivity so the flag is in place for onSaveInstanceState and for the
            // onResume after returning.
            sentToSettings = true;
            ((AllowPushView) getAttachedView()).startActivity(intent);
        }
    }
}
