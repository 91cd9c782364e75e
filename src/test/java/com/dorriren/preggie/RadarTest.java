package com.dorriren.preggie;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dorriren.preggie.ui.activity.StartActivity;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.widget.UserListItemView;

import app.extension2.ExtensionIntents;
import app.radar.dao.RadarMomsAroundDao;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import stubs.backend.Backend;
import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The radar tab from the app's start: the moms around and the top moms, following a mom, the channels with their
 * posts and the extensions (mini-apps) opened in their web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = RadarTest.NullSafeWebView.class)
public class RadarTest {

    /**
     * Started in `startBackend` and stopped in `stopBackend`, so all tests in the class talk to
     * one backend and see each other's store changes.
     */
    private static Backend backend;
    private static Store store;
    private static Store.User bella, clara;
    private static int viewers;
    /**
     * Store objects that the tests poll after a tap, such as `subscribers`, `installedBy`,
     * `openedBy` and `tokens`, to see that the app reached the backend.
     */
    private static Store.Group twins;
    private static Store.Extension kicks, diary;

    private MainActivity main;
    /** The signed-in mom; each test is another one, as the radar keeps its last refresh per user. */
    private Store.User anna;

    /** As on a device, restoring a web view from no saved state does nothing (Robolectric's shadow throws). */
    @Implements(WebView.class)
    public static class NullSafeWebView extends ShadowWebView {
        @Implementation
        @Override
        protected WebBackForwardList restoreState(Bundle inState) {
            // A null bundle short-circuits to null; only a real bundle reaches the Robolectric
            // shadow.
            return inState == null ? null : super.restoreState(inState);
        }
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        // The returned `Backend` is kept so `stopBackend` can stop the same instance.
        backend = new Backend(Backend.DEFAULT_REST_PORT, 0).start();
        store = backend.store();
        bella = store.createUser("bella@example.com", "secret1", "Bella");
        clara = store.createUser("clara@example.com", "secret1", "Clara");
        // Bella is about 0.001° of latitude and 0.0025° of longitude from Anna's fix set in
        // `startSignedIn`, while Clara is about 0.018° and 0.0325° away. The moms-around test
        // therefore expects Bella before Clara.
        store.locate(bella.id, 55.7530, 37.6200);
        store.locate(clara.id, 55.7700, 37.6500);
        // The only relation in the fixtures: Bella follows Clara.
        store.addRelation(bella.id, clara.id, Store.FOLLOW);
        // Twins club is the channel the channel test opens, follows and leaves; it holds Bella's
        // post, which that test waits for.
        twins = store.createGroup("Twins club", "Moms of twins", "#ff8800", null, null);
        store.createGroup("Sleep school", "Night sleep", "#0088ff", null, null);
        store.createPost(bella.id, "Our twins turned one", twins.id);
        // Kick counter has no consent step and opens straight into its web view. Milk diary,
        // below, asks first.
        kicks = store.createExtension("Kick counter", "Counts the kicks");
        diary = store.createExtension("Milk diary", "Feeds by the hour");
        // With `needConfirm` set, the consent test expects a dialog holding exactly this
        // `confirmText` before anything is opened.
        diary.needConfirm = true;
        diary.confirmText = "Install Milk diary?";
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Anna's phone knows where it is, near Bella and farther from Clara; she signs in and the app starts. */
    @Before
    public void startSignedIn() throws Exception {
        TestApp.withoutBrowser();
        Context app = RuntimeEnvironment.getApplication();
        // Granting fine location and enabling GPS with a last known location lets the app read
        // Anna's position without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.7520);
        here.setLongitude(37.6175);
        here.setTime(System.currentTimeMillis());
        // The fix sits at 55.7520, 37.6175, the reference point for the distances in
        // `startBackend`.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        TestApp.awaitDevice(backend);
        // A new user for each test keeps one test's radar refresh, follows and installs apart from
        // the next.
        anna = store.createUser("anna" + ++viewers + "@example.com", "secret1", "Anna");
        // Blocks until sign-in completes and fails the test on any error, so the app starts
        // already signed in.
        TestApp.await(TestApp.module().userRepository().loginWithCredentials(anna.email, "secret1", null))
                .assertNoErrors();
        // A phone's screen is in touch mode, where buttons take no focus; Robolectric's is not, and the list would
        // keep a focused button in view as the blocks come in one by one, pushing the channels above the top.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // `StartActivity` only routes onward. After the looper runs, the intent it started is
        // taken and used to build `MainActivity`, so the main screen gets whatever that intent
        // carries.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(start).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.selectTab(MainActivity.MainTab.TAB_RADAR_INDEX);
    }

    @After
    public void signOut() {
        // Runs after every test, including failed ones, so the next test's new user signs in from
        // a clean state.
        TestApp.signOut();
    }

