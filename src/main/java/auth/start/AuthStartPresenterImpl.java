/*
 * Drives the welcome screen. On attach it restores the session through the base class and loads
 * the start-screen texts when the locale is supported. It plays the entrance animation once when
 * the profile flags a refresh, then clears that flag. It also checks the stored auth users and
 * reports the screen name. The profile object is the shared state: it decides locale support, the
 * refresh flag, the initializer and the profile reset before signup.
 */
package auth.start;

import android.os.Bundle;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.ProfileView;
import app.contract.UserRepository;
import app.session.SessionFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.model.auth.ScreenStart;
import com.dorriren.preggie.util.DimensionUtils;
import login.SignInFragment2;
import reactive.RxSchedulers;
import signup.SignupFragment;

import java.util.List;

public class AuthStartPresenterImpl extends SessionFragment implements AuthStartPresenter {
    private final AnalyticsTracker analytics;
    private final ProfileView dataManager;

    protected AuthStartPresenterImpl(DeeplinkHandler deeplinkHandler,
                                     UserRepository userRepository,
                                     DimensionUtils dimensionUtils,
                                     AnalyticsTracker analytics,
                                     ProfileView profileView) {
        super(deeplinkHandler, userRepository, dimensionUtils, profileView);

        this.analytics = analytics;
        this.dataManager = profileView;
    }

    private static void logError(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }


    /**
     * An empty user list means no session exists, so the initializer starts; any stored user stops
     * it.
     */
    private void handleSessionList(List list) {
        if (list.isEmpty()){
            dataManager.startInitializer();

        } else {
            dataManager.stopInitializer();

        }
    }

    private void handleSessionError(Throwable err) {
        // 获取失败时按没有 Session 处理
        dataManager.startInitializer();
    }


    /**
     * Relies on attachView having received an AuthStartView, which this cast assumes.
     */
    private void renderScreenStart(ScreenStart screenStart) {
        ((AuthStartView) getAttachedView()).showScreenStart(screenStart);
    }

    @Override
    public void attachView(AuthStartView view, Bundle args) {
        super.restoreSession(view, args);

        // 如果已有 screen start 的信息，读取并显示
        if (dataManager.isLocaleSupported()) {
            // The texts arrive asynchronously and the subscription goes to addRequest. A failure
            // is only recorded to Crashlytics, leaving the layout texts in place.
            addRequest(dataManager.getStartScreen()
                    .subscribe(screenStart -> renderScreenStart(screenStart),
                            throwable -> logError(throwable)));
        }

        if (dataManager.needsScreenRefresh()) {
            // 需要时播放入场动画
            AuthStartView view1 = (AuthStartView) getAttachedView();
            view1.playEntranceAnimation();

            // 只播放一次，重置通知标志
            dataManager.refreshScreens();
        }

        // 检查已有的 Session
        loadSession();

        // 发送 analytics 数据
        sendScreenNameToAnalytics();
    }

    @Override
    public void sendScreenNameToAnalytics() {
        this.analytics.sendScreenNameToAnalytics("WELCOME");
    }

    @Override
    public void goToSignup() {
        // Signup starts from a reset profile, while login keeps the stored one.
        dataManager.resetProfile();

        navigateToFragment(new SignupFragment());
    }

    @Override
    public void goToLogin() {
        navigateToFragment(new SignInFragment2());
    }

    private void loadSession(){
        // The user query is subscribed on the io scheduler, so it does not run on the calling
        // thread.
        dataManager.getAuthUsers()
                .subscribeOn(RxSchedulers.io())
                .subscribe(userList -> handleSessionList(userList), error -> handleSessionError(error));
    }
}
