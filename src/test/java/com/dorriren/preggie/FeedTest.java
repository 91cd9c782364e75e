/*
 * Robolectric tests that drive the Home feed end to end against a Backend started once for the
 * class. Each test seeds posts, groups, users' fields or feed settings in the shared store,
 * launches StartActivity and then MainActivity through openFeed, presses real views, and polls
 * with until until the store or the feed adapter shows the result. State shared between tests
 * lives in the static backend, store and three users: signIn deletes every post and logs anna in
 * before each test, and tests that change a user or feed settings put them back themselves, most
 * in finally blocks. The static helpers below walk fragment and view trees, read items from the
 * feed adapter, and pump the main looper.
 */
package com.dorriren.preggie;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorriren.preggie.data.model.feed.FeedBranding;
import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogAdMobBanner;
import com.dorriren.preggie.data.remote.answer.feed.dialog.FeedDialogSuggestedUsers;
import com.dorriren.preggie.domain.models.feed.PregnancyWidgetInfo;
import com.dorriren.preggie.ui.activity.StartActivity;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.feed.FeedFragment;
import com.dorriren.preggie.ui.profile_new.my.ProfileNewMyFragment;
import com.dorriren.preggie.widget.errorview.ErrorEmptyView;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.channel.feed.GroupIntents;
import app.extension2.ExtensionIntents;
import app.helpers.PregnancyDateCalculator;
import app.postdetail.PostCommentsFragment;
import feed.adapters.FeedDelegateAdapter;
import stubs.backend.Backend;
import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main feed on the Home tab, its dialogs, ads and post actions, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RadarTest.NullSafeWebView.class)
public class FeedTest {

    /** A 1 x 1 PNG. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /**
     * Created once in startBackend and shared by every test, so anything a test changes in its
     * store, other than posts, is still there for the next test unless that test undoes it.
     */
    private static Backend backend;
    private static Store store;
    private static Store.User anna, bella, carol;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(Backend.DEFAULT_REST_PORT, 0).start();
        store = backend.store();
        // The three users live for the whole class; anna is the one signed in for every test, and
        // bella and carol write the posts she sees.
        anna = store.createUser("anna@example.com", "secret1", "Anna");
        bella = store.createUser("bella@example.com", "secret1", "Bella");
        carol = store.createUser("carol@example.com", "secret1", "Carol");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void signIn() throws Exception {
        // Clearing all posts first lets tests compare the whole feed with exact lists; groups,
        // relations and feed settings are not cleared here.
        for (Store.Post p : store.posts()) store.deletePost(p.id);
        TestApp.withoutBrowser();
        TestApp.awaitDevice(backend);
        // await blocks until the login call completes, and assertNoErrors fails the test at this
        // point if the credentials are rejected, so every test starts signed in as anna.
        TestApp.await(TestApp.module().userRepository().loginWithCredentials("anna@example.com", "secret1", null))
                .assertNoErrors();
    }

    @After
    public void signOut() {
        // Runs after each test, so the next test's signIn logs in from a signed-out app.
        TestApp.signOut();
    }

    @Test
    public void feedShowsThePostsPagesOnAndRefreshes() throws Exception {
        // Twenty-five posts are more than one page: the first load is expected to hold only the
        // newest twenty.
        for (int i = 0; i < 25; i++) store.createPost(bella.id, "post " + i, null);
        FeedFragment feed = openFeed();
        // contents(24, 5) is "post 24" down to "post 5", which is twenty strings, newest first, so
        // the first page holds posts 24 to 5.
        assertEquals(contents(24, 5), contents(posts(feed)));

        RecyclerView list = list(feed);
        // Scrolling to the last row is what makes the feed ask for the next page; afterwards all
        // twenty-five posts, 24 down to 0, are in the adapter.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        until(() -> posts(feed).size() == 25);
        assertEquals(contents(24, 0), contents(posts(feed)));

        store.createPost(carol.id, "fresh", null);
        SwipeRefreshLayout swipe = feed.getView().findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is private, so it is read by reflection and called directly, as a
        // finished swipe gesture would call it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        until(() -> contents(posts(feed)).contains("fresh"));
        List<String> refreshed = contents(posts(feed));
        // A refresh reloads only the first page: of the twenty-six posts now in the store, the
        // newest twenty are shown, and "fresh", being newest, comes first.
        assertEquals(20, refreshed.size());
        assertEquals("fresh", refreshed.get(0));
    }

