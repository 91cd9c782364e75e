package app.contract;

import android.content.Intent;
import android.net.Uri;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.CreatePostInfo;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.base.ScreenFragment;
import com.dorriren.preggie.ui.base.UrlAction;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;

import java.util.List;

import base.BaseContract;
import app.deeplink.FragmentTransactionData;
import prefs.PreferenceKeys;
import prefs.Preferences;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;

public interface DeeplinkHandler extends BaseContract {
    /**
     * Preference flag shared by all implementations, stored under this exact key string.
     */
    Preferences.Key KEY_IS_ONLY_WEB_VIEW = PreferenceKeys.booleanKey("KEY_IS_ONLY_WEB_VIEW");

    /**
     * Result of resolving a URI, link or URL; routing code switches on these constants.
     */
    enum DeeplinkRoute {
        GROUP,
        POST,
        PROFILE,
        CHAT,
        EXTENSION,

        CALL,

        SMS,

        ROOT,

        SETTINGS,

        RADAR,

        FEEDBACK,

        SEARCH,

        BROWSER,

        ACTION,

        BOOKMARK,

        GDPR
    }

    /**
     * The string value is what gets recorded for the source, so renaming a constant does not
     * change it.
     */
    enum DeeplinkSource {
        DEEPLINK("deeplink"),
        PUSH("push");

        final String value;

        DeeplinkSource(String value) {
            this.value = value;
        }
    }

    Flowable observeDeeplinks();

    void openGroup(String groupId);

    void openProfile(String userId);

    void setCounter(int count);

    void navigateToScreen(ScreenFragment screen);

    void openScreen(ScreenFragment fragment, MainActivity.MainTab tab, FragmentTransactionData data);

    void handleIntent(Intent data);

    void selectTab(MainActivity.MainTab mainTab, boolean isLaunch);

    void selectTabAndRefresh(MainActivity.MainTab mainTab,  boolean isLaunch, boolean addRefresh);

    void openCreatePost(CreatePostInfo postInfo);

    void popBackStackToTags(List names);

    void openUrl(String url);

    void showError(String message);

    void finishFlow();

    void updateState(boolean isVisible, boolean isEnabled, String title);

    void showUser(UserShort user);

    void showScreenshot(PregnancyScreenshotInfo screenshotInfo);

    void showAlert(String message);

    void openLink(String url);

    DeeplinkRoute resolveUri(Uri uri);

    /**
     * Same resolution as resolveUrl but also records whether the link came from a deeplink or a
     * push.
     */
    DeeplinkRoute resolveLink(String url, DeeplinkSource source);

    DeeplinkRoute resolveUrl(String url);

    /**
     * Takes the custom-tabs session and fragment manager needed to launch the URL action.
     */
    void openCustomTab(UrlAction urlAction, androidx.browser.customtabs.CustomTabsSession customTabsSession, androidx.fragment.app.FragmentManager fragmentManager);

    Observable observeStatus();

    Observable observeBack();

    Observable observeOpen();

    Observable observeClose();

    Observable observeTabs();

    Observable observeLoading();

    Observable observeResult();

    Observable observeFlowResult();

    Observable observeEvents();

    void setTabPosition(int position);
}
