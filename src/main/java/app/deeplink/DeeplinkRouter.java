/*
 * Turns incoming links into in-app navigation. Links arrive through resolveUri, resolveLink or
 * openDeeplink, and all of them reach handleUri. handleUri sorts each URI by scheme and host, then
 * either passes it to routeUri, hands it to a navigator preview call, or launches it as an
 * external intent. routeUri maps the first path segment to a DeeplinkRoute and opens the matching
 * screen through the openScreen overloads, which all end in the Navigator. Most routes act only
 * when userRepository reports a logged-in user. Failures are recorded to Crashlytics and usually
 * show an ErrorDialogs screen for the URI.
 */
package app.deeplink;

import storage.DeviceDataStore;

import app.profile.ProfileFragments;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Flowable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.channel.feed.GroupIntents;

import app.tabs.RadarCategory;
import app.tabs.RadarFilter;
import app.tabs.RadarIntents;
import app.tabs.RadarSubcategory;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.fragment.app.FragmentActivity;

import app.chat.ChatFragment;

import app.collections.CollectionTabsFragment;

import app.compose.PostComposeFragment;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;

import app.helpers.RequestSigner;

import app.postdetail.PostCommentsFragment;

import app.settings.SettingsFragment;

import app.ui.search.SearchFragment;

import app.contract.UserRepository;
import app.contract.FamilyUseCase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorriren.preggie.data.AppLogger;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.data.remote.answer.AnswerRelation;
import com.dorriren.preggie.domain.models.CreatePostInfo;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.domain.models.search.SearchGeoFilter;
import com.dorriren.preggie.domain.models.search.SearchParamsPost;
import com.dorriren.preggie.domain.models.search.SearchParamsUser;
import com.dorriren.preggie.domain.models.search.SearchParamsUserFilters;
import com.dorriren.preggie.ui.activity.auth.AuthActivity;
import com.dorriren.preggie.ui.activity.main.MainActivity.MainTab;
import com.dorriren.preggie.ui.base.Navigator;
import com.dorriren.preggie.ui.base.FragmentTagHost;
import com.dorriren.preggie.ui.base.UrlAction;
import com.dorriren.preggie.ui.base.ScreenFragment;
import com.dorriren.preggie.ui.feed.FeedFragment;
import com.dorriren.preggie.util.DimensionUtils;
import com.dorriren.preggie.util.PregnancyScreenshotInfo;
import com.dorriren.preggie.util.Result;

import invites.InvitesFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import login.SignInFragment;

import app.ui.password.AuthIntents;

import menu.MenuFragment;

import postdetail.PostDetailIntents;

import app.extension2.ExtensionIntents;

import ui.collection.BookmarkIntents;
import ui.collection.BookmarkCollectionsFragment;

import events.StatusChangedEvent;

import webpage.ErrorDialogs;

import app.ui.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import app.datastore.PrefsHelperKt;

/**
 Turns deeplinks and push links into in-app navigation and routing actions.
 */
public class DeeplinkRouter implements DeeplinkHandler {

    private final Navigator navigator;
    private final FamilyUseCase followRepository;
    private final UserRepository userRepository;
    private final DimensionUtils resources;
    private final AnalyticsTracker analytics;
    private final Context context;
    private final DeviceDataStore config;
    /**
     * Routes that an http/https link on the app host may reach in handleUri. Any other route on
     * that host, including one that parseRoute cannot resolve (null), goes to
     * navigator.showVideoPreview instead of routeUri.
     */
    private final List allowedRoutes = java.util.Arrays.asList(
            DeeplinkRoute.POST,
            DeeplinkRoute.PROFILE,
            DeeplinkRoute.GROUP,
            DeeplinkRoute.CHAT,
            DeeplinkRoute.BOOKMARK,
            DeeplinkRoute.ACTION
    );

    /**
     * Fetched once when the router is built. It receives every recordException call made by the
     * routing and launch paths.
     */
    private final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * Only stores the collaborators. No link is read or routed until a resolve method is called.
     */
    public DeeplinkRouter(Context context,
            UserRepository userRepository,
            AnalyticsTracker analytics,
            FamilyUseCase followRepository,
            DeviceDataStore config,
            Navigator navigator,
            DimensionUtils resources) {
        this.context = context;
        this.userRepository = userRepository;
        this.analytics = analytics;
        this.followRepository = followRepository;
        this.config = config;
        this.navigator = navigator;
        this.resources = resources;
        AppLogger.logDebug(this, "inited");
    }