    @Test
    public void radarListsTheTopMomsAndTheMomsAroundNearestFirst() throws Exception {
        // Each poll inserts a fresh snapshot at index 0, so `shown.get(0)` is always the latest.
        // The loop ends once both headings are shown and Clara's last occurrence falls after "Moms
        // around", meaning that list has loaded.
        List<List<String>> shown = new ArrayList<>();
        await(() -> {
            shown.add(0, texts(main.getWindow().getDecorView(), new ArrayList<>()));
            return shown.get(0).contains("Top moms") && shown.get(0).contains("Moms around")
                    && shown.get(0).lastIndexOf("clara") > shown.get(0).indexOf("Moms around");
        });
        List<String> texts = shown.get(0);
        // This assumes "Top moms" is laid out above "Moms around"; reversed headings would make
        // `subList` throw. If "bella" were missing from the slice, `indexOf` would give -1 and the
        // check would fail.
        List<String> top = texts.subList(texts.indexOf("Top moms"), texts.indexOf("Moms around"));
        assertTrue(top.indexOf("clara") < top.indexOf("bella"));
        // From the "Moms around" heading to the end of the screen: the nearer Bella must come
        // before Clara.
        List<String> around = texts.subList(texts.indexOf("Moms around"), texts.size());
        assertTrue(around.indexOf("bella") < around.indexOf("clara"));
    }

    @Test
    public void momsAroundSeeAllFollowsAMom() throws Exception {
        // The "All" link opens the full list titled "Around you". Bella's row is found as the
        // `UserListItemView` that contains her name.
        click(awaitText("All"));
        awaitText("Around you");
        View row = awaitView(v -> v instanceof UserListItemView && find(v, "bella") != null);
        click(row.findViewById(R.id.button));
        // Passes only once the backend records a follow from Anna to Bella.
        await(() -> store.relationsSeenBy(anna.id, bella.id).contains(Store.FOLLOW));
    }

    @Test
    public void theChannelsListOpensAChannelWhichIsFollowedAndLeft() throws Exception {
        // The view with id `btn_create_channel` opens the channels list, where Twins club is
        // chosen.
        click(awaitView(v -> v.getId() == R.id.btn_create_channel));
        click(awaitText("Twins club"));
        awaitText("Our twins turned one");
        click(awaitText("Follow"));
        await(() -> twins.subscribers.contains(anna.id));
        awaitText("Unfollow");
        // Waits until no layout is pending, so the toolbar content has been laid out when it is
        // tapped.
        await(() -> !main.getWindow().getDecorView().isLayoutRequested());
        click(awaitView(v -> v.getId() == R.id.toolbar_content));
        awaitText("Moms of twins");
        // The channel's info screen, reached from the toolbar, unsubscribes. The label then turns
        // to "Subscribe" once the store drops Anna.
        click(awaitText("Unsubscribe"));
        await(() -> !twins.subscribers.contains(anna.id));
        awaitText("Subscribe");
        await(() -> !main.getWindow().getDecorView().isLayoutRequested());
    }

    @Test
    public void anExtensionOpensItsPageFromTheStandInAndGivesItAToken() throws Exception {
        click(awaitText("Kick counter"));
        // Waits for a web view that has loaded a URL. The URL must begin with the store's
        // extension URL, and the store must record that Anna opened it.
        WebView web = (WebView) awaitView(v -> v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(store.extensionUrl(kicks)));
        assertTrue(kicks.openedBy.containsKey(anna.id));
        // Looks one level down, among the child fragments of each top-level fragment, for the
        // screen implementing `ExtensionIntents`; it throws if there is none.
        ExtensionIntents screen = (ExtensionIntents) main.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof ExtensionIntents).findFirst().orElseThrow();
        // The request names callbacks as dotted paths. For the success path "page.tokenReady", the
        // expected result is a `javascript:` load of `window["page"]["tokenReady"]({token: "…"})`.
        screen.getAuthToken("{\"success\": \"page.tokenReady\", \"error\": \"page.failed\"}");
        await(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        // Takes the first token in the store's map and checks that it belongs to Anna.
        String token = kicks.tokens.keySet().iterator().next();
        assertEquals("javascript:window[\"page\"][\"tokenReady\"]({token: \"" + token + "\"})", shadowOf(web).getLastLoadedUrl());
        assertEquals(anna.id, kicks.tokens.get(token));
    }

    @Test
    public void anExtensionThatAsksFirstIsInstalledOnConsentThenOpened() throws Exception {
        click(awaitText("Milk diary"));
        // Milk diary must first show its consent dialog, with nothing opened yet. The positive
        // button then both installs it for Anna and opens its page.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(find(confirm.getWindow().getDecorView(), "Install Milk diary?") != null);
        assertTrue(diary.openedBy.isEmpty());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        WebView web = (WebView) awaitView(v -> v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(store.extensionUrl(diary)));
        assertTrue(diary.installedBy.contains(anna.id));
    }

