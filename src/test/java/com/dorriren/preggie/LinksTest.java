/*
 * Drives the app's link handling end to end under Robolectric, against a Backend started once for
 * the class. Links are fed to the launcher activity, and the intent it starts is used to build or
 * refresh the main activity; the test then checks the chosen tab, the visible fragment or the
 * emitted navigation request. Some tests call the deeplink router directly and read its
 * screenRequests stream through a TestObserver. Others cover push data and new tokens, the sign-up
 * reminder notification, analytics batches and a ban notice. Each test signs in as it needs and is
 * signed out afterwards.
 */
package com.dorriren.preggie;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorriren.preggie.data.model.EventType;
import com.dorriren.preggie.domain.models.CounterType;
import com.dorriren.preggie.ui.activity.StartActivity;
import com.dorriren.preggie.ui.activity.auth.AuthActivity;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.activity.main.MainActivity.MainTab;
import com.dorriren.preggie.ui.base.FromActivityNavigationItem;
import com.dorriren.preggie.ui.base.MainTabFragment;
import com.dorriren.preggie.ui.feed.FeedFragment;
import com.dorriren.preggie.util.PreggieFirebaseMessagingService;
import com.dorriren.preggie.util.RegisterNotificationsPublisher;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.channel.feed.GroupIntents;
import app.chat.ChatFragment;
import app.compose.PostComposeFragment;
import app.contract.DeeplinkHandler.DeeplinkRoute;
import app.contract.DeeplinkHandler.DeeplinkSource;
import app.deeplink.DeeplinkRouter;
import app.extension2.ExtensionIntents;
import app.postdetail.PostCommentsFragment;
import app.profile.ProfileFragments;
import app.tabs.RadarIntents;
import app.trial.TrialFragment;
import app.ui.password.AuthIntents;
import io.reactivex.rxjava3.observers.TestObserver;
import postdetail.PostDetailIntents;
import stubs.backend.Backend;
import stubs.backend.Store;
import ui.collection.BookmarkCollectionFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deeplinks and push links, push messages, analytics batches and the ban notice. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    /**
     * Shared by every test in the class: created once in startBackend and stopped in stopBackend,
     * so store changes made by one test, such as collections or a ban, stay in the store for later
     * ones.
     */
    private static Backend backend;

    /** Up before the app starts, as the real backend is. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(Backend.DEFAULT_REST_PORT, 0).start();
        // The three accounts share the password that signIn always passes, so any of them can be
        // signed in by email alone.
        backend.store().createUser("anna@example.com", "secret1", "Anna");
        backend.store().createUser("bella@example.com", "secret1", "Bella");
        backend.store().createUser("carla@example.com", "secret1", "Carla");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void awaitDevice() throws Exception {
        // Runs before every test, including the ones that sign no one in.
        TestApp.withoutBrowser();
        TestApp.awaitDevice(backend);
    }

    @After
    public void signOut() {
        // Leaves each test signed out; signedOutLinksOpenOnlyWhatNeedsNoAccount signs no one in
        // and depends on this.
        TestApp.signOut();
    }

    @Test
    public void linkOpensTheAppOnTheTabItNamesAndSendsItsUtmToAnalytics() throws Exception {
        signIn("anna@example.com");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("preggie://root?tabType=radar&utm_source=mail&utm_campaign=spring"));
        // The query is limited to this app's package, so the check is that the app itself lists
        // the launcher, StartActivity, as the first handler for the link's scheme.
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
                new Intent(link).setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0);
        assertEquals(StartActivity.class.getName(), handlers.get(0).activityInfo.name);

        // The main activity is built from the intent the launcher starts for the link, so the tab
        // and the UTM parameters arrive the way a real link delivers them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch(link)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainTab.TAB_RADAR_INDEX, main.getCurrentTab());
        // ShadowLog collects Log output. One ANALYTICS entry must start with ACTION_MEDIA_SOURCE
        // and carry both utm values from the link.
        assertTrue(ShadowLog.getLogsForTag("ANALYTICS").stream().anyMatch(log -> log.msg.startsWith("ACTION_MEDIA_SOURCE")
                && log.msg.contains("utm_source=mail") && log.msg.contains("utm_campaign=spring")));
        // A second entry must name the same event with exactly this message.
        assertTrue(ShadowLog.getLogsForTag("ANALYTICS").stream().anyMatch(log -> log.msg.equals("AppMetrica event ACTION_MEDIA_SOURCE")));
    }

    @Test
    public void linksToOpenScreensOpenThemOnTheirTab() throws Exception {
        signIn("anna@example.com");
        String anna = backend.store().userByLogin("anna@example.com").id;
        // A null link starts the launcher as an icon tap does; the later links reach this same
        // activity through open, as new intents.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch(null)).setup();
        MainActivity main = controller.get();

        open(controller, "preggie://profile/" + anna);
        assertEquals(MainTab.TAB_PROFILE_INDEX, main.getCurrentTab());
        // %23 is a percent-encoded '#', so the search is for the hashtag twins; the result is
        // checked as a FeedFragment shown inside the current tab, not as a tab change.
        open(controller, "preggie://search/posts?query=%23twins");
        assertTrue(visibleScreen(main) instanceof FeedFragment);
        open(controller, "preggie://radar");
        assertEquals(MainTab.TAB_RADAR_INDEX, main.getCurrentTab());
        open(controller, "preggie://root?tabType=search");
        assertEquals(MainTab.TAB_SEARCH_INDEX, main.getCurrentTab());
    }

    @Test
    public void linkToAnEmptyCollectionShowsItsEmptyView() throws Exception {
        Fragment screen = openCollectionAsAnna("anna@example.com", "Prams");
        String empty = RuntimeEnvironment.getApplication().getString(R.string.place_empty_content_message);
        // Loading ends asynchronously, so the test polls until the empty-content message appears
        // anywhere in the screen's views.
        waitFor(() -> ScreenTest.findText(screen.requireView(), empty) != null);
    }

    @Test
    public void linkToACollectionTheServerRefusesStopsItsSpinner() throws Exception {
        // Here the collection belongs to Bella while Anna views it; the check is only that the
        // pull-to-refresh spinner stops.
        Fragment screen = openCollectionAsAnna("bella@example.com", "Secret");
        SwipeRefreshLayout spinner = screen.requireView().findViewById(R.id.refresh_layout);
        waitFor(() -> !spinner.isRefreshing());
    }

    /** Signs Anna in, makes a private collection of the owner's, and follows its link to the collection screen. */
    private Fragment openCollectionAsAnna(String ownerLogin, String name) throws Exception {
        signIn("anna@example.com");
        // Anna is always the viewer; ownerLogin picks the owner, which is Anna herself in one
        // caller and Bella in the other.
        Store.BookmarkCollection collection = backend.store().createCollection(backend.store().userByLogin(ownerLogin).id, name, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch(null)).setup();
        // The collection link goes through the launcher into the running activity; the current
        // tab's visible fragment must then be the collection screen.
        open(controller, "preggie://bookmarks/collection/" + collection.id);
        Fragment screen = visibleScreen(controller.get());
        assertTrue(screen instanceof BookmarkCollectionFragment);
        return screen;
    }

    @Test
    public void linksAskForTheScreensTheyName() throws Exception {
        signIn("anna@example.com");
        String bella = backend.store().userByLogin("bella@example.com").id;
        DeeplinkRouter router = TestApp.module().deeplinkHandler();
        // Subscribing before any link is resolved makes the observer record every screen request
        // in order, which the index checks below depend on.
        TestObserver<Object> screens = router.screenRequests().test();

        // resolveLink returns the route it chose and, when it opens something, emits one
        // navigation request on screenRequests.
        assertEquals(DeeplinkRoute.CHAT, router.resolveLink("preggie://chat/user/" + bella, DeeplinkSource.PUSH));
        // The 28-character id in this link is expected on the comments screen cut to its first 24
        // characters, with the trailing 1e2f dropped; commentID is not checked here.
        router.resolveLink("preggie://post/5f0c1a2b3c4d5e6f7a8b9c0d1e2f?commentID=7", DeeplinkSource.DEEPLINK);
        router.resolveLink("preggie://group/12?tabType=profile", DeeplinkSource.DEEPLINK);
        router.resolveLink("preggie://radar/moms/top", DeeplinkSource.DEEPLINK);
        router.resolveLink("preggie://profile/" + bella, DeeplinkSource.DEEPLINK);
        router.resolveLink("preggie://extension/9?path=/week", DeeplinkSource.DEEPLINK);
        // An http link on this host is still routed as a post and opens the comments screen, while
        // the https radar link below goes to the BROWSER route.
        assertEquals(DeeplinkRoute.POST, router.resolveLink("http://localhost/post/42", DeeplinkSource.DEEPLINK));
        assertEquals(DeeplinkRoute.BROWSER, router.resolveLink("https://localhost/radar/moms", DeeplinkSource.DEEPLINK));
        // A chat link without a user id and an unknown host both return null and emit no request,
        // which is why ten links give eight requests.
        assertNull(router.resolveLink("preggie://chat/user", DeeplinkSource.DEEPLINK));
        assertNull(router.resolveLink("preggie://nowhere/1", DeeplinkSource.DEEPLINK));

        List<Object> requests = screens.values();
        assertScreen(requests.get(0), ChatFragment.class, null);
        assertScreen(requests.get(1), PostCommentsFragment.class, null);
        assertEquals("5f0c1a2b3c4d5e6f7a8b9c0d", screen(requests.get(1)).getArguments().getString("argument_post_id"));
        assertScreen(requests.get(2), GroupIntents.class, MainTab.TAB_PROFILE_INDEX);
        assertScreen(requests.get(3), RadarIntents.class, MainTab.TAB_RADAR_INDEX);
        assertScreen(requests.get(4), ProfileFragments.class, null);
        assertScreen(requests.get(5), ExtensionIntents.class, null);
        assertScreen(requests.get(6), PostCommentsFragment.class, null);
        // The eighth request, from the BROWSER route, carries an error dialog instead of a screen
        // of the app.
        assertTrue(screen(requests.get(7)) instanceof webpage.ErrorDialogs);
        assertEquals(8, requests.size());
    }

    @Test
    public void postLinkPutsItsTextIntoTheComposerAsWritten() throws Exception {
        signIn("anna@example.com");
        DeeplinkRouter router = TestApp.module().deeplinkHandler();
        TestObserver<Object> screens = router.screenRequests().test();

        // Uri.encode turns '+' into %2B, '%' into %25 and spaces into %20, so the content must be
        // decoded exactly once: a '+' read as a space, or '100%' read as an escape, would break
        // the equality below.
        router.resolveLink("preggie://post/create?content=" + Uri.encode("Twins + a toddler: 100% tired"), DeeplinkSource.DEEPLINK);

        assertScreen(screens.values().get(0), PostComposeFragment.class, null);
        assertEquals("Twins + a toddler: 100% tired", screen(screens.values().get(0)).getArguments().getString("arg_content"));
    }

    @Test
    public void signedOutLinksOpenOnlyWhatNeedsNoAccount() {
        // No one is signed in here: the @After step of earlier tests signs out, and this test
        // never calls signIn.
        DeeplinkRouter router = TestApp.module().deeplinkHandler();
        TestObserver<Object> screens = router.screenRequests().test();

        // Chat and profile need an account, so they return null and emit nothing; post and action
        // links still resolve.
        assertNull(router.resolveLink("preggie://chat/user/2", DeeplinkSource.DEEPLINK));
        assertNull(router.resolveLink("preggie://profile/2", DeeplinkSource.DEEPLINK));
        assertEquals(DeeplinkRoute.POST, router.resolveLink("preggie://post/42", DeeplinkSource.DEEPLINK));
        assertEquals(DeeplinkRoute.ACTION, router.resolveLink("preggie://action/reset_password/t0k3n", DeeplinkSource.DEEPLINK));

        List<Object> requests = screens.values();
        // Signed out, a post link yields PostDetailIntents, while the signed-in post links in
        // linksAskForTheScreensTheyName open PostCommentsFragment.
        assertScreen(requests.get(0), PostDetailIntents.class, null);
        assertScreen(requests.get(1), AuthIntents.class, null);
        assertEquals(2, requests.size());
    }

    @Test
    public void passwordResetLinkSignsOutAndHandsTheLinkToTheAuthScreens() throws Exception {
        signIn("anna@example.com");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("preggie://action/reset_password/t0k3n"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch(link)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // For a reset link the main activity does not stay open: it finishes and drops the stored
        // auth token, so the reset runs with no one signed in.
        assertTrue(main.isFinishing());
        assertTrue(!TestApp.module().authDataSource().hasAuthToken());
        Intent next = TestApp.awaitStarted(main);
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("preggie://localhost/action/reset_password/t0k3n", next.getDataString());
    }

    @Test
    public void pushMessageUpdatesTheCountersAndANewTokenGoesToTheServer() throws Exception {
        signIn("anna@example.com");
        PreggieFirebaseMessagingService service = Robolectric.buildService(PreggieFirebaseMessagingService.class).create().get();
        // The push carries only data keys: notification_unread fills the NOTIFICATIONS counter and
        // total_unread the CHATS counter, 3 and 5 here.
        service.onMessageReceived(new RemoteMessage.Builder("preggie@fcm")
                .addData("notification_unread", "3").addData("total_unread", "5").build());
        @SuppressWarnings("unchecked")
        Map<CounterType, Integer> counters = (Map<CounterType, Integer>) TestApp.module().unreadCounters().getCounters().blockingFirst();
        assertEquals(Integer.valueOf(3), counters.get(CounterType.NOTIFICATIONS));
        assertEquals(Integer.valueOf(5), counters.get(CounterType.CHATS));

        service.onNewToken("push-token-1");
        // The device record is looked up once by the app's device id; the loop below re-reads its
        // push_token entry until it holds the token passed to onNewToken.
        Store.Device device = backend.store().device(TestApp.module().deviceServiceApi().getDeviceId());
        waitFor(() -> "push-token-1".equals(device.info.get("push_token")));
    }

    @Test
    public void registerNotificationIsPostedAndOpensTheMainScreen() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(context, RegisterNotificationsPublisher.class).putExtra("arg_text", "Finish signing up"));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id 60030, the id this test expects it under; its
        // text must come from arg_text, and its tap intent must target MainActivity.
        Notification notification = shadowOf(manager).getNotification(60030);
        assertEquals("Finish signing up", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void analyticsEventsReachTheBrokerInABatch() throws Exception {
        signIn("anna@example.com");
        Robolectric.buildActivity(MainActivity.class, launch(null)).setup();
        TestApp.module().screenTracker().trackEvent("post-41", "FEED", EventType.VIEW);
        // Events go to the server in batches, so the test waits until some stored batch lists an
        // event whose object_id is post-41, then checks that batch's user_id and platform.
        waitFor(() -> batchWith("post-41") != null);
        Map<String, Object> batch = batchWith("post-41");
        assertEquals(backend.store().userByLogin("anna@example.com").id, batch.get("user_id"));
        assertEquals("android", batch.get("platform"));
    }

    @Test
    public void banOfASignedInUserOpensTheNoticeWithReasonAndCountdown() throws Exception {
        signIn("carla@example.com");
        // Whole seconds since the epoch; the ban end below is in the same unit.
        long now = System.currentTimeMillis() / 1000;
        // The ban ends 2 days, 3 hours, 5 minutes and 3 seconds from now: 172800 + 10800 + 300 + 3
        // = 183903 seconds. The extra 5 minutes keep the day and hour counters at 2 and 3 while
        // the test runs.
        backend.store().banUser(backend.store().userByLogin("carla@example.com").id, "Spam in comments",
                now + 2 * 86400 + 3 * 3600 + 5 * 60 + 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch(null)).setup().get();
        // The ban takes effect asynchronously after setup: the main activity finishes, and the
        // auth token is cleared.
        waitFor(main::isFinishing);
        assertTrue(!TestApp.module().authDataSource().hasAuthToken());

        // The auth activity is built from the intent the finishing main activity started; its top
        // fragment must be the TrialFragment that shows the ban.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, TestApp.awaitStarted(main)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = auth.getSupportFragmentManager().findFragmentById(R.id.fragments_container);
        assertTrue(top instanceof TrialFragment);
        assertEquals("Your subscription", text(top, R.id.pw_trial_title));
        assertTrue(text(top, R.id.pw_trial_footer_term).endsWith(": Spam in comments"));
        assertEquals("2", text(top, R.id.pw_trial_days_counter));
        assertEquals("3", text(top, R.id.pw_trial_hours_counter));
        String minutes = text(top, R.id.pw_trial_minutes_counter);
        // The countdown changes once a minute, so within the 70-second limit of waitFor the minute
        // counter must change; the new value must be exactly one less, for example 5 then 4.
        waitFor(() -> !minutes.equals(text(top, R.id.pw_trial_minutes_counter)));
        assertEquals(Integer.parseInt(minutes) - 1, Integer.parseInt(text(top, R.id.pw_trial_minutes_counter)));
    }

    private static void signIn(String email) throws Exception {
        // await blocks until the login completes, and assertNoErrors fails the test if the login
        // was refused.
        TestApp.await(TestApp.module().userRepository().loginWithCredentials(email, "secret1", null)).assertNoErrors();
    }

    /** Starts the launcher, as a tap on its icon or on a link does, and returns the intent of the activity it opens. */
    private static Intent launch(Intent link) {
        // link may be null for a plain launch; the main looper is drained so the launcher's
        // routing finishes and starts its next activity.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the intent StartActivity started, which callers use to build or refresh
        // MainActivity.
        return shadowOf(start).getNextStartedActivity();
    }

    /** Hands the running main screen a link, as the launcher does when the app is open. */
    private static void open(ActivityController<MainActivity> main, String link) {
        // newIntent delivers the launcher's output to the existing activity, so one activity
        // instance sees every link in turn.
        main.newIntent(launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment visibleScreen(MainActivity main) {
        // Each tab's host fragment is found under the tag that MainTabFragment.getTabTag gives for
        // the current tab index; the screen returned is whatever that host shows on top.
        MainTabFragment host = (MainTabFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MainTabFragment.getTabTag(main.getCurrentTab()));
        return (Fragment) host.getVisibleFragment();
    }

    private static Fragment screen(Object request) {
        // Requests from screenRequests are FromActivityNavigationItem objects; the fragment they
        // carry is the screen under test.
        return (Fragment) ((FromActivityNavigationItem) request).getNavigationItem();
    }

    private static void assertScreen(Object request, Class<?> type, MainTab tab) {
        assertEquals(type, screen(request).getClass());
        // When tab is null, the request must carry no tab.
        assertEquals(tab, ((FromActivityNavigationItem) request).getFragmentTransactionData().tab);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> batchWith(String objectId) {
        // Scans every stored analytics batch and each event in its events list, and returns the
        // first batch holding an event for objectId, or null if none does yet.
        for (Map<String, Object> batch : backend.store().analyticsBatches()) {
            for (Map<String, Object> event : (List<Map<String, Object>>) batch.get("events")) {
                if (objectId.equals(event.get("object_id"))) return batch;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for at most 70 seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A condition that already holds returns at once. Otherwise each pass drains the main
        // looper, then sleeps 20 ms so background work can post its results. The 70-second limit
        // outlasts one full minute of the ban countdown.
        long end = System.currentTimeMillis() + 70_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