    @Test
    public void favoriteAndChannelFeedsShowFollowedPeopleAndSubscribedGroups() throws Exception {
        Store.Group group = store.createGroup("Moms", "", "#ffffff", null, null);
        // anna subscribes to the group but follows nobody yet, so the follow feed checked later
        // starts empty.
        store.subscribe(group.id, anna.id);
        store.createPost(bella.id, "from bella", null);
        store.createPost(carol.id, "from carol", null);
        store.createPost(carol.id, "in the group", group.id);
        FeedFragment feed = openFeed();
        // The default feed shows every post, newest first, including the group post.
        assertEquals(List.of("in the group", "from carol", "from bella"), contents(posts(feed)));

        int dialog = 0;
        while (!(adapter(feed).getItem(dialog) instanceof FeedDialogSuggestedUsers)) dialog++;
        RecyclerView suggested = list(feed).getLayoutManager().findViewByPosition(dialog).findViewById(R.id.feed_suggested_users_list);
        // Position 1 of the suggestions is taken to be bella's card; the follow tap is checked by
        // bella's relation in the store, not by reading the card.
        suggested.scrollToPosition(1);
        until(() -> suggested.getLayoutManager().findViewByPosition(1) != null);
        View bellaCard = suggested.getLayoutManager().findViewByPosition(1);
        bellaCard.findViewById(R.id.feed_suggested_user_follow).performClick();
        until(() -> store.relationsSeenBy(anna.id, bella.id).contains(Store.FOLLOW));
        assertTrue(store.relationsSeenBy(anna.id, bella.id).contains(Store.FOLLOW));

        // Tapping the toolbar title opens the feed-type chooser; item_first is expected to show
        // only posts of people anna follows, now just bella.
        toolbarTitle(feed).performClick();
        feed.getView().findViewById(R.id.item_first).performClick();
        until(() -> contents(posts(feed)).equals(List.of("from bella")));
        assertEquals(List.of("from bella"), contents(posts(feed)));

        toolbarTitle(feed).performClick();
        // item_second is expected to show only posts from groups anna subscribes to.
        feed.getView().findViewById(R.id.item_second).performClick();
        until(() -> contents(posts(feed)).equals(List.of("in the group")));
        assertEquals(List.of("in the group"), contents(posts(feed)));
        // The follow and the subscription are undone so later tests see anna with no follows and
        // no groups.
        store.removeRelation(anna.id, bella.id, Store.FOLLOW);
        store.unsubscribe(group.id, anna.id);
    }

    @Test
    public void likeFromTheFeedReachesTheBackendAndShows() throws Exception {
        Store.Post post = store.createPost(bella.id, "like me", null);
        FeedFragment feed = openFeed();
        // The like button must already have an image before it is pressed.
        View like = rowOf(feed, post.id).findViewById(R.id.footer_like_btn);
        assertNotNull(((android.widget.ImageView) like).getDrawable());

        like.performClick();
        // The store's likes set changes only when the app's request reaches the backend.
        until(() -> post.likes.contains(anna.id));
        assertTrue(post.likes.contains(anna.id));
        // rowOf fetches the row again, because the list may rebind a new view once the post
        // changes.
        assertTrue(rowOf(feed, post.id).findViewById(R.id.footer_like_btn).isSelected());
        assertEquals(1, posts(feed).get(0).getLikesCount());

        rowOf(feed, post.id).findViewById(R.id.footer_like_btn).performClick();
        // A second press on the liked post takes the like back, in the store and on the button.
        until(() -> !post.likes.contains(anna.id));
        assertFalse(post.likes.contains(anna.id));
        assertFalse(rowOf(feed, post.id).findViewById(R.id.footer_like_btn).isSelected());
    }

    @Test
    public void likeOfAPostGoneFromTheBackendIsTakenBack() throws Exception {
        Store.Post post = store.createPost(bella.id, "soon gone", null);
        FeedFragment feed = openFeed();
        // The post is deleted after the feed has loaded it, so the row is still shown but the like
        // request has nothing to act on.
        store.deletePost(post.id);
        rowOf(feed, post.id).findViewById(R.id.footer_like_btn).performClick();
        // The expected end state is the like undone on the shown item: not liked, zero likes and
        // the button not selected.
        until(() -> !posts(feed).get(0).isLiked);
        assertFalse(posts(feed).get(0).isLiked);
        assertEquals(0, posts(feed).get(0).getLikesCount());
        assertFalse(rowOf(feed, post.id).findViewById(R.id.footer_like_btn).isSelected());
    }