    /**
     * Tries the UrlAction options in a fixed order: WebView, then an external non-browser app,
     * then a Custom Tab only if nothing has handled the URI yet, then the invite-check dialog as a
     * last fallback. The WebView and browser options do not exclude each other, so both can run
     * for one URI. Any exception thrown along the way is recorded and replaced by the ErrorDialogs
     * screen.
     */
    private void openUri(Uri uri,
            UrlAction options,
            CustomTabsSession customTabsSession,
            FragmentActivity activity,
            Boolean debugMode) {
        // The flag comes from the KEY_IS_ONLY_WEB_VIEW preference read in the public
        // openCustomTab. When it is true, every URI opens the ErrorDialogs screen and the
        // UrlAction options are never consulted.
        if (debugMode) {
            ScreenFragment dialog = ErrorDialogs.newInstance(0, uri.toString());
            openScreen(dialog);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);

        try {
            boolean uriHandled = false;
            // uriHandled is set here but the method does not return, so a URI with both WebView
            // and browser options set also gets an external launch attempt.
            if (options.getOpenInWebView()) {
                ScreenFragment dialog = ErrorDialogs.newInstanceWithInvite(0, uri.toString(), true);
                openScreen(dialog);
                uriHandled = true;
            }

            if (options.getOpenInBrowser()) {
                // With this flag already on the original intent, the plain-intent retry inside
                // startActivity also requires a non-browser app. A link that only browsers can
                // open therefore fails both attempts. startActivity rethrows the
                // ActivityNotFoundException, it is caught below, and uriHandled stays false.
                intent.addFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
                try {
                    startActivity(intent);
                    uriHandled = true;
                } catch (ActivityNotFoundException e) {
                    //no activities found to handle the intent
                }
            }

            if (!uriHandled) {
                // A Custom Tab is tried only when no earlier option handled the URI and a session
                // exists. A null session skips straight to the invite-check step.
                if (options.getOpenInChromeTabs() && customTabsSession != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
                    openCustomTab(customTabsSession, activity, uri);
                    uriHandled = true;
                }
            }

            // If no option handled the URI and getInviteCheck is false, the method ends without
            // showing anything.
            if (!uriHandled && options.getInviteCheck()) {
                ScreenFragment dialog = ErrorDialogs.newInstance(0, uri.toString());
                openScreen(dialog);
            }
        } catch (Exception e) {
            crashlytics.recordException(e);
            ScreenFragment dialog = ErrorDialogs.newInstance(0, uri.toString());
            openScreen(dialog);
        }
    }

    /**
     * result comes from userRepository.observeCurrentUser. An empty result does nothing. A present
     * one is cast to CurrentUser, and its id is compared with the target user to choose between
     * the profile tab and a separate profile screen.
     */
    private void openUserProfile(UserShort user, Result result) {
        if (result.isPresent()) {
            CurrentUser profile = (CurrentUser) result.orNull();

            if (profile.id.equals(user.id)) {
                selectTab(MainTab.TAB_PROFILE_INDEX, true);
            } else {
                openScreen(ProfileFragments.newInstanceForUser(user));
            }
        }
    }

    /**
     * Builds a Custom Tab that uses the given session, a toolbar colour, enter and exit
     * animations, and an action button with an icon decoded from resources. If launchUrl throws,
     * the ErrorDialogs screen is shown and the exception is recorded.
     */
    private void openCustomTab(CustomTabsSession customTabsSession,
            Activity context,
            Uri uri) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabColorSchemeParams colorParams = new CustomTabColorSchemeParams.Builder()
                .setToolbarColor(resources.getColor(2131100720))
                .build();
        builder.setSession(customTabsSession);

        builder.setDefaultColorSchemeParams(colorParams);

        builder.setStartAnimations(context, 2130772005, 2130772027);

        builder.setExitAnimations(context, 2130772004, 2130772028);

        Bitmap openIcon = BitmapFactory.decodeResource(resources.getResources(), 2131231334);
        builder.setActionButton(openIcon, "open in browser", null);

