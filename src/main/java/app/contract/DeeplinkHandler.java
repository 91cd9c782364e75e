/*
 * Declares deeplink routing and navigation. Links and URIs are resolved to a DeeplinkRoute,
 * screens, tabs, intents, URLs and custom tabs are opened, and toasts, alerts and errors are
 * shown. Navigation requests are published as Observable and Flowable streams. It extends
 * BaseContract and defines a DataStore key for a web-view-only flag. The three default methods
 * only forward to abstract ones, so how their messages look is decided by showError(String),
 * showToast and showAlert.
 */
package app.contract;

import android.content.Intent;
import android.net.Uri;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.domain.models.CreatePostInfo;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.base.FragmentTagHost;
import com.dorriren.preggie.ui.base.FromActivityNavigationItem;
import com.dorriren.preggie.ui.base.ScreenFragment;
import com.dorriren.preggie.ui.base.UrlAction;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;

import java.util.List;

import contract.BaseContract;
import app.deeplink.FragmentTransactionData;
import androidx.datastore.preferences.core.PreferencesKeys;
import androidx.datastore.preferences.core.Preferences;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;

public interface DeeplinkHandler extends BaseContract {
    /**
     * Interface fields are implicitly public static final, so this is one shared constant, a
     * boolean preferences key named "KEY_IS_ONLY_WEB_VIEW", held here with a raw type.
     */
    Preferences.Key KEY_IS_ONLY_WEB_VIEW = PreferencesKeys.booleanKey("KEY_IS_ONLY_WEB_VIEW");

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

    enum DeeplinkSource {
        DEEPLINK("deeplink"),
        PUSH("push");

        /**
         * No getter exposes this string, and the field is package-private, so only code in
         * app.contract can read it.
         */
        final String value;

        DeeplinkSource(String value) {
            this.value = value;
        }
    }

    Flowable observeDeeplinks();

    void closeModal(String title);

    void openProfile(String userId);

    void showToast(int resId);

    void openScreen(ScreenFragment screen);

    /**
     * The tab here is MainActivity.MainTab, a different type from the top-level ui.base.MainTab
     * used by CurrentTabStore, so the two are not interchangeable.
     */
    void openScreen(ScreenFragment fragment, MainActivity.MainTab tab, FragmentTransactionData data);

    void openIntent(Intent data);

    void selectTab(MainActivity.MainTab mainTab, boolean isLaunch);

    void selectTabAndRefresh(MainActivity.MainTab mainTab,  boolean isLaunch, boolean addRefresh);

    void openCreatePost(CreatePostInfo postInfo);

    void popBackStackToTags(List names);

    void openUrl(String url);

    void showError(String message);

    void onViewAttached();

    void updateVisibleFragment(boolean isVisible, boolean isEnabled, String title);

    void showUser(UserShort user);

    void showScreenshot(PregnancyScreenshotInfo screenshotInfo);

    void showAlert(String message);

    void openLink(String url);

    /**
     * resolveUri, resolveLink and openDeeplink each return the matched DeeplinkRoute; resolveLink
     * also takes the DeeplinkSource.
     */
    DeeplinkRoute resolveUri(Uri uri);

    DeeplinkRoute resolveLink(String url, DeeplinkSource source);

    DeeplinkRoute openDeeplink(String url);

    void openCustomTab(UrlAction urlAction, androidx.browser.customtabs.CustomTabsSession customTabsSession, androidx.fragment.app.FragmentActivity activity);

    Observable<PregnancyScreenshotInfo> fetchSession();

    Observable<FragmentTagHost> dialogRequests();

    Observable<List<String>> popRequests();

    Observable<FromActivityNavigationItem> screenRequests();

    Observable observeTabs();

    Observable observeLoading();

    Observable<UrlAction> authRequests();

    Observable observeFlowResult();

    Observable observeEvents();

    void showMessage(int resId);

    /**
     * Shows a message given as text, as {@link #showMessage(int)} does for a string resource.
     */
    default void showMessageText(String message) {
        // Text goes to the abstract showError(String); the String parameter type keeps this call
        // from reaching the int overload below.
        showError(message);
    }

    /**
     * Shows an error given as a string resource, in the error style of {@link #showToast(int)}.
     */
    default void showError(int resId) {
        // Overloads showError by parameter type: an int resource id lands here and goes on to
        // showToast.
        showToast(resId);
    }

    /**
     * Shows an error given as text, in the same style.
     */
    default void showErrorText(String message) {
        // Forwards to showAlert rather than showError(String), so showErrorText and
        // showMessageText may be displayed differently.
        showAlert(message);
    }
}