    @Test
    public void thanksAndCommentLikesReachTheBackend() throws Exception {
        Store.Post post = store.createPost(bella.id, "thank me", null);
        Store.Comment comment = store.createComment(post.id, carol.id, "nice", null);
        FeedFragment feed = openFeed();
        BasePost shown = posts(feed).get(0);

        // Thanks are pressed through the fragment's own callback rather than a view, with the item
        // the adapter holds.
        feed.onPostThanksPressed(shown);
        until(() -> post.thanks.contains(anna.id));
        assertTrue(post.thanks.contains(anna.id));
        // The same BasePost instance is checked, so the change is expected on the object the
        // adapter already holds.
        assertTrue(shown.isThanked);
        assertEquals(1, shown.getThanksCount());

        feed.onPostThanksPressed(shown);
        until(() -> !post.thanks.contains(anna.id));
        assertFalse(post.thanks.contains(anna.id));
        assertEquals(0, shown.getThanksCount());

        // firstOrError turns the repository's stream into a single result so await can wait for
        // it; comment likes are checked in the store only, as the feed shows no comment.
        TestApp.await(TestApp.module().feedRepository().likeComment(comment.id).firstOrError()).assertNoErrors();
        assertTrue(comment.likes.contains(anna.id));
        TestApp.await(TestApp.module().feedRepository().unLikeComment(comment.id).firstOrError()).assertNoErrors();
        assertFalse(comment.likes.contains(anna.id));
    }

    @Test
    public void pregnancyWidgetShowsTheChosenWeek() throws Exception {
        String picture = store.storeFile(anna.id, "fruit.png", PNG).id;
        // Week 21 and week 10 get descriptions that share one stored picture.
        store.describePregnancyWeek(21, "banana", "26 cm", "360 g", "140", picture);
        store.describePregnancyWeek(10, "plum", "4 cm", "5 g", "170", picture);
        // With 20 stored, the widget is expected to show term 20 but week 21's description,
        // "banana" and "About week 21".
        anna.pregnancyWeek = 20;
        try {
            store.createPost(bella.id, "hello", null);
            FeedFragment feed = openFeed();
            PregnancyWidgetInfo widget = widget(feed);
            assertEquals(20, widget.pregnancySettings.pregnancy);
            assertEquals("banana", widget.pregnancyDescription.fruit);

            int at = 0;
            while (adapter(feed).getItem(at) != widget) at++;
            ViewGroup row = (ViewGroup) list(feed).getLayoutManager().findViewByPosition(at);
            // The term, the week's article and the weight prompt each sit in a control of their own, with room to tap.
            for (String word : List.of(PregnancyDateCalculator.formatTitle(feed.requireContext(), widget.pregnancySettings),
                    feed.getString(R.string.pregnancy_about_week_of_pregnancy, 21), feed.getString(R.string.feed_widget_weight_empty_label))) {
                View control = findView(row, android.widget.TextView.class, v -> v.isShown() && word.contentEquals(v.getText()));
                while (control != row && !control.isClickable()) control = (View) control.getParent();
                assertTrue(word, control != row && control.getHeight() > 0 && control.getHeight() < list(feed).getHeight());
            }
            // The row's footer is a horizontal list of weeks in which position 9 stands for week
            // 10.
            RecyclerView weeks = row.findViewById(R.id.root_footer);
            weeks.scrollToPosition(9);
            // idle gives the weeks list time to lay out position 9 before the view is asked for.
            idle(300);
            weeks.getLayoutManager().findViewByPosition(9).performClick();
            until(() -> widget(feed).getSelectedWeek() == 10);
            // The widget is looked up again instead of reusing the earlier reference.
            widget = widget(feed);
            assertEquals(10, widget.getSelectedWeek());
            assertEquals("plum", widget.pregnancyDescription.fruit);
            // Picking a week changes only what is shown: the stored term stays 20 while the
            // description becomes week 10's "plum".
            assertEquals(20, widget.pregnancySettings.pregnancy);

            // The calendar header opens the calendar, and closes it again.
            for (boolean open : new boolean[]{true, false}) {
                // The row is fetched again on each pass, as a rebind after the state change may
                // give a new view.
                list(feed).getLayoutManager().findViewByPosition(at).findViewById(R.id.root).performClick();
                until(() -> widget(feed).isCalendarExpanded == open);
                idle(300);
                // plus_page being selected mirrors isCalendarExpanded, first true after one tap,
                // then false after the second.
                assertEquals(open, list(feed).getLayoutManager().findViewByPosition(at).findViewById(R.id.plus_page).isSelected());
            }
            // All articles opens the calendar extension's articles page.
            tap((ViewGroup) list(feed).getLayoutManager().findViewByPosition(at), "All articles");
            // screen waits until the extension page is added and has a view before its web view is
            // read.
            android.webkit.WebView web = screen(feed, ExtensionIntents.class).getView().findViewById(R.id.web_view);
            until(() -> shadowOf(web).getLastLoadedUrl() != null);
            String page = shadowOf(web).getLastLoadedUrl();
            // The page must be the calendar extension's base URL followed directly by "articles?"
            // and a query string.
            assertTrue(page, page.startsWith(store.extensionUrl(store.pregnancyCalendar) + "articles?"));
        } finally {
            // The week is reset in finally because the user object is shared with every later
            // test, even if an assertion above fails.
            anna.pregnancyWeek = 0;
        }
    }