        CustomTabsIntent customTabsIntent = builder.build();
        try {
            customTabsIntent.launchUrl(context, uri);
        } catch (Exception e) {
            ScreenFragment dialog = ErrorDialogs.newInstance(0, uri.toString());
            openScreen(dialog);
            crashlytics.recordException(e);
        }
    }

    /**
     * Sends analytics only when at least one of the three UTM parameters is non-empty, and passes
     * missing ones as null. For example, ?utm_source=mail sends (uri, null, "mail", null), while a
     * URI with no UTM parameters sends nothing.
     */
    private void trackUtmParams(Uri uri) {
        String campaign = uri.getQueryParameter("utm_campaign");
        String source = uri.getQueryParameter("utm_source");
        String medium = uri.getQueryParameter("utm_medium");

        if (!TextUtils.isEmpty(campaign) || !TextUtils.isEmpty(source)
                || !TextUtils.isEmpty(medium)) {
            analytics.sendDeeplinkParams(uri.toString(), campaign, source, medium);
        }
    }

    /**
     * Passes the host straight to navigator.showDraftPost. For an argument declared as
     * ScreenFragment, Java picks the more specific openScreen(ScreenFragment) overload, so only
     * other FragmentTagHost types land here.
     */
    private void openScreen(FragmentTagHost fragment) {
        navigator.showDraftPost(fragment);
    }

    /**
     * A null tab leaves the tab in the default transaction options unchanged.
     */
    private void openWithTab(ScreenFragment fragment,
            MainTab tab) {
        openScreen(fragment, tab, null);
    }

    /**
     * Matches the segment exactly and case-sensitively. A null or unknown segment returns null,
     * which routeUri records as an unregistered route. GDPR is never produced here because it is
     * chosen by comparing the whole URI.
     */
    private DeeplinkRoute parseRoute(String path) {
        if (TextUtils.equals(path, "browser")) {
            return DeeplinkRoute.BROWSER;
        } else if (TextUtils.equals(path, "group")) {
            return DeeplinkRoute.GROUP;
        } else if (TextUtils.equals(path, "post")) {
            return DeeplinkRoute.POST;
        } else if (TextUtils.equals(path, "profile")) {
            return DeeplinkRoute.PROFILE;
        } else if (TextUtils.equals(path, "chat")) {
            return DeeplinkRoute.CHAT;
        } else if (TextUtils.equals(path, "extension")) {
            return DeeplinkRoute.EXTENSION;
        } else if (TextUtils.equals(path, "call")) {
            return DeeplinkRoute.CALL;
        } else if (TextUtils.equals(path, "sms")) {
            return DeeplinkRoute.SMS;
        } else if (TextUtils.equals(path, "root")) {
            return DeeplinkRoute.ROOT;
        } else if (TextUtils.equals(path, "settings")) {
            return DeeplinkRoute.SETTINGS;
        } else if (TextUtils.equals(path, "radar")) {
            return DeeplinkRoute.RADAR;
        } else if (TextUtils.equals(path, "feedback")) {
            return DeeplinkRoute.FEEDBACK;
        } else if (TextUtils.equals(path, "search")) {
            return DeeplinkRoute.SEARCH;
        } else if (TextUtils.equals(path, "action")) {
            return DeeplinkRoute.ACTION;
        } else if (TextUtils.equals(path, "bookmarks")) {
            return DeeplinkRoute.BOOKMARK;
        }
        return null;
    }

    /**
     * Returns the invitedBy query parameter, or null when it is absent. A non-null value makes
     * both handleUri and routeUri treat the link as a profile link.
     */
    private String getInvitedBy(Uri uri) {
        String inviteStr = "invitedBy";
        return uri.getQueryParameter(inviteStr);
    }

    /**
     * Returns the handled route, or null when the link was not consumed.
     */
    private DeeplinkRoute routeUri(Uri uri,
            DeeplinkSource source) {
        // handleUri already returns on null, so this check only matters for other callers. It
        // records the problem instead of throwing.
        if (uri == null) {
            crashlytics.recordException(new NullPointerException("uri can't be null"));
            return null;
        }
        // Login state is read once, so every route below sees the same value even if the session
        // changes while routing.
        boolean authed = userRepository.isLoggedIn();
        String tabType = uri.getQueryParameter("tabType");
        MainTab tab = null;

        // Maps the optional tabType parameter to a main tab. An unknown value leaves tab null. For
        // example, tabType=chats and tabType=notifications both select TAB_HOME_INDEX, and
        // tabType=other selects nothing.
        if (tabType != null) {
            switch (tabType) {
                case "feed":
                case "chats":
                case "notifications":
                    tab = MainTab.TAB_HOME_INDEX;
                    break;
                case "radar":
                    tab = MainTab.TAB_RADAR_INDEX;
                    break;
                case "profile":
                    tab = MainTab.TAB_PROFILE_INDEX;
                    break;
                case "search":
                    tab = MainTab.TAB_SEARCH_INDEX;
                    break;
            }
        }

        // The segments are copied into a mutable list. The checks below read them by index:
        // segment 0 is the route, segment 1 the id, and segments 2 and 3 are route-specific.
        List<String> pathSegments = new ArrayList<>(uri.getPathSegments());
        String inviteById = getInvitedBy(uri);

        // A link without a path is still valid when it carries invitedBy. This early exit also
        // guarantees that pathSegments.get(0) further down never runs on an empty list.
        if (pathSegments.isEmpty() && inviteById == null) {
            crashlytics.recordException(new IndexOutOfBoundsException("no path segments in uri: " + uri));
            return null;
        }

        String id = null;

        // invitedBy takes priority over the second segment as the id. For example,
        // /profile/abc?invitedBy=xyz routes with id "xyz", and /post/abc routes with id "abc".
        if (inviteById != null) {
            id = inviteById;
        } else if (pathSegments.size() > 1) {
            id = pathSegments.get(1);
        }
        boolean consumed = false;
        boolean showErrorDialog = false;
        // The string resource is compared with the full URI text, so only an exact match selects
        // the GDPR route.
        String gdpr = resources.getString(2131952780);

        DeeplinkRoute route;

        // Route precedence is: invitedBy forces PROFILE whatever the path says, then an exact GDPR
        // match, then the first path segment.
        if (inviteById != null) {
            route = DeeplinkRoute.PROFILE;
        } else if (TextUtils.equals(uri.toString(), gdpr)) {
            route = DeeplinkRoute.GDPR;
        } else {
            route = parseRoute(pathSegments.get(0));
        }

        if (route == null) {
            crashlytics.recordException(new IllegalArgumentException("deeplink route not registered: " + uri.toString()));
            return null;
        }

        switch (route) {
            // The GDPR link counts as consumed even when no activity can open it. In that case the
            // error dialog is shown as well.
            case GDPR: {
                Intent gdprIntent = new Intent(Intent.ACTION_VIEW);
                gdprIntent.setData(Uri.parse(gdpr));
                try {
                    startActivity(gdprIntent);
                } catch (Exception e) {
                    showErrorDialog = true;
                }
                consumed = true;
                break;
            }
            case BROWSER: {
                // A missing or unlaunchable url parameter throws inside the try and shows the
                // error dialog. startActivity first prefers a native app for the target, then
                // falls back to the plain intent.
                String param = uri.getQueryParameter("url");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                try {
                    intent.setData(Uri.parse(param));
                    startActivity(intent);
                } catch (Exception e) {
                    showErrorDialog = true;
                    break;
                }
                break;
            }
            case GROUP: {
                if (id != null && authed) {
                    openWithTab(GroupIntents.newInstanceById(id), tab);
                    consumed = true;
                }
                break;
            }
            case POST: {
                if (id != null && authed) {
                    // post/create opens the composer prefilled from the query. The hashtag
                    // parameter is stored in authorId and passed in the composer's second argument
                    // position.
                    if (TextUtils.equals(id, "create")) {
                        String groupId = uri.getQueryParameter("groupID");
                        String authorId = uri.getQueryParameter("hashtag");
                        String parentId = uri.getQueryParameter("childID");
                        String content = uri.getQueryParameter("content");
                        String message = null;

                        if (content != null) {
                            message = content;
                        }

                        // A hashtag without a leading '#' gets one added. For example,
                        // hashtag=baby becomes "#baby", "#baby" is kept as is, and an empty value
                        // stays empty.
                        if (!TextUtils.isEmpty(authorId) && !authorId.startsWith("#")) {
                            authorId = TextUtils.concat("#", authorId).toString();
                        }
                        ScreenFragment compose = PostComposeFragment.createFromDeepLink(groupId, authorId, parentId, message);
                        openScreen(compose);
                    } else {
                        String fieldId = uri.getQueryParameter("commentID");
                        String childId = uri.getQueryParameter("subCommentID");
                        // Ids of 24 characters or more are cut to their first 24. For example, a
                        // 30-character segment keeps only characters 0 to 23, and shorter ids pass
                        // through unchanged.
                        if (id.length() >= 24) {
                            id = id.substring(0, 24);
                        }
                        ScreenFragment fragment = PostCommentsFragment.newPostIdInstance(id, fieldId, childId);

                        openScreen(fragment);
                    }

                    consumed = true;
                } else if (id != null) {
                    ScreenFragment fragment = PostDetailIntents.newInstance(id);
                    openScreen(fragment);
                    consumed = true;
                }
                break;
            }
            case PROFILE: {
                if (id != null && authed) {
                    // openProfile compares the id with the current user id and selects the profile
                    // tab for the user's own id.
                    openProfile(id);
                    consumed = true;
                }
                break;
            }
            case CHAT: {
                if (authed) {
                    // Chat links need three segments, /chat/<topic|user>/<value>. Fewer segments
                    // are recorded and show the error dialog. A second segment other than topic or
                    // user is left unconsumed without a dialog.
                    if (pathSegments.size() < 3) {
                        crashlytics.recordException(new IndexOutOfBoundsException(String.format("chat path uri contains only %d segments", pathSegments.size())));
                        showErrorDialog = true;
                        break;
                    } else {
                        String param = pathSegments.get(2);
                        AppLogger.logDebugWithTag("CHAT_DEEPLINK", "url= " + uri);
                        if (TextUtils.equals(id, "topic")) {
                            ScreenFragment fragment = ChatFragment.newTopicInstance(param);
                            openScreen(fragment);
                            consumed = true;
                        } else if (TextUtils.equals(id, "user")) {
                            ScreenFragment fragment = ChatFragment.newInstance(param);
                            openScreen(fragment);
                            consumed = true;
                        }
                    }
                }
                break;
            }
            case EXTENSION: {
                if (id != null && authed) {
                    String param = uri.getQueryParameter("path");
                    ScreenFragment fragment = ExtensionIntents.newInstanceWithIds(id, param);
                    openScreen(fragment);

                    // Only DeeplinkSource.DEEPLINK is reported as DEEPLINK; every other source is
                    // reported as PUSH.
                    AnalyticsTracker.AnalyticsSource action = DeeplinkSource.DEEPLINK == source
                            ? AnalyticsTracker.AnalyticsSource.DEEPLINK : AnalyticsTracker.AnalyticsSource.PUSH;
                    analytics.sendExtensionStartAction(id, action);
                    consumed = true;
                }
                break;
            }
            case CALL: {
                if (id != null && authed) {
                    // openIntent swallows launch failures, so a call link is marked consumed even
                    // if no dialer is available.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + id));
                    openIntent(intent);
                    consumed = true;
                }
                break;
            }
            case SMS: {
                if (id != null && authed) {
                    String param = uri.getQueryParameter("content");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + id));
                    // The content parameter becomes the SMS body. It is null when the parameter is
                    // absent.
                    intent.putExtra("sms_body", param);
                    openIntent(intent);
                    consumed = true;
                }
                break;
            }
            case ROOT: {
                // root links only switch tabs, so they need a tabType that maps to a main tab.
                if (tab != null && authed) {
                    selectTab(tab, true);
                    consumed = true;
                }
                break;
            }
            case SETTINGS: {
                if (id != null && authed) {
                    if (TextUtils.equals(id, "invite")) {
                        // The invite and status screens are posted to the main looper, so they
                        // open after the current routing call returns.
                        new Handler(Looper.getMainLooper()).post(() -> openInviteScreen());
                        consumed = true;
                    } else if (TextUtils.equals(id, "status")) {
                        // tab is assigned more than once above, so the lambda cannot capture it.
                        // The copy gives the lambda a variable that is effectively final.
                        MainTab selectedTab = tab;
                        new Handler(Looper.getMainLooper()).post(() -> openStatusScreen(selectedTab));
                        consumed = true;
                    } else if (TextUtils.equals(id, "feed")) {
                        // settings/feed selects the home tab and posts a StatusChangedEvent on the
                        // default EventBus. No screen is opened.
                        selectTab(MainTab.TAB_HOME_INDEX, true);
                        StatusChangedEvent event = new StatusChangedEvent();
                        EventBus.getDefault().post(event);
                    }
                }
                break;
            }
            case RADAR: {
                if (authed) {
                    boolean launchSuccess = false;
                    if (id != null) {
                        RadarCategory radarCategory = null;
                        RadarSubcategory radarSubcategory = null;
                        RadarFilter dataFilter = null;
                        String moms = "moms";
                        // Segment 1 picks the category. apps maps to EXTENSIONS/APPS_ALL. moms/top
                        // maps to MOMS_TOP. Any other moms link maps to MOMS_AROUND, and a fourth
                        // segment is passed to RadarFilter.fromQueryValue. For example,
                        // /radar/moms/x/y uses filter value "y".
                        if (TextUtils.equals(id, "apps")) {
                            radarCategory = RadarCategory.EXTENSIONS;
                            radarSubcategory = RadarSubcategory.APPS_ALL;
                        } else if (TextUtils.equals(id, moms)) {
                            if (pathSegments.size() >= 3 && TextUtils.equals(pathSegments.get(2), "top")) {
                                radarCategory = RadarCategory.MOMS;
                                radarSubcategory = RadarSubcategory.MOMS_TOP;
                            } else {
                                radarCategory = RadarCategory.MOMS;
                                radarSubcategory = RadarSubcategory.MOMS_AROUND;
                                if (pathSegments.size() >= 4) {
                                    dataFilter = RadarFilter.fromQueryValue(pathSegments.get(3));
                                }
                            }
                        }

                        // This is a separate if rather than an else-if, but the ids differ, so it
                        // never overrides the apps or moms choice.
                        if (TextUtils.equals(id, "channels")) {
                            radarCategory = RadarCategory.CHANNELS;
                            radarSubcategory = RadarSubcategory.CHANNELS_ALL;
                        }
                        if (radarCategory != null) {
                            ScreenFragment fragment = RadarIntents.newInstanceWithFilter(radarCategory, radarSubcategory, dataFilter);
                            // Without a tabType, the radar screen opens on the radar tab.
                            openWithTab(fragment, tab == null ? MainTab.TAB_RADAR_INDEX : tab);
                            launchSuccess = true;
                        }
                    }
                    // If no category matched, or there was no id, the radar tab is selected but
                    // the link is reported as not consumed.
                    if (!launchSuccess) {
                        selectTab(MainTab.TAB_RADAR_INDEX, true);
                    }
                    consumed = launchSuccess;
                }
                break;
            }
            case FEEDBACK: {
                if (authed) {
                    // The feedback composer always opens. The tab switch happens first and only
                    // when tabType mapped to a tab.
                    if (tab != null) {
                        selectTab(tab, true);
                    }
                    ScreenFragment postCreate = PostComposeFragment.createFeedbackPost();
                    openScreen(postCreate);
                    consumed = true;
                }
                break;
            }
            case ACTION: {
                // Action links need /action/<id>/<token>. The whole case marks the link consumed,
                // including every error-dialog path, so callers always receive ACTION for this
                // route.
                if (pathSegments.size() < 3) {
                    crashlytics.recordException(new IndexOutOfBoundsException("action path segments are not enough"));
                    showErrorDialog = true;
                } else {
                    String token = pathSegments.get(2);

                    if (id != null) {
                        if (authed) {
                            // The email and phone actions log a DEEPLINK_ACTIONSHEET screen event
                            // with the full link, then open a bottom-sheet menu carrying the
                            // token.
                            if (TextUtils.equals("email", id)) {
                                Map<String, String> payload = new HashMap<String, String>();
                                payload.put("deeplink", uri.toString());
                                analytics.sendScreenNameToAnalytics("DEEPLINK_ACTIONSHEET", payload);
                                showEmailActionSheet(token);
                            } else if (TextUtils.equals("phone", id)) {
                                Map<String, String> payload = new HashMap<String, String>();
                                payload.put("deeplink", uri.toString());
                                analytics.sendScreenNameToAnalytics("DEEPLINK_ACTIONSHEET", payload);
                                showPhoneActionSheet(token);
                            } else if (TextUtils.equals("reset_password", id)) {
                                // For a logged-in user, the session is cleared before the auth
                                // screen is opened with the full link string.
                                userRepository.clearSession();

                                navigator.openScreen(uri.toString(), AuthActivity.class);
                            } else if (TextUtils.equals("follow", id)) {
                                // The token is passed to follow(). On success showFollowSuccess
                                // shows a message; on error showFollowError shows a toast.
                                followRepository.follow(token)
                                        .subscribe((relation) -> {
                                            showFollowSuccess(relation);
                                        }, (error) -> {
                                            showFollowError(error);
                                        });
                            } else {
                                showErrorDialog = true;
                            }
                        } else if (TextUtils.equals("reset_password", id)) {
                            // Logged-out password reset first pops the back stack to the
                            // SignInFragment tag, then pushes the AuthIntents screen with the
                            // token. pushOnStack is set on the options passed to openScreen.
                            FragmentTransactionData options = new FragmentTransactionData();
                            options.pushOnStack = true;
                            popBackStackToTags(java.util.Collections.singletonList(SignInFragment.class.getSimpleName()));
                            openScreen(AuthIntents.newInstance(token), null, options);
                        } else {
                            showErrorDialog = true;
                        }
                    } else {
                        showErrorDialog = true;
                    }
                }
                consumed = true;
                break;
            }
            case SEARCH: {
                if (id != null && authed) {
                    String query = uri.getQueryParameter("query");

                    if (TextUtils.equals(id, "posts")) {
                        // The posts search has three outcomes. An empty query is consumed without
                        // opening anything. A query without a leading '#' opens a post search. A
                        // '#' query opens the tag feed instead. For example, query=#kids opens
                        // FeedFragment.newInstanceTag("#kids").
                        if (TextUtils.isEmpty(query) || !query.startsWith("#")) {
                            if (!TextUtils.isEmpty(query)) {
                                SearchParamsPost searchParamsPost = new SearchParamsPost();
                                ScreenFragment fragment = SearchFragment.newInstanceForPostDeeplink(query, searchParamsPost);
                                openWithTab(fragment, tab);
                            }
                            consumed = true;
                        } else {
                            ScreenFragment fragment = FeedFragment.newInstanceTag(query);
                            openScreen(fragment);
                            consumed = true;
                        }
                    } else if (TextUtils.equals(id, "users")) {
                        String geoCountryId = uri.getQueryParameter("country_id");
                        String geoCityId = uri.getQueryParameter("city_id");
                        // Numeric filters are parsed with parseIntOrNull, so missing or malformed
                        // values become null instead of failing the link.
                        Integer cityId = parseIntOrNull(geoCityId);
                        String geoRegionId = uri.getQueryParameter("region_id");
                        Integer regionId = parseIntOrNull(geoRegionId);
                        String momMonthUntil = uri.getQueryParameter("child_month_max");
                        Integer childMonthMax = parseIntOrNull(momMonthUntil);
                        String momMonthFrom = uri.getQueryParameter("child_month_min");
                        Integer childMonthMin = parseIntOrNull(momMonthFrom);
                        String pregnancyUtm = uri.getQueryParameter("pregnancy_max");
                        Integer pregnancyMax = parseIntOrNull(pregnancyUtm);
                        String pregnancyFrom = uri.getQueryParameter("pregnancy_min");
                        Integer pregnancyMin = parseIntOrNull(pregnancyFrom);
                        String pregnancyParam = uri.getQueryParameter("pregnancy");
                        // Each flag is tri-state while parsing: "1" is true, any other non-empty
                        // value is false, and absent is null. The filter assignments below turn
                        // null into false.
                        Boolean pregnancy = !TextUtils.isEmpty(pregnancyParam) ? "1".equals(pregnancyParam) : null;
                        String planingParam = uri.getQueryParameter("planning");
                        Boolean planning = !TextUtils.isEmpty(planingParam) ? "1".equals(planingParam) : null;
                        String momParam = uri.getQueryParameter("mom");
                        Boolean mom = !TextUtils.isEmpty(momParam) ? "1".equals(momParam) : null;

                        // A missing city or region id is sent as 0. The country id is passed as
                        // the raw string, possibly null.
                        SearchGeoFilter geoFilter = new SearchGeoFilter(
                                cityId != null ? cityId : 0,
                                null,
                                regionId != null ? regionId : 0,
                                null,
                                geoCountryId,
                                null
                        );

                        SearchParamsUserFilters filters = new SearchParamsUserFilters();
                        filters.pregnancyMax = pregnancyMax;
                        filters.pregnancyMin = pregnancyMin;
                        filters.childMonthMax = childMonthMax;
                        filters.childMonthMin = childMonthMin;
                        filters.planning = planning != null ? planning : false;
                        filters.mom = mom != null ? mom : false;
                        filters.pregnancy = pregnancy != null ? pregnancy : false;

                        SearchParamsUser searchParams = new SearchParamsUser(geoFilter, filters);
                        ScreenFragment fragment = SearchFragment.newInstanceForUserDeeplink(query, searchParams);

                        openWithTab(fragment, tab);
                        consumed = true;
                    }
                }
                break;
            }

            case BOOKMARK: {
                if (id != null && authed) {
                    String path = uri.getQueryParameter("type");
                    // bookmarks/collection/<id> opens that collection. A missing or empty third
                    // segment leaves the link unconsumed.
                    if (TextUtils.equals(id, "collection")) {
                        String mainPath = null;
                        if (pathSegments.size() > 2) {
                            mainPath = pathSegments.get(2);
                        }

                        if (!TextUtils.isEmpty(mainPath)) {
                            ScreenFragment fragment = BookmarkIntents.forCollection(mainPath);
                            openScreen(fragment);
                            consumed = true;
                        }
                    } else if (TextUtils.equals(id, "user")) {
                        String userId = null;
                        if (pathSegments.size() > 2) {
                            userId = pathSegments.get(2);
                        }

                        String myId = userRepository.getCurrentUserId();
                        // If the third segment equals the current user id, the user's own
                        // collection tabs open, using the type query parameter. Another non-empty
                        // id opens that user's collections. No id breaks out of the case
                        // unconsumed.
                        if (myId != null && TextUtils.equals(myId, userId)) {
                            ScreenFragment fragment = CollectionTabsFragment.newInstanceForTab(path);
                            openScreen(fragment);
                        } else if (!TextUtils.isEmpty(userId)) {
                            ScreenFragment fragment = BookmarkCollectionsFragment.newInstance(userId);
                            openScreen(fragment);
                        } else {
                            break;
                        }
                        consumed = true;
                    }
                }
                break;
            }
        }
        // The dialog is shown whether or not the route was consumed, for example after a failed
        // GDPR launch or a malformed action link.
        if (showErrorDialog) {
            ScreenFragment dialog = ErrorDialogs.newInstance(0, uri.toString());
            openScreen(dialog);
        }

        return consumed ? route : null;
    }

    private void openInviteScreen() {
        openScreen(InvitesFragment.Companion.newInstance(null));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added because context may not be an Activity. The first attempt
     * uses a clone that requires a non-browser handler, so the original intent is not changed. If
     * that attempt finds no activity, the original intent is retried, which a browser may accept.
     * For example, an https link with no matching native app fails the first attempt and opens in
     * a browser on the second. Any other failure is recorded and rethrown to the caller.
     */
    private void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Intent newIntent = (Intent) intent.clone();
            newIntent.addFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
            context.startActivity(newIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            try {
                context.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
                crashlytics.recordException(new ActivityNotFoundException("Didn't resolve intent: " + intent.toString()));
                throw ex;
            }
        } catch (Exception e) {
            e.printStackTrace();
            crashlytics.recordException(new ActivityNotFoundException("Didn't resolve intent: " + intent.toString()));
            throw e;
        }
    }

    private void openStatusScreen(MainTab tab) {
        openWithTab(new SettingsFragment(), tab);
    }

    private static void logThrowable(Throwable e) {
        e.printStackTrace();
    }

    /**
     * Returns null for empty or unparseable input instead of throwing. For example, "12" gives 12,
     * "abc" gives null, "" gives null, and "99999999999" overflows int and gives null.
     */
    private static Integer parseIntOrNull(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The relation returned by follow is not read. The success message is shown through
     * showMessage, which uses the showError styling.
     */
    private void showFollowSuccess(AnswerRelation relation) {
        showMessage(2131953582);
    }

    private void showFollowError(Throwable t) {
        showToast(2131952131);
    }

    @Override
    public void openProfile(String uid) {
        // Does nothing unless both the target id and the current user id are non-empty. Otherwise
        // it selects the profile tab for the user's own id and opens a profile screen for anyone
        // else.
        String userId = userRepository.getCurrentUserId();
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(userId)) {
            if (userId.equals(uid)) {
                selectTab(MainTab.TAB_PROFILE_INDEX, true);
            } else {
                openScreen(ProfileFragments.newInstanceForUserId(uid));
            }
        }
    }

    @Override
    public Observable fetchSession() {
        // This and the other Observable-returning overrides return the navigator's stream
        // unchanged.
        return navigator.loadHashtags();
    }

    @Override
    public Observable dialogRequests() {
        return navigator.loadDrafts();
    }

    @Override
    public void showUser(UserShort user) {
        // The callback runs on the main thread. Every emission of observeCurrentUser calls
        // openUserProfile again with the same user.
        userRepository.observeCurrentUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                    openUserProfile(user, result);
                });
    }

    @Override
    public void popBackStackToTags(java.util.List stack) {
        navigator.showMediaList(stack);
    }

    @Override
    public Observable observeTabs() {
        return navigator.loadTags();
    }

    @Override
    public void closeModal(String title) {
        navigator.setCaption(title);
    }

    @Override
    public Observable observeLoading() {
        return navigator.loadCountries();
    }

    /**
     * Has three branches. The app's own scheme is always routed. http, https or a missing scheme
     * is routed, previewed or marked BROWSER depending on host and route. Any other scheme is
     * launched as an external intent, and null is returned.
     */
    public DeeplinkHandler.DeeplinkRoute handleUri(Uri uri, DeeplinkSource source) {
        if (uri == null) {
            return null;
        }

        Uri newUri = uri;
        String schema = uri.getScheme();

        if (TextUtils.equals(resources.getString(2131951689), schema)) {
            String host = uri.getHost();
            String correctHost = resources.getString(2131954197);

            // Links on the app scheme may put the route in the host. The host is moved into the
            // path and the app host becomes the authority. For example, a link with host "post"
            // and path "/abc" becomes authority correctHost with path segments [post, abc].
            if (!TextUtils.equals(correctHost, host)) {
                //moving the original host into the path and using the app host as authority
                Uri.Builder builder = uri.buildUpon();
                String originalPath = uri.getHost()+uri.getPath();
                builder.authority(correctHost);
                builder.encodedPath(originalPath);
                newUri = builder.build();
            }
            // UTM parameters are read from the link as received, before any host rewrite.
            trackUtmParams(uri);
            return routeUri(newUri, source);
        } else if (schema == null
                || schema.isEmpty()
                || TextUtils.equals(schema, "http")
                || TextUtils.equals(schema, "https")) {
            String host = uri.getHost();
            String correctHost = resources.getString(2131954197);
            String browserHost = resources.getString(2131952625);
            String inviteById = getInvitedBy(uri);

            DeeplinkRoute route;
            List<String> pathSegments = new ArrayList<>(uri.getPathSegments());

            // This route is used only for the allowedRoutes check. routeUri parses the path again
            // on its own.
            if (!pathSegments.isEmpty()) {
                route = parseRoute(pathSegments.get(0));
            } else {
                route = null;
            }

            // A link on the browser host goes to showImagePreview and returns BROWSER, unless it
            // carries invitedBy, in which case it is routed as a profile.
            if (TextUtils.equals(host, browserHost) && inviteById == null) {
                navigator.showImagePreview(uri, false, false, true, true);
                return DeeplinkRoute.BROWSER;
            } else if ((TextUtils.equals(host, correctHost)
                    && allowedRoutes.contains(route))
                    || inviteById != null) {
                trackUtmParams(uri);
                return routeUri(uri, source);
            } else {
                // Links on other hosts, and app-host links whose route is not in allowedRoutes,
                // such as /settings/invite, go to showVideoPreview and are reported as BROWSER.
                navigator.showVideoPreview(uri, true, true, true);
                return DeeplinkHandler.DeeplinkRoute.BROWSER;
            }
        } else {
            // Non-web schemes are launched through openIntent, which hides failures, and the
            // method returns null.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            openIntent(intent);
        }
        return null;
    }


    @Override
    public Observable popRequests() {
        return navigator.loadLocations();
    }

    @Override
    public void showError(String message) {
        // Error toasts and alert toasts differ only in the icon and colour resources they pass to
        // ToastUtils.
        int colorId = resources.getColor(2131100692);
        ToastUtils.showToast(context, message, 2131231494, colorId);
    }

    /**
     * Builds a bottom-sheet menu with two items, numbered 10 and 11, and passes the email to
     * MenuFragment along with them.
     */
    public void showEmailActionSheet(String email) {
        java.util.ArrayList items = new java.util.ArrayList();

        MenuBottomItem changeProfile = new MenuBottomItem(resources.getString(2131952281), 10);
        items.add(changeProfile);
        MenuBottomItem changePassword = new MenuBottomItem(resources.getString(2131952280), 11);
        items.add(changePassword);

        ScreenFragment menuFragment = MenuFragment.newInstance(items, true, email);
        openScreen(menuFragment, null, FragmentTransactionData.bottomSheet());
    }

    @Override
    public void openCreatePost(CreatePostInfo data) {
        // A null request is ignored rather than forwarded to the navigator.
        if (data == null) {
            return;
        }
        navigator.showPostInfo(data);
    }

    /**
     * Same bottom-sheet layout as the email sheet, with three items numbered 20 to 22 and the
     * phone value.
     */
    public void showPhoneActionSheet(String phone) {
        java.util.ArrayList items = new java.util.ArrayList();

        MenuBottomItem changeProfile = new MenuBottomItem(resources.getString(2131952282), 20);
        items.add(changeProfile);
        MenuBottomItem changePassword = new MenuBottomItem(resources.getString(2131952284), 21);
        items.add(changePassword);
        MenuBottomItem association = new MenuBottomItem(resources.getString(2131952283), 22);
        items.add(association);

        ScreenFragment menuFragment = MenuFragment.newInstance(items, true, phone);
        openScreen(menuFragment, null, FragmentTransactionData.bottomSheet());
    }

    @Override
    public void selectTab(MainTab index, boolean filter) {
        // Always forwards allocate as false.
        selectTabAndRefresh(index, filter, false);
    }

    @Override
    public Observable observeFlowResult() {
        return navigator.loadCategories();
    }

    @Override
    public void openIntent(Intent intent) {
        // Exceptions from startActivity are swallowed here; they were already recorded to
        // Crashlytics before being rethrown. Callers such as the CALL and SMS routes never see a
        // failure.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openCustomTab(UrlAction settings,
            CustomTabsSession session,
            FragmentActivity activity) {
        Uri rawUri = settings.getUri();

        // The UTM-signed URI is built once, before the preference read, and is used by the
        // subscription callback.
        Uri signedUri = RequestSigner.addUtmSource(rawUri);

        Boolean showError = false;
        // The preference decides whether openUri takes the WebView-only path. A read error is
        // replaced by false, and openUri runs on the main thread.
        PrefsHelperKt.observeValueRx(config, KEY_IS_ONLY_WEB_VIEW)
                .onErrorReturnItem(showError)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((onlyWebView) -> {
                    openUri(signedUri, settings, session, activity, (Boolean) onlyWebView);
                }, (error) -> {
                    logThrowable((Throwable) error);
                });
    }

    @Override
    public Observable authRequests() {
        return navigator.loadSettings();
    }

    @Override
    public Observable observeEvents() {
        return navigator.loadUserProfile();
    }

    @Override
    public String getLogCallerName() {
        return resources.getString(2131953128);
    }

    @Override
    public void showScreenshot(PregnancyScreenshotInfo state) {
        navigator.showPicker(state);
    }

    @Override
    public void openScreen(ScreenFragment fragment) {
        // Uses no tab and no explicit options, so the three-argument overload falls back to the
        // default transaction options.
        openScreen(fragment, null, null);
    }

    @Override
    public DeeplinkHandler.DeeplinkRoute resolveUri(Uri uri) {
        // Every URI arriving here is attributed to DeeplinkSource.DEEPLINK.
        return handleUri(uri, DeeplinkSource.DEEPLINK);
    }

    @Override
    public DeeplinkHandler.DeeplinkRoute resolveLink(String uri,
            DeeplinkSource source) {
        // An empty or null link string returns null before Uri.parse is reached.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        return handleUri(Uri.parse(uri), source);
    }

    @Override
    public DeeplinkHandler.DeeplinkRoute openDeeplink(String source) {
        // The parameter is the link string, not a DeeplinkSource; it is always attributed to
        // DEEPLINK.
        return resolveLink(source, DeeplinkSource.DEEPLINK);
    }

    @Override
    public void openScreen(ScreenFragment fragment,
            MainTab tab,
            FragmentTransactionData options) {
        // When options are given, that same object is updated, so a non-null tab overwrites
        // whatever tab it already held. A null tab leaves options.tab as it was.
        if (options == null) {
            options = FragmentTransactionData.defaults();
        }
        if (tab != null) {
            options.tab = tab;
        }
        navigator.bindFormListener(fragment, options);
    }

    @Override
    public void showAlert(String msg) {
        int backgroundColor = resources.getColor(2131100642);
        ToastUtils.showToast(context, msg, 2131231456, backgroundColor);
    }

    @Override
    public void showMessage(int resId) {
        // Resolves the string resource and shows it with the error styling. showToast does the
        // same with the alert styling.
        showError(resources.getString(resId));
    }

    @Override
    public Flowable observeDeeplinks() {
        return navigator.getCropper();
    }

    @Override
    public void openUrl(String url) {
        Uri newUri = Uri.parse(url);
        newUri = RequestSigner.addUtmSource(newUri);
        // Adds the UTM source, then opens the preview with its last flag false. handleUri's
        // fallback preview passes true in that position.
        navigator.showVideoPreview(newUri, true, true, false);
    }

    @Override
    public void onViewAttached() {
        // Cancels any toast still on screen when a view attaches.
        ToastUtils.cancelCurrent();
    }

    @Override
    public void updateVisibleFragment(boolean closeFullscreen,
            boolean closeResolver,
            String exitAnimation) {
        navigator.showLoginPrompt(closeFullscreen, closeResolver, exitAnimation);
    }

    @Override
    public Observable screenRequests() {
        return navigator.loadDraftImages();
    }

    @Override
    public void showToast(int resId) {
        showAlert(resources.getString(resId));
    }

    @Override
    public void openLink(String url) {
        Uri newUri = Uri.parse(url);
        newUri = RequestSigner.addUtmSource(newUri);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(newUri);
        // Unlike openIntent, failures here propagate to the caller after startActivity records
        // them. A native app is tried first, then any handler.
        startActivity(intent);
    }

    @Override
    public void selectTabAndRefresh(MainTab index,
            boolean prioritize,
            boolean allocate) {
        // selectTab reaches here with allocate false. Both tab calls end in
        // navigator.navigateToTab.
        navigator.navigateToTab(index, prioritize, allocate);
    }
}