    @Test
    public void theAppsListOfARadarLinkRemovesAnInstalledExtensionFromItsMenu() throws Exception {
        // Anna is marked as having installed Kick counter before the apps list opens, so it
        // appears there with a remove action.
        kicks.installedBy.add(anna.id);
        TestApp.module().deeplinkHandler().openDeeplink("preggie://radar/apps");
        awaitText("My");
        // The long press goes to the row around the title text; "Remove app" must then drop Anna
        // from `installedBy`.
        assertTrue(((View) awaitText("Kick counter").getParent()).performLongClick());
        click(awaitText("Remove app"));
        await(() -> !kicks.installedBy.contains(anna.id));
    }

    @Test
    public void theAppsMyTabWithNoAppsShowsItsEmptyView() throws Exception {
        TestApp.module().deeplinkHandler().openDeeplink("preggie://radar/apps");
        // Waits for the list to load before moving the pager to page 1 without animation.
        awaitText("Kick counter");
        // As a swipe to the My tab: Robolectric does not play the slide a tap on the tab starts.
        View tabs = awaitView(v -> v.getId() == R.id.tabs);
        ((androidx.viewpager2.widget.ViewPager2) ((View) tabs.getParent()).findViewById(R.id.pager)).setCurrentItem(1, false);
        awaitText(main.getString(R.string.radar_apps_my_empty_title));
        awaitText(main.getString(R.string.radar_apps_my_empty_desc));
    }

    /** An empty moms-around answer clears the cached moms around of its status and url, so they are not read again. */
    @Test
    public void momsAroundClearedForTheirStatusAndUrlAreNotReadAgain() throws Exception {
        // First polls the database until a cached moms-around row exists, then keeps its
        // `mom_status` and `url` as the key. Every query runs on the io scheduler because Room
        // refuses database work on the main thread.
        RadarMomsAroundDao dao = TestApp.module().database().journalDao();
        String[] key = new String[2];
        await(() -> Single.fromCallable(() -> {
            try (Cursor rows = TestApp.module().database().query("SELECT mom_status, url FROM RadarMomAroundEntity", null)) {
                if (!rows.moveToFirst()) return false;
                key[0] = rows.getString(0);
                key[1] = rows.getString(1);
                return true;
            }
        }).subscribeOn(Schedulers.io()).blockingGet());
        dao.deleteTopMoms(key[0], key[1]).subscribeOn(Schedulers.io()).blockingAwait();
        // After the delete, the read for that key must emit an empty list as its first value.
        assertEquals(List.of(), dao.getRadarUsersWithDistance(key[0], key[1], 0, 0).subscribeOn(Schedulers.io()).blockingFirst());
    }

    // ---------- helpers ----------

    private TextView awaitText(String text) throws InterruptedException {
        // Exact, case-sensitive match on the whole text. Views that are not text views count as
        // having empty text.
        return (TextView) awaitView(v -> text.contentEquals(text(v)));
    }

    /** Runs the main looper until a shown view matches. */
    private View awaitView(java.util.function.Predicate<View> match) throws InterruptedException {
        // A one-element array lets the lambda hand the matched view back out.
        View[] found = new View[1];
        await(() -> (found[0] = find(main.getWindow().getDecorView(), match)) != null);
        return found[0];
    }

    /**
     * Checks the condition before each round, so nothing is idled if it already holds. Otherwise
     * it runs the main looper and sleeps 20 ms, giving background work time to post results, and
     * fails after 60 seconds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Taps the view, or the row around it that takes the tap. */
    private static void click(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        // `performClick` returns false when no click listener ran, so a row that takes no tap
        // fails here rather than later.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CharSequence text(View view) {
        // Non-text views map to an empty string so predicates can compare any view.
        return view instanceof TextView ? ((TextView) view).getText() : "";
    }

    private static View find(View view, String text) {
        return find(view, v -> text.contentEquals(text(v)));
    }

    private static View find(View view, java.util.function.Predicate<View> match) {
        // A hidden view prunes its whole subtree. The search is pre-order and depth-first, so a
        // matching parent wins over its children and an earlier sibling over a later one.
        if (!view.isShown()) return null;
        if (match.test(view)) return view;
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts shown, in layout order. */
    private static List<String> texts(View view, List<String> into) {
        if (!view.isShown()) return into;
        // Empty texts are skipped. The rest are appended in pre-order into the caller's list,
        // which is also returned.
        if (view instanceof TextView text && text.getText().length() > 0) into.add(text.getText().toString());
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), into);
        }
        return into;
    }
}