    @Test
    public void backAfterSwitchingTabsClosesThePostOpenOnHome() throws Exception {
        Store.Post post = store.createPost(bella.id, "back to the feed", null);
        FeedFragment feed = openFeed();
        MainActivity main = (MainActivity) feed.requireActivity();
        // The comment button opens the post's comments on the Home tab.
        rowOf(feed, post.id).findViewById(R.id.footer_comment_btn).performClick();
        screen(feed, PostCommentsFragment.class);
        // Switching to Profile and back to Home leaves the comments screen stacked on Home under
        // the tab switch.
        main.findViewById(R.id.main_tab_profile).performClick();
        screen(feed, ProfileNewMyFragment.class);
        main.findViewById(R.id.main_tab_home).performClick();
        until(() -> main.getCurrentTab() == MainActivity.MainTab.TAB_HOME_INDEX);

        // Back must now close the comments screen that was opened on Home before the tab switch,
        // not leave the app or stay on it.
        main.getOnBackPressedDispatcher().onBackPressed();
        until(() -> find(main.getSupportFragmentManager().getFragments(), PostCommentsFragment.class) == null);
        assertNull(find(main.getSupportFragmentManager().getFragments(), PostCommentsFragment.class));
        idle(300);
        // idle lets the closing transition finish before the feed list is checked for visibility.
        assertTrue(list(feed).isShown());
    }

