package com.dorriren.preggie;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.ui.activity.StartActivity;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.feed.FeedFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.bookmark.move.BookmarkMoveFragment;
import app.collection.edit.CollectionEditFragment;
import app.collections.BookmarkListFragment;
import app.collections.CollectionTabsFragment;
import app.postdetail.PostCommentsFragment;
import app.ui.location.LocationPickerFragment;
import app.ui.search.SearchRootFragment;
import menu.MenuFragment;
import searchview.CustomSearchView;
import stubs.backend.Backend;
import stubs.backend.Store;
import ui.collection.BookmarkCollectionsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search on the Search tab and bookmarks with their collections, from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Shared by all tests of the class; started in `startBackend` and stopped in `stopBackend`.
     */
    private static Backend backend;
    private static Store store;
    /**
     * Anna is the signed-in user in every test; Bella authors the posts and owns the other user's
     * collections.
     */
    private static Store.User anna, bella;

    /**
     * Kept so `open` can deliver a new intent to the running `MainActivity` instead of starting
     * another one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(Backend.DEFAULT_REST_PORT, 0).start();
        store = backend.store();
        anna = store.createUser("anna@example.com", "secret1", "Anna");
        bella = store.createUser("bella@example.com", "secret1", "Bella Twin");
        anna.countryId = bella.countryId = "US"; // as their sign-up sets it, from the device
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void signIn() throws Exception {
        // Store data outlives each test, so without this cleanup earlier posts and collections
        // would show up in later searches and lists. The collection test also counts on Anna
        // having none.
        for (Store.Post p : store.posts()) store.deletePost(p.id);
        for (Store.User u : List.of(anna, bella)) {
            for (Store.BookmarkCollection c : store.collectionsOf(u.id)) store.deleteCollection(c.id, null);
        }
        TestApp.withoutBrowser();
        TestApp.awaitDevice(backend);
        TestApp.await(TestApp.module().userRepository().loginWithCredentials("anna@example.com", "secret1", null))
                .assertNoErrors();
    }

    @After
    public void signOut() {
        TestApp.signOut();
    }

    /** The Search tab opens the search screen; a query finds posts and users and stays in the search history. */
    @Test
    public void searchTabFindsPostsAndUsersAndKeepsTheQuery() throws Exception {
        // Only the first post matches "twin"; the second checks that the search narrows.
        store.createPost(bella.id, "Our twins are kicking", null);
        store.createPost(bella.id, "Tea and biscuits", null);
        app.ui.search.SearchFragment search = searchTab("twin");
        // `app.search.SearchFragment` is the posts-results screen, distinct from
        // `app.ui.search.SearchFragment` that `searchTab` returns; the full names keep them apart.
        until(() -> texts(app.search.SearchFragment.class).contains("Our twins are kicking"));
        assertFalse(texts(app.search.SearchFragment.class).contains("Tea and biscuits"));

        ((TabLayout) search.requireView().findViewById(R.id.search_results_tabs)).getTabAt(1).select();
        until(() -> texts(app.searchusers.SearchFragment.class).contains("Bella Twin"));

        // One submitted query gives one history entry. A whitespace-only query, given 300 ms to
        // settle, must leave the count at 1.
        assertEquals(1, history());
        ((CustomSearchView) search.requireView().findViewById(R.id.searchView)).submitQuery("  ");
        idle(300);
        assertEquals(1, history());
    }

    /** Reopened from the results bar, the search lists the queries searched before; a tap on one searches it again. */
    @Test
    public void recentQueryIsSearchedAgain() throws Exception {
        store.createPost(bella.id, "Our twins are kicking", null);
        store.createPost(bella.id, "Tea and biscuits", null);
        app.ui.search.SearchFragment search = searchTab("twin");
        until(() -> texts(app.search.SearchFragment.class).contains("Our twins are kicking"));
        CustomSearchView input = search.requireView().findViewById(R.id.searchView);
        // Closing the results bar brings the input back so "tea" can be searched as a second
        // query.
        search.requireView().findViewById(R.id.search_toolbar_close_button).performClick();
        input.submitQuery("tea");
        until(() -> texts(app.search.SearchFragment.class).contains("Tea and biscuits"));

        search.requireView().findViewById(R.id.search_toolbar_close_button).performClick();
        // An empty query shows the suggestions list, which must hold both earlier queries before
        // "twin" is tapped.
        input.setQuery("", false);
        View recent = search.requireView().findViewById(R.id.suggestions_list);
        until(() -> text(recent, "twin") != null && text(recent, "tea") != null);
        row(recent, "twin").performClick();
        until(() -> texts(app.search.SearchFragment.class).contains("Our twins are kicking"));
        assertFalse(texts(app.search.SearchFragment.class).contains("Tea and biscuits"));
        // The tapped query is written back into the input, and the suggestions list is hidden once
        // results show.
        assertEquals("twin", input.getQuery().toString());
        assertFalse(recent.isShown());
    }

    /** The results bar's clear empties the search box she sees, and so does the box's own x. */
    @Test
    public void resultsBarClearEmptiesTheSearchBox() throws Exception {
        app.ui.search.SearchFragment search = searchTab("twin");
        CustomSearchView input = search.requireView().findViewById(R.id.searchView);
        // The results bar's clear button appears only after a query, so the test waits for it to
        // be shown.
        View clear = search.requireView().findViewById(R.id.search_toolbar_clear_button);
        until(clear::isShown);
        clear.performClick();
        until(input::isShown);
        assertEquals("", input.getQuery().toString());
        input.setQuery("tea", false);
        // The input's own close button must clear the query as well.
        input.getSearchCloseButton().performClick();
        assertEquals("", input.getQuery().toString());
    }

    /** The posts filter's "City or region" narrows the found posts to those of moms living in the city she picks. */
    @Test
    public void cityFilterNarrowsPosts() throws Exception {
        // Cara lives in Austin, Texas; Bella has no city. Only Cara's post should survive the
        // filter.
        Store.City austin = store.addCity(store.addRegion("US", "Texas").id(), "Austin");
        Store.User cara = store.createUser("cara@example.com", "secret1", "Cara");
        cara.countryId = "US";
        cara.regionId = austin.regionId();
        cara.cityId = austin.id();
        store.createPost(cara.id, "Twins in Austin", null);
        store.createPost(bella.id, "Twins elsewhere", null);
        searchTab("twins");
        until(() -> texts(app.search.SearchFragment.class).contains("Twins elsewhere"));
        TextView filter = find(app.search.SearchFragment.class).requireView().findViewById(R.id.filter_button);
        // The filter button is only tapped once it has a click listener.
        until(filter::hasOnClickListeners);
        filter.performClick();
        // The filter opens a popup; its `item_clear` entry leads to the location picker, where
        // Austin is chosen.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_clear).performClick();
        until(() -> find(LocationPickerFragment.class) != null);
        click(find(LocationPickerFragment.class), "Austin");
        // Passes only when the filter label reads "Austin" and Cara's post is listed; Bella's is
        // then checked as gone.
        until(() -> "Austin".contentEquals(filter.getText()) && texts(app.search.SearchFragment.class).contains("Twins in Austin"));
        assertFalse(texts(app.search.SearchFragment.class).contains("Twins elsewhere"));
    }

    /** A post found on the Search tab opens with its comments over the results. */
    @Test
    public void foundPostOpens() throws Exception {
        store.createPost(bella.id, "Our twins are kicking", null);
        searchTab("twin");
        until(() -> text(find(app.search.SearchFragment.class), "Our twins are kicking") != null);
        // The comment button of the found post's row opens `PostCommentsFragment` over the
        // results. Back must remove it and leave the results showing.
        row(find(app.search.SearchFragment.class), "Our twins are kicking").findViewById(R.id.footer_comment_btn).performClick();
        until(() -> find(PostCommentsFragment.class) != null && text(find(PostCommentsFragment.class), "Our twins are kicking") != null);
        main.getOnBackPressedDispatcher().onBackPressed();
        until(() -> find(PostCommentsFragment.class) == null && text(find(app.search.SearchFragment.class), "Our twins are kicking") != null);
    }

    /** A channel block of the Search tab's structure shows the group it names, fetched from the backend. */
    @Test
    public void searchTabShowsTheGroupOfAChannelBlock() throws Exception {
        Store.Group group = store.createGroup("Moms of May", "due in May", "#ff8800", null, null);
        // The same one-block structure, naming the new group by id, is used for the "planing",
        // "pregnant" and "mom" keys and for both old and new users. The group therefore appears
        // whichever branch the app reads.
        String block = "{\"blocks\":[{\"type\":\"channel\",\"channel_id\":\"" + group.id + "\"}]}";
        String status = "{\"planing\":" + block + ",\"pregnant\":" + block + ",\"mom\":" + block + "}";
        // Set before `start()`, so the default is in place when the Search tab builds its
        // structure.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("search_home_page",
                "{\"default\":{\"old_users\":" + status + ",\"new_users\":" + status + "}}"));
        start();
        main.selectTab(MainActivity.MainTab.TAB_SEARCH_INDEX);
        until(() -> find(SearchRootFragment.class) != null && allTexts(find(SearchRootFragment.class).requireView()).contains("Moms of May"));
        // Puts back an empty `search_home_page` default, since `FirebaseRemoteConfig` is one
        // instance for the whole process.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("search_home_page", ""));
    }

    /** A #tag link opens the feed for the tag, titled with it, with the posts that hold the tag. */
    @Test
    public void tagLinkOpensTheFeedForTheTag() throws Exception {
        store.createPost(bella.id, "Who else has #twins?", null);
        store.createPost(bella.id, "Tea and biscuits", null);
        start();
        // `%23` decodes to '#', so the link's query is "#twins". The feed must show that tag as
        // its title and list only the post holding it.
        open("preggie://search/posts?query=%23twins");
        until(() -> find(FeedFragment.class) != null && allTexts(find(FeedFragment.class).requireView()).contains("#twins"));
        until(() -> texts(FeedFragment.class).contains("Who else has #twins?"));
        assertFalse(texts(FeedFragment.class).contains("Tea and biscuits"));
    }

    /** On the recent bookmarks tab a selected bookmark moves to a collection. */
    @Test
    public void selectedBookmarkMovesToACollection() throws Exception {
        // Private collection Nursery and a loose bookmark of Bella's post. The check waits for
        // `post.bookmarks` to map Anna to Nursery's id.
        Store.Post post = store.createPost(bella.id, "Nursery colours", null);
        Store.BookmarkCollection nursery = store.createCollection(anna.id, "Nursery", false);
        store.bookmark(post.id, anna.id, null);
        start();
        open("preggie://bookmarks/user/" + anna.id);
        // `list(1)` existing means the bookmarks screen has built its tabs; then the recent tab
        // (0) is shown.
        until(() -> list(1) != null);
        tab(0);
        until(() -> text(list(0), "Nursery colours") != null);
        // The second toolbar action is tapped before the row is picked and again after, which
        // opens `BookmarkMoveFragment` listing Nursery.
        menu(1).performClick();
        idle(200);
        row(list(0), "Nursery colours").performClick();
        idle(200);
        menu(1).performClick();
        until(() -> find(BookmarkMoveFragment.class) != null && text(find(BookmarkMoveFragment.class), "Nursery") != null);
        text(find(BookmarkMoveFragment.class), "Nursery").performClick();
        until(() -> nursery.id.equals(post.bookmarks.get(anna.id)));
    }

    /** A bookmark selected and let go of again is not deleted along with the one selected next. */
    @Test
    public void bookmarkLetGoOfIsNotDeletedWithTheNextSelection() throws Exception {
        // "Cot sheets" is selected, then let go of through the toolbar's navigation image button.
        // Then "Old rattle" is selected and deleted; only "Old rattle" may lose Anna's bookmark.
        Store.Post kept = store.createPost(bella.id, "Cot sheets", null);
        Store.Post gone = store.createPost(bella.id, "Old rattle", null);
        store.bookmark(kept.id, anna.id, null);
        store.bookmark(gone.id, anna.id, null);
        start();
        open("preggie://bookmarks/user/" + anna.id);
        until(() -> list(1) != null);
        tab(0);
        until(() -> text(list(0), "Cot sheets") != null && text(list(0), "Old rattle") != null);
        menu(1).performClick();
        idle(200);
        row(list(0), "Cot sheets").performClick();
        idle(200);
        // Climbs from the first toolbar action to its `Toolbar`, whose first `ImageButton` is the
        // one tapped next.
        View bar = menu(0);
        while (!(bar instanceof androidx.appcompat.widget.Toolbar)) bar = (View) bar.getParent();
        view(bar, v -> v instanceof android.widget.ImageButton).performClick();
        idle(200);
        menu(1).performClick();
        idle(200);
        row(list(0), "Old rattle").performClick();
        idle(200);
        menu(0).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> !gone.bookmarks.containsKey(anna.id));
        assertTrue(kept.bookmarks.containsKey(anna.id));
    }

    /** Another user's public collection is followed from her collections, which show no private one. */
    @Test
    public void anotherUsersPublicCollectionIsFollowed() throws Exception {
        // Bella has one public and one private collection. Only the public one may be listed, and
        // following it adds Anna to its subscribers.
        Store.BookmarkCollection shared = store.createCollection(bella.id, "Twin gear", true);
        store.createCollection(bella.id, "Secret wishlist", false);
        start();
        open("preggie://bookmarks/user/" + bella.id);
        until(() -> find(BookmarkCollectionsFragment.class) != null && text(find(BookmarkCollectionsFragment.class), "Twin gear") != null);
        assertNull(text(find(BookmarkCollectionsFragment.class), "Secret wishlist"));
        View row = row(view(find(BookmarkCollectionsFragment.class).requireView(), v -> v instanceof RecyclerView), "Twin gear");
        // Each collection row has its own more button; it opens a `MenuFragment` whose item is
        // matched by its string resource text.
        view(row, v -> v.getId() == R.id.item_bookmark_collection_more_button).performClick();
        until(() -> find(MenuFragment.class) != null);
        click(find(MenuFragment.class), getString(R.string.action_subscribe_to_collection));
        until(() -> shared.subscribers.contains(anna.id));
    }

    /** The bookmark button of a feed post bookmarks it on the backend and shows it bookmarked; a second tap takes it back. */
    @Test
    public void feedPostIsBookmarked() throws Exception {
        Store.Post post = store.createPost(bella.id, "Crib ideas", null);
        // The bookmark button's selected state must follow the backend: selected after the first
        // tap, cleared after the second.
        FeedFragment feed = FeedTest.openFeed();
        FeedTest.rowOf(feed, post.id).findViewById(R.id.footer_bookmark_btn).performClick();
        until(() -> post.bookmarks.containsKey(anna.id));
        assertTrue(FeedTest.rowOf(feed, post.id).findViewById(R.id.footer_bookmark_btn).isSelected());
        FeedTest.rowOf(feed, post.id).findViewById(R.id.footer_bookmark_btn).performClick();
        until(() -> !post.bookmarks.containsKey(anna.id));
        assertFalse(FeedTest.rowOf(feed, post.id).findViewById(R.id.footer_bookmark_btn).isSelected());
    }

    /** Back on the own collections tab, still empty, its plus button creates a collection that the list then shows. */
    @Test
    public void collectionIsCreated() throws Exception {
        // Anna has no collections here, as `signIn` deleted them. The test switches to the recent
        // tab (0) and back to own collections (1), then taps the second toolbar action (the plus)
        // to open `CollectionEditFragment`.
        start();
        open("preggie://bookmarks/user/" + anna.id);
        until(() -> list(1) != null);
        tab(0);
        tab(1);
        menu(1).performClick();
        until(() -> find(CollectionEditFragment.class) != null);
        ((EditText) find(CollectionEditFragment.class).requireView().findViewById(R.id.collection_name_input)).setText("Hospital bag");
        find(CollectionEditFragment.class).requireView().findViewById(R.id.collection_submit).performClick();
        // Passes once the store holds exactly one collection of Anna's and the list shows its
        // title.
        until(() -> store.collectionsOf(anna.id).size() == 1 && text(list(1), "Hospital bag") != null);
        assertEquals("Hospital bag", store.collectionsOf(anna.id).get(0).title);
    }

    /** An own collection's menu renames it, then deletes it with its bookmarks. */
    @Test
    public void collectionIsRenamedAndDeleted() throws Exception {
        Store.BookmarkCollection c = store.createCollection(anna.id, "Toys", true);
        start();
        open("preggie://bookmarks/user/" + anna.id);
        until(() -> list(1) != null && text(list(1), "Toys") != null);
        // The menu item whose text is this string resource opens the edit screen for renaming.
        collectionMenu("Toys", R.string.dialog_title_delete_folder);
        until(() -> find(CollectionEditFragment.class) != null);
        ((EditText) find(CollectionEditFragment.class).requireView().findViewById(R.id.collection_name_input)).setText("Baby toys");
        find(CollectionEditFragment.class).requireView().findViewById(R.id.collection_submit).performClick();
        // Waits for both the store's title and the list to show "Baby toys".
        until(() -> "Baby toys".equals(c.title) && text(list(1), "Baby toys") != null);

        collectionMenu("Baby toys", R.string.collection_options);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        until(() -> store.collectionsOf(anna.id).isEmpty() && text(list(1), "Baby toys") == null);
    }

    /** The recent bookmarks tab's search finds the bookmarked posts that hold the query; its x brings back her recent queries, and a second one finds its posts. */
    @Test
    public void searchFindsPostsInBookmarks() throws Exception {
        // Two bookmarked posts and one unbookmarked "stroller" post. A search for "stroller" must
        // find only the bookmarked stroller post.
        Store.Post stroller = store.createPost(bella.id, "Best stroller for twins", null);
        store.bookmark(stroller.id, anna.id, null);
        store.bookmark(store.createPost(bella.id, "Best bottle warmer", null).id, anna.id, null);
        store.createPost(bella.id, "Best stroller deals", null);
        CustomSearchView input = openBookmarkSearch();
        input.submitQuery("stroller");
        until(() -> texts(app.search.ui.SearchFragment.class).contains("Best stroller for twins"));
        assertFalse(texts(app.search.ui.SearchFragment.class).contains("Best stroller deals"));
        assertFalse(texts(app.search.ui.SearchFragment.class).contains("Best bottle warmer"));
        // While results show, the input stays visible and the recent-queries list (`recyclerView`)
        // is hidden.
        assertTrue(input.isShown());
        View recent = find(app.search.ui.SearchFragment.class).requireView().findViewById(R.id.recyclerView);
        assertFalse(recent.isShown());
        // The input's close button brings back the recent list, which must now hold "stroller"
        // before a second query is submitted.
        input.getSearchCloseButton().performClick();
        until(() -> text(recent, "stroller") != null);
        input.submitQuery("bottle");
        until(() -> texts(app.search.ui.SearchFragment.class).contains("Best bottle warmer"));
    }

    /** A bookmark she takes back on another mom's post, opened from the bookmark search, leaves that search and its count. */
    @Test
    public void bookmarkTakenBackLeavesTheBookmarkSearch() throws Exception {
        // Two bookmarked "stroller" posts give "2 posts found". Taking one bookmark back and
        // returning must give "1 post found" without that post.
        Store.Post stroller = store.createPost(bella.id, "Best stroller for twins", null);
        store.bookmark(stroller.id, anna.id, null);
        store.bookmark(store.createPost(bella.id, "Best stroller for sand", null).id, anna.id, null);
        openBookmarkSearch().submitQuery("stroller");
        until(() -> texts(app.search.ui.SearchFragment.class).contains("2 posts found"));
        row(find(app.search.ui.SearchFragment.class), "Best stroller for twins").performClick();
        until(() -> find(PostCommentsFragment.class) != null && text(find(PostCommentsFragment.class), "Best stroller for twins") != null);
        View post = find(PostCommentsFragment.class).requireView();
        view(post, v -> v.getId() == R.id.footer_bookmark_container).performClick();
        until(() -> !stroller.bookmarks.containsKey(anna.id));
        // A comment is sent on the opened post, and the test waits until the input is emptied and
        // the comment shown, before going back.
        EditText comment = (EditText) ScreenTest.find(post, "view_post_comment_input");
        ScreenTest.type(comment, "Sold it on");
        ScreenTest.find(post, "view_post_comment_input_send_container").performClick();
        until(() -> comment.length() == 0 && text(find(PostCommentsFragment.class), "Sold it on") != null);
        main.getOnBackPressedDispatcher().onBackPressed();
        until(() -> find(PostCommentsFragment.class) == null && texts(app.search.ui.SearchFragment.class).contains("1 post found"));
        assertFalse(texts(app.search.ui.SearchFragment.class).contains("Best stroller for twins"));
        assertTrue(texts(app.search.ui.SearchFragment.class).contains("Best stroller for sand"));
    }

    /** Starts the app, opens her bookmarks' recent tab and its search; the search's input. */
    private CustomSearchView openBookmarkSearch() throws Exception {
        // Needs nothing started beforehand: it starts the app and opens Anna's bookmarks, then
        // opens the search from the recent tab's first toolbar action.
        start();
        open("preggie://bookmarks/user/" + anna.id);
        until(() -> list(1) != null);
        tab(0);
        menu(0).performClick();
        until(() -> find(app.search.ui.SearchFragment.class) != null);
        return find(app.search.ui.SearchFragment.class).requireView().findViewById(R.id.toolbarExpandableSearch);
    }

    /** Opens the menu of the own collection row with that title and picks the item of that label. */
    private void collectionMenu(String title, int label) throws InterruptedException {
        // The row is found in the own-collections list (type 1), so the title must be one of
        // Anna's collections.
        view(row(list(1), title), v -> v.getId() == R.id.item_bookmark_collection_more_button).performClick();
        until(() -> find(MenuFragment.class) != null);
        click(find(MenuFragment.class), getString(label));
    }

    /** How many queries the search history (Room) holds, read off the main thread as Room wants. */
    private static int history() throws Exception {
        // The Room query runs on a separate single-thread executor and the caller blocks on its
        // `Future`. The result is the size of the list returned.
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(() ->
                ((List<?>) TestApp.module().database().feedDao().loadSearchRequestsByPage("feed_id", 30).blockingGet()).size()).get();
    }

    /** Opens the search screen of the Search tab and submits the query there. */
    private app.ui.search.SearchFragment searchTab(String query) throws Exception {
        // Starts the app, then reaches the search screen from the Search tab root's
        // `buttonBackForward` view.
        start();
        main.selectTab(MainActivity.MainTab.TAB_SEARCH_INDEX);
        until(() -> find(SearchRootFragment.class) != null);
        find(SearchRootFragment.class).requireView().findViewById(R.id.buttonBackForward).performClick();
        until(() -> find(app.ui.search.SearchFragment.class) != null);
        ((CustomSearchView) find(app.ui.search.SearchFragment.class).requireView().findViewById(R.id.searchView)).submitQuery(query);
        return find(app.ui.search.SearchFragment.class);
    }

    /**
     * Builds and sets up `StartActivity`, and gives it 100 ms of looper time to start its next
     * activity. `MainActivity` is built from that intent, then 300 ms more let the first screen
     * load.
     */
    private void start() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle(100);
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        main = controller.get();
        idle(300);
    }

    /** Hands the running main screen a link, as the launcher does when the app is open. */
    private void open(String link) {
        // A fresh `StartActivity` receives the link as an `ACTION_VIEW` intent. The intent it
        // starts is passed to the existing main activity through `controller.newIntent`, so
        // `start()` must have run first.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        controller.newIntent(shadowOf(start).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bookmarks screen's list of that tab: 0 recent bookmarks, 1 own collections, 2 followed ones. */
    private BookmarkListFragment list(int type) {
        // Matches by the fragment's `argument_type` argument and returns null until that tab's
        // fragment exists and has a view.
        for (BookmarkListFragment list : all(BookmarkListFragment.class)) {
            if (list.requireArguments().getInt("argument_type") == type) return list;
        }
        return null;
    }

    private void tab(int position) throws InterruptedException {
        ((TabLayout) find(CollectionTabsFragment.class).requireView().findViewById(R.id.tabs)).getTabAt(position).select();
        until(() -> list(position) != null && list(position).getView().isShown());
        idle(300);
    }

    /** The toolbar's action of that position, left to right. */
    private ActionMenuItemView menu(int position) {
        // Collects the shown action views in pre-order over the whole window. A position past the
        // count throws.
        List<ActionMenuItemView> items = new ArrayList<>();
        views(main.getWindow().getDecorView(), ActionMenuItemView.class, v -> v.isShown(), items);
        return items.get(position);
    }

    private static View row(Object screen, String text) {
        // Climbs from the matching text view to the item that is a direct child of a
        // `RecyclerView`. It throws when the text is not shown or has no such ancestor.
        View row = text(screen, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return row;
    }

    private static void click(Fragment screen, String text) throws InterruptedException {
        // Waits for the text, then climbs to the nearest clickable ancestor, taps it and gives the
        // tap 200 ms of looper time.
        until(() -> text(screen, text) != null);
        View view = text(screen, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        idle(200);
    }

    private static String getString(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /** The shown text view with that text in the screen (a fragment or a view), or null. */
    private static View text(Object screen, String text) {
        // A fragment without a view yet gives null. Only shown text views whose whole text equals
        // the given one match.
        View root = screen instanceof Fragment ? ((Fragment) screen).getView() : (View) screen;
        return root == null ? null : view(root, v -> v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText()));
    }

    private List<String> texts(Class<? extends Fragment> type) {
        Fragment screen = find(type);
        // A screen that is not up yields an empty list, so `contains` checks are false rather than
        // throwing.
        return screen == null ? List.of() : allTexts(screen.requireView());
    }

    private static List<String> allTexts(View root) {
        List<TextView> views = new ArrayList<>();
        // Unlike a hidden-subtree prune, every view is visited, but `isShown` already fails for
        // any view with a hidden ancestor. Empty texts are kept.
        views(root, TextView.class, View::isShown, views);
        List<String> texts = new ArrayList<>();
        for (TextView v : views) texts.add(v.getText().toString());
        return texts;
    }

    private static View view(View root, Predicate<View> test) {
        List<View> found = new ArrayList<>();
        views(root, View.class, test, found);
        // The first match in pre-order, or null.
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> void views(View view, Class<T> type, Predicate<T> test, List<T> out) {
        // Visits a view before its children and appends every match to `out`.
        if (type.isInstance(view) && test.test(type.cast(view))) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, test, out);
        }
    }

    /** The screen of that type that is up, the latest first. */
    private <T extends Fragment> T find(Class<T> type) {
        // `all` lists fragments in pre-order through the fragment managers, so the last match is
        // the deepest or most recently added one.
        List<T> found = all(type);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private <T extends Fragment> List<T> all(Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(main.getSupportFragmentManager().getFragments(), type, out);
        return out;
    }

    private static <T extends Fragment> void collect(List<Fragment> fragments, Class<T> type, List<T> out) {
        for (Fragment f : fragments) {
            // Fragments with no view or being removed are not counted, but their children are
            // still walked.
            if (type.isInstance(f) && f.getView() != null && !f.isRemoving()) out.add(type.cast(f));
            collect(f.getChildFragmentManager().getFragments(), type, out);
        }
    }

    /** Runs the main looper until the condition holds, ten seconds at most. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each round. Between rounds it runs the main looper and
        // sleeps 20 ms, and fails after 10 seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void idle(long millis) throws InterruptedException {
        // Runs the looper for a fixed time whatever the state. It is used after taps whose effect
        // no condition can observe.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