    /** All notifications read and a new one pushed while the badge still shrinks away: the badge shows the new count. */
    @Test
    public void notificationBadgeShowsANewCountPushedWhileItHides() throws Exception {
        store.createPost(bella.id, "a post", null);
        FeedFragment feed = openFeed();
        // The counter is a custom view; its inner TextView is the badge whose text and visibility
        // are checked.
        android.widget.TextView badge = ((com.dorriren.preggie.util.BottomNavigationCounter)
                feed.getView().findViewById(R.id.notificationsCounter)).getTextView();
        com.dorriren.preggie.util.PreggieFirebaseMessagingService push =
                Robolectric.buildService(com.dorriren.preggie.util.PreggieFirebaseMessagingService.class).create().get();
        // A data-only message carrying an unread count of 3 makes the badge show.
        push.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("preggie@fcm")
                .addData("notification_unread", "3").build());
        idle(300);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Read, then a new one: the second count comes before the badge's 200 ms hide is over.
        for (String unread : new String[] {"0", "1"}) {
            // "0" starts the badge hiding and "1" arrives right away, both within the same looper
            // turn.
            push.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("preggie@fcm")
                    .addData("notification_unread", unread).build());
        }
        idle(300);
        // idle only runs tasks already due on the looper's clock; idleFor moves that clock 500 ms
        // on, past the 200 ms hide, so any delayed hide has run before the badge is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void aPostsPhotoIsLikedFromThePhotoViewer() throws Exception {
        // The fifth argument attaches the stored picture to the post as its photo.
        Store.Post post = store.createPost(bella.id, "our scan", null, store.storeFile(bella.id, "scan.png", PNG).id);
        FeedFragment feed = openFeed();
        // Tapping the photo opens the full-screen gallery over the feed.
        rowOf(feed, post.id).findViewById(R.id.post_image).performClick();
        app.gallery.fullscreen.GalleryFragment viewer = screen(feed, app.gallery.fullscreen.GalleryFragment.class);
        View like = viewer.getView().findViewById(R.id.likeIcon);
        // The like icon must be on screen with a size, as a user needs to see it before tapping.
        assertTrue(like.isShown() && like.getWidth() > 0 && like.getHeight() > 0);
        while (!like.isClickable()) like = (View) like.getParent();
        like.performClick();
        until(() -> post.likes.contains(anna.id));
        assertTrue(post.likes.contains(anna.id));
    }

    @Test
    public void aPostsPhotoFrameIsAsTallAsThePhoto() throws Exception {
        Store.Post post = store.createPost(bella.id, "our scan", null, store.storeFile(bella.id, "scan.png", PNG).id);
        View row = rowOf(openFeed(), post.id);
        View photo = row.findViewById(R.id.post_image);
        assertTrue(photo.getHeight() > 0);
        // The frame around the photo must be exactly as tall as the photo, leaving no empty band
        // above or below it.
        assertEquals(photo.getHeight(), row.findViewById(R.id.post_image_container).getHeight());
    }

    @Test
    public void promoPostSeenAndBrandingPressedAreCounted() throws Exception {
        Store.Branding branding = store.brandFeed("Spring sale", null);
        Store.Post promo = store.createPost(bella.id, "promo", null);
        // The type is set on the store's post before openFeed, so the feed loads it as a promo
        // post.
        promo.type = "promo";
        FeedFragment feed = openFeed();
        // With a branding set up, the branding item comes first in the adapter, above all posts.
        assertTrue(adapter(feed).getItem(0) instanceof FeedBranding);
        // The list is still at the top, so child 0 is the branding row; clicking it should add one
        // branding click.
        list(feed).getChildAt(0).performClick();
        // rowOf scrolls the promo post into view, which is what should record one view of it.
        rowOf(feed, promo.id);
        until(() -> branding.clicks == 1 && store.promoViews.containsKey(promo.id));
        assertEquals(1, branding.clicks);
        assertEquals(Integer.valueOf(1), store.promoViews.get(promo.id));
    }

    @Test
    public void feedWithAPlaceForAnAdShowsItsPostsWithoutAnAd() throws Exception {
        // Eight posts are enough for the feed to place an ad slot between them.
        for (int i = 0; i < 8; i++) store.createPost(bella.id, "post " + i, null);
        FeedFragment feed = openFeed();
        assertEquals(8, posts(feed).size());
        int slot = -1;
        for (int i = 0; i < adapter(feed).getItemCount(); i++) {
            // The loop keeps the last ad slot found; any one works for the check.
            if (adapter(feed).getItem(i) instanceof FeedDialogAdMobBanner) slot = i;
        }
        assertTrue(slot >= 0);
        list(feed).scrollToPosition(slot);
        // The lambda needs an effectively final copy, because slot is reassigned in the loop
        // above.
        int at = slot;
        until(() -> list(feed).getLayoutManager().findViewByPosition(at) != null);
        View row = list(feed).getLayoutManager().findViewByPosition(slot);
        // With no ad loaded the ad view is gone rather than left as an empty space, and the
        // native-ads source holds no current ad.
        assertEquals(View.GONE, row.findViewById(R.id.native_ad_view).getVisibility());
        assertNull(TestApp.module().feed.nativeAds().currentAd().getValue());
    }

    @Test
    public void feedSettingsChooseWhosePostsTheFeedShows() throws Exception {
        // bella is marked pregnant and carol is not, so the two posts fall on different sides of
        // the planning setting.
        bella.pregnancyWeek = 20;
        try {
            store.createPost(bella.id, "pregnant mom", null);
            store.createPost(carol.id, "planning", null);
            FeedFragment feed = openFeed();
            Toolbar toolbar = toolbar(feed);
            // The toolbar's first menu item opens the feed settings screen.
            toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
            app.feed.settings.AlsaVioFragment settings = screen(feed, app.feed.settings.AlsaVioFragment.class);
            android.widget.TextView count = settings.getView().findViewById(R.id.weeksText);
            // The settings show how many posts match; with no filter both posts count, so the text
            // holds "2".
            until(() -> count.getText().toString().contains("2"));
            assertTrue(count.getText().toString(), count.getText().toString().contains("2"));

            ((android.widget.CompoundButton) settings.getView().findViewById(R.id.reminderSwitch)).setChecked(true);
            until(() -> count.getText().toString().contains("1"));
            assertTrue(store.feedSettings(anna.id).planning);
            assertTrue(count.getText().toString(), count.getText().toString().contains("1"));

            // Going back to the feed reloads it with the new setting, leaving only carol's
            // "planning" post.
            settings.requireActivity().getOnBackPressedDispatcher().onBackPressed();
            until(() -> contents(posts(feed)).equals(List.of("planning")));
            assertEquals(List.of("planning"), contents(posts(feed)));
        } finally {
            bella.pregnancyWeek = 0;
            // The user's week and anna's planning flag are reset even on failure, since both are
            // shared with later tests.
            store.feedSettings(anna.id).planning = false;
        }
    }

    @Test
    public void feedAreaCountsThePostsWrittenThereAndKeepsTheFeedToIt() throws Exception {
        Store.Post near = store.createPost(bella.id, "in Moscow", null);
        // The two posts are placed far apart: about 0.01 degrees from the map centre used below
        // for the near one, about four degrees for the far one.
        store.placePost(near.id, 55.76, 37.61);
        Store.Post far = store.createPost(carol.id, "in Saint Petersburg", null);
        store.placePost(far.id, 59.93, 30.31);
        try {
            FeedFragment feed = openFeed();
            Toolbar toolbar = toolbar(feed);
            toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
            app.feed.settings.AlsaVioFragment settings = screen(feed, app.feed.settings.AlsaVioFragment.class);
            // The action button on the settings screen opens the area picker.
            settings.getView().findViewById(R.id.actionButton).performClick();
            app.alsavio.AlsaVioFragment area = screen(feed, app.alsavio.AlsaVioFragment.class);
            ((com.dorriren.preggie.widget.map.UniversalMapView) area.getView().findViewById(R.id.map_view)).moveTo(55.75, 37.62, 10f);
            android.widget.TextView count = area.getView().findViewById(R.id.tv_posts_count);
            until(() -> count.getText().toString().contains("1"));
            assertTrue(count.getText().toString(), count.getText().toString().contains("1"));

            Toolbar areaToolbar = toolbar(area);
            // The area screen's first menu item saves the area and closes that screen.
            areaToolbar.getMenu().performIdentifierAction(areaToolbar.getMenu().getItem(0).getItemId(), 0);
            until(() -> !area.isAdded());
            Store.FeedSettings saved = store.feedSettings(anna.id);
            // The saved latitude is the map centre, 55.75, within 1e-6, and the saved distance is
            // greater than zero.
            assertEquals(55.75, saved.lat, 1e-6);
            assertTrue(saved.distance > 0);

            // Back from the settings reloads the feed limited to the saved area, leaving only the
            // near post.
            settings.requireActivity().getOnBackPressedDispatcher().onBackPressed();
            until(() -> contents(posts(feed)).equals(List.of("in Moscow")));
            assertEquals(List.of("in Moscow"), contents(posts(feed)));
        } finally {
            // Distance is reset even on failure so later feeds load without this area.
            store.feedSettings(anna.id).distance = 0;
        }
    }

    @Test
    public void weeksRangeConfirmedInTheDialogIsSaved() throws Exception {
        store.createPost(bella.id, "hello", null);
        FeedFragment feed = openFeed();
        Toolbar toolbar = toolbar(feed);
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        app.feed.settings.AlsaVioFragment settings = screen(feed, app.feed.settings.AlsaVioFragment.class);
        try {
            // The weeks-range switch opens a dialog with two number pickers.
            settings.getView().findViewById(R.id.weeksRangeSwitch).performClick();
            until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ((NumberPicker) dialog.findViewById(R.id.minPicker)).setValue(10);
            ((NumberPicker) dialog.findViewById(R.id.maxPicker)).setValue(20);
            // tap moves the looper clock on first, since the dialog's window is laid out on a
            // later frame.
            tap(dialog, settings.getString(R.string.action_confirm));
            Store.FeedSettings saved = store.feedSettings(anna.id);
            // The maximum is the value awaited; by then the flag and minimum are checked as saved
            // too.
            until(() -> Integer.valueOf(20).equals(saved.pregnancyMax));
            assertTrue(saved.pregnancy);
            assertEquals(Integer.valueOf(10), saved.pregnancyMin);
            assertEquals(Integer.valueOf(20), saved.pregnancyMax);
            android.widget.TextView range = settings.getView().findViewById(R.id.weeksRangeText);
            // The settings screen then shows the range formatted from 10 and 20.
            until(() -> range.getText().toString().equals(settings.getString(R.string.range_format, 10, 20)));
            assertEquals(settings.getString(R.string.range_format, 10, 20), range.getText().toString());
        } finally {
            store.feedSettings(anna.id).pregnancy = false;
            // The range and its flag are cleared even on failure so later tests load the feed
            // without it.
            store.feedSettings(anna.id).pregnancyMin = store.feedSettings(anna.id).pregnancyMax = null;
        }
    }

    @Test
    public void emptyChannelShowsItsEmptyView() throws Exception {
        Store.Group group = store.createGroup("Quiet", "", "#ffffff", null, null);
        store.createPost(bella.id, "hello", null);
        FeedFragment feed = openFeed();
        // The deeplink handler opens the group's screen over the feed, as a link to it would.
        TestApp.module().deeplinkHandler().openScreen(GroupIntents.newInstanceById(group.id));
        GroupIntents channel = screen(feed, GroupIntents.class);
        RecyclerView list = channel.getView().findViewById(R.id.recycler);
        // The empty view is searched for inside the recycler, which is where the group screen
        // shows it when there are no posts.
        until(() -> findView(list, ErrorEmptyView.class) != null);
        ErrorEmptyView empty = findView(list, ErrorEmptyView.class);
        String message = channel.getString(R.string.text_empty_question_list);
        assertNotNull(findView(empty, android.widget.TextView.class, v -> v.isShown() && message.contentEquals(v.getText())));
    }

    /** A tag's feed, opened over the feed, still shows its tag after the activity is recreated (a turn of the phone). */
    @Test
    public void tagFeedKeepsItsTagWhenTheActivityIsRecreated() throws Exception {
        store.createPost(bella.id, "hello", null);
        // The launch from openFeed is repeated here by hand so the MainActivity controller is kept
        // for recreate.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        idle(300);
        // Opens a feed of one tag over the Home feed.
        TestApp.module().deeplinkHandler().openScreen(FeedFragment.newInstanceTag("#twins"));
        until(() -> ScreenTest.top(main.get()) instanceof FeedFragment && ScreenTest.top(main.get()).getView() != null);
        assertEquals("#twins", ((android.widget.TextView) toolbarTitle((FeedFragment) ScreenTest.top(main.get()))).getText().toString());

        // recreate destroys the activity and builds it again from its saved state, as a turn of
        // the phone does.
        main.recreate();
        until(() -> ScreenTest.top(main.get()) instanceof FeedFragment && ScreenTest.top(main.get()).getView() != null);
        idle(300);
        assertEquals("#twins", ((android.widget.TextView) toolbarTitle((FeedFragment) ScreenTest.top(main.get()))).getText().toString());
    }

    /**
     * Returns the first widget item in adapter order; a feed without one fails the test with an
     * AssertionError.
     */
    private static PregnancyWidgetInfo widget(FeedFragment feed) {
        for (int i = 0; i < adapter(feed).getItemCount(); i++) {
            if (adapter(feed).getItem(i) instanceof PregnancyWidgetInfo) return (PregnancyWidgetInfo) adapter(feed).getItem(i);
        }
        throw new AssertionError("no pregnancy widget");
    }

    /** Launches the app as a launcher tap does and returns the feed on the Home tab, loaded. */
    static FeedFragment openFeed() throws Exception {
        // setup runs the launcher activity through create, start and resume; idling then lets it
        // start the next activity.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent StartActivity started is used to build MainActivity, so it opens exactly as
        // it would after the launcher.
        Intent next = shadowOf(start).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits for a FeedFragment with a view and at least one post, so tests create a post
        // before calling this; with none the wait simply runs its full ten seconds.
        until(() -> {
            FeedFragment shown = find(main.getSupportFragmentManager().getFragments(), FeedFragment.class);
            return shown != null && shown.getView() != null && !posts(shown).isEmpty();
        });
        idle(300);
        FeedFragment feed = find(main.getSupportFragmentManager().getFragments(), FeedFragment.class);
        assertNotNull(feed);
        return feed;
    }

    /** The screen of that type opened over the feed, once its view is there. */
    static <T extends Fragment> T screen(FeedFragment feed, Class<T> type) throws InterruptedException {
        // Waits for a fragment of that type with a view, then finds it again; if it never appears,
        // null is returned after the ten-second wait.
        until(() -> {
            T shown = find(feed.requireActivity().getSupportFragmentManager().getFragments(), type);
            return shown != null && shown.getView() != null;
        });
        idle(300);
        return find(feed.requireActivity().getSupportFragmentManager().getFragments(), type);
    }

    /**
     * Depth-first search: each fragment is tested before its child fragments, and the first match
     * in that order wins; null when nothing matches.
     */
    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            T child = find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }

    static RecyclerView list(FeedFragment feed) {
        // The feed's RecyclerView; requires the fragment's view to exist.
        return feed.getView().findViewById(R.id.rv_list);
    }

    static FeedDelegateAdapter adapter(FeedFragment feed) {
        return (FeedDelegateAdapter) list(feed).getAdapter();
    }

    static List<BasePost> posts(FeedFragment feed) {
        // Keeps only posts, skipping the widget, dialogs, branding and ad items the adapter also
        // holds, in adapter order.
        List<BasePost> posts = new ArrayList<>();
        for (int i = 0; i < adapter(feed).getItemCount(); i++) {
            if (adapter(feed).getItem(i) instanceof BasePost) posts.add((BasePost) adapter(feed).getItem(i));
        }
        return posts;
    }

    static List<String> contents(List<BasePost> posts) {
        List<String> list = new ArrayList<>();
        // Only each post's text is kept, so lists of posts can be compared as lists of strings.
        for (BasePost p : posts) list.add(p.content);
        return list;
    }

    /** "post from", "post from-1", ... down to "post to". */
    private static List<String> contents(int from, int to) {
        List<String> list = new ArrayList<>();
        // Counts down, both ends included: contents(24, 5) gives twenty strings from "post 24" to
        // "post 5".
        for (int i = from; i >= to; i--) list.add("post " + i);
        return list;
    }

    /** The row that shows the post, scrolled into view. */
    static View rowOf(FeedFragment feed, String postId) throws InterruptedException {
        // Scans the adapter for the post with that id; a missing post fails the test with an
        // AssertionError.
        for (int i = 0; i < adapter(feed).getItemCount(); i++) {
            Object item = adapter(feed).getItem(i);
            if (item instanceof BasePost && postId.equals(((BasePost) item).id)) {
                // Scrolling and idling let the row be bound and laid out before its view is asked
                // for.
                list(feed).scrollToPosition(i);
                idle(300);
                return list(feed).getLayoutManager().findViewByPosition(i);
            }
        }
        throw new AssertionError("post " + postId + " is not in the feed");
    }

    static Toolbar toolbar(Fragment fragment) {
        // The first Toolbar found in a depth-first walk of the fragment's view.
        return findView((ViewGroup) fragment.getView(), Toolbar.class);
    }

    private static View toolbarTitle(FeedFragment feed) {
        Toolbar toolbar = toolbar(feed);
        // The title is taken to be the first TextView directly under the toolbar; none fails the
        // test.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.TextView) return toolbar.getChildAt(i);
        }
        throw new AssertionError("no title");
    }

    static <T extends View> T findView(ViewGroup group, Class<T> type) {
        // The overload with a test that accepts every view returns the first view of the type.
        return findView(group, type, v -> true);
    }

    static <T extends View> T findView(ViewGroup group, Class<T> type, java.util.function.Predicate<T> test) {
        // Pre-order walk: a child is tested before its own children, so an outer match wins over
        // an inner one; null when nothing matches.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child) && test.test(type.cast(child))) return type.cast(child);
            if (child instanceof ViewGroup) {
                T found = findView((ViewGroup) child, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the shown control with that word, as a user does: it must have room on the screen. */
    static void tap(ViewGroup root, String word) throws InterruptedException {
        // A dialog's window is laid out on the next frame: the looper's clock moves past it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Only a shown TextView whose text equals the word exactly is taken.
        android.widget.TextView control = findView(root, android.widget.TextView.class, v -> v.isShown() && word.contentEquals(v.getText()));
        assertNotNull(word, control);
        // A control that is shown but has zero width or height could not be tapped by a user, so
        // the test fails here.
        assertTrue(word, control.getWidth() > 0 && control.getHeight() > 0);
        control.performClick();
        // A short idle lets the click's follow-up work run before the caller goes on.
        idle(100);
    }

    /** Runs the main looper until the condition holds, ten seconds at most. */
    static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // A timeout does not fail: the loop just ends, and the caller's next assertion reports the
        // problem.
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked first, so a condition already true returns at once; each pass
        // runs due looper tasks and then sleeps 20 ms so work on other threads can move on.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void idle(long millis) throws InterruptedException {
        // Runs for the given wall-clock time whatever happens; idle() only runs tasks already due
        // on the looper's clock, which is why delayed tasks are reached with idleFor instead.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
