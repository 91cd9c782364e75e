/*
 * Drives MainActivity under Robolectric through the post flows: composing with a mention, a photo
 * and a group, pinning, editing, a refused edit, drafts, the send button's enabled state, and the
 * feed's create button. Each test signs in a fresh user in signIn, seeds posts or relations
 * straight into the shared store, and starts the activity with startMain. It then acts on views
 * found by text, id name or class, and reads results back from store objects and the view tree.
 * Asynchronous steps are awaited by idle() loops capped at 100 rounds, so a timeout shows up as
 * the assertion that follows.
 */
package com.dorriren.preggie;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.Fragment;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.compose.PostComposeFragment;
import app.createpost.CreatePostFragment;
import app.feed.PostListView;
import app.feed.UserPostsFragment;
import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Writing, editing, pinning and deleting posts, from the main screen against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest extends ScreenTest {

    /**
     * The user this test is signed in as, set in signIn; its id seeds posts and is used to read
     * back what the app saved.
     */
    private Store.User me;
    /**
     * Controller of the latest activity built by startMain; tests use it to deliver deep-link
     * intents and to take the activity down.
     */
    private ActivityController<MainActivity> controller;

    /** Each test writes as a user of its own, signed in as the app signs in. */
    @Before
    public void signIn() throws Exception {
        TestApp.withoutBrowser();
        TestApp.awaitDevice(backend);
        // The counter is bumped before use, so each test in the process signs up with an address
        // of its own while the display name stays the same.
        String email = "author" + ++users + "@example.com";
        me = store.createUser(email, "secret1", "Author");
        // Logs in through the app's own user repository, and assertNoErrors fails the setup if
        // that call errors.
        TestApp.await(TestApp.module().userRepository().loginWithCredentials(email, "secret1", null)).assertNoErrors();
    }

    @Test
    public void composerPublishesAPostWithAPhotoAMentionAndAGroup() throws Exception {
        // Seeds a followed second user, who should be offered as a mention, and a group the author
        // is subscribed to, which should be offered as the post's target.
        Store.User bella = store.createUser("bella" + users + "@example.com", "secret2", "Bella");
        store.addRelation(me.id, bella.id, Store.FOLLOW);
        Store.Group group = store.createGroup("Moms of May", "due in May", "#ff8800", null, null);
        store.subscribe(group.id, me.id);
        MainActivity main = startMain();
        // the start fetches whom the user may mention
        for (int i = 0; i < 100 && TestApp.module().mentionSuggests().getMentionSuggests().blockingGet().isEmpty(); i++) idle();

        // newIntent hands the create deep link to the running activity, which puts the composer on
        // top without a restart.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("preggie://post/create")));
        idle();
        Fragment composer = top(main);
        assertTrue(composer instanceof PostComposeFragment);
        EditText editor = find(composer.getView(), EditText.class);
        type(editor, "Hi @b");
        // The suggestion list fills in asynchronously, so this waits for the name to appear before
        // clicking it; the click replaces the partial mention with the full login and a trailing
        // space.
        for (int i = 0; i < 100 && findText(composer.getView(), "Bella") == null; i++) idle();
        click(composer.getView(), "Bella");
        assertEquals("Hi @" + bella.login + " ", editor.getText().toString());
        pickPhoto(composer);
        // The photo is handled asynchronously, so the click waits until the send button turns
        // enabled.
        for (int i = 0; i < 100 && !sendButton(composer).isEnabled(); i++) idle();

        // Send on the composer does not publish yet: it opens CreatePostFragment, where the target
        // is chosen and a second send publishes.
        sendButton(composer).performClick();
        idle();
        Fragment settings = top(main);
        assertTrue(settings instanceof CreatePostFragment);
        for (int i = 0; i < 100 && findText(settings.getView(), "Moms of May") == null; i++) idle();
        click(settings.getView(), "Moms of May");
        sendButton(settings).performClick();
        // Publishing completes in the background; this waits until the store holds a post by the
        // author.
        for (int i = 0; i < 100 && store.postsBy(me.id).isEmpty(); i++) idle();

        List<Store.Post> posts = store.postsBy(me.id);
        assertEquals(1, posts.size());
        assertEquals("Hi @" + bella.login + " ", posts.get(0).content);
        assertEquals(group.id, posts.get(0).groupId);
        assertEquals(1, posts.get(0).images.size());
        // The single image is owned by the author, so the upload was made as the signed-in user.
        assertEquals(me.id, posts.get(0).images.get(0).ownerId);
        // Once the post is published, the composer must no longer be the top screen.
        assertFalse(top(main) instanceof PostComposeFragment);
    }

    @Test
    public void ownPostsArePinnedOneAtATimeUnpinnedAndDeleted() throws Exception {
        Store.Post older = store.createPost(me.id, "Older post", null);
        // Moves the first post's dateline back so the two posts are not tied; the store object is
        // changed before the app first fetches it.
        older.dateline -= 60;
        Store.Post newer = store.createPost(me.id, "Newer post", null);
        MainActivity main = startMain();
        View list = openMyPosts(main);

        postMenu(main, list, "Older post", "Pin");
        // Pinning the second post after the first checks that only one stays pinned: the first
        // loses its pin.
        postMenu(main, list, "Newer post", "Pin");
        assertTrue(newer.pinned);
        assertFalse(older.pinned);
        // Only the pinned row shows its header_pinned view; the other row's must be hidden or
        // gone.
        assertEquals(View.VISIBLE, find(row(list, "Newer post"), "header_pinned").getVisibility());
        assertTrue(find(row(list, "Older post"), "header_pinned").getVisibility() != View.VISIBLE);
        postMenu(main, list, "Newer post", "Unpin");
        assertFalse(newer.pinned);

        // Delete asks for confirmation first; the positive button of the latest AlertDialog
        // confirms it.
        postMenu(main, list, "Older post", "Delete");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the store removal and the row leaving the list, since either can lag
        // behind the other.
        for (int i = 0; i < 100 && (store.post(older.id) != null || findText(list, "Older post") != null); i++) idle();
        assertNull(store.post(older.id));
        assertNull(findText(list, "Older post"));
        assertNotNull(findText(list, "Newer post"));
    }

    @Test
    public void editedPostIsSavedAndShownInTheList() throws Exception {
        Store.Post post = store.createPost(me.id, "Written in haste", null);
        MainActivity main = startMain();
        View list = openMyPosts(main);

        // Edit opens the composer filled with the post's current text.
        postMenu(main, list, "Written in haste", "Edit");
        Fragment composer = top(main);
        EditText editor = find(composer.getView(), EditText.class);
        assertEquals("Written in haste", editor.getText().toString());
        editor.setText("Written with care");
        idle();
        sendButton(composer).performClick();
        idle();
        Fragment settings = top(main);
        // Choosing the private tab on the settings screen changes the access level along with the
        // content.
        click(settings.getView(), RuntimeEnvironment.getApplication().getString(R.string.create_post_tab_private));
        sendButton(settings).performClick();
        idle();

        // The object createPost returned shows the app's update, so no refetch is needed to check
        // it.
        assertEquals("Written with care", post.content);
        assertEquals(Store.ACCESS_PRIVATE, post.accessLevel);
        assertNotNull(findText(list, "Written with care"));
    }

    /** A refused edit (the post went away meanwhile) says so and keeps the composer with its text. */
    @Test
    public void refusedEditKeepsTheComposerOpen() throws Exception {
        Store.Post post = store.createPost(me.id, "Soon gone", null);
        MainActivity main = startMain();
        View list = openMyPosts(main);
        postMenu(main, list, "Soon gone", "Edit");
        Fragment composer = top(main);
        EditText editor = find(composer.getView(), EditText.class);
        editor.setText("Gone already");
        idle();
        // Deleting the post after the composer opened makes the later update be refused.
        store.deletePost(post.id);
        sendButton(composer).performClick();
        idle();
        Fragment settings = top(main);
        sendButton(settings).performClick();
        idle();

        // On failure the composer, not the settings screen, is back on top, with the edited text
        // kept.
        assertEquals(composer, top(main));
        assertEquals("Gone already", editor.getText().toString());
        // The toast carries its own view, so its text is read from the toast_text child.
        TextView toast = (TextView) find(ShadowToast.getLatestToast().getView(), "toast_text");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.edit_post_failed), toast.getText().toString());
    }

    /** Drafts live in the Room database: they outlast the screen and go with a discard. */
    @Test
    public void draftIsKeptUntilThePostIsDiscarded() throws Exception {
        MainActivity main = startMain();
        Fragment composer = openComposerFromEmptyList(main);
        type(find(composer.getView(), EditText.class), "Half a thought");
        idle();
        // Pausing, stopping and destroying the activity before a new one starts checks that the
        // draft outlives the screen.
        controller.pause().stop().destroy();

        main = startMain();
        composer = openComposerFromEmptyList(main);
        EditText editor = find(composer.getView(), EditText.class);
        assertEquals("Half a thought", editor.getText().toString());
        // Back on a composer holding text asks for confirmation; the positive button is taken as
        // the discard.
        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(top(main) instanceof PostComposeFragment);

        composer = openComposerFromEmptyList(main);
        // A new composer opens empty after the discard, so the draft was removed and not only
        // hidden.
        assertEquals("", find(composer.getView(), EditText.class).getText().toString());
    }

    /** The empty-post check: the send button needs text, or photos that are all uploaded. */
    @Test
    public void sendNeedsTextOrUploadedPhotos() throws Exception {
        MainActivity main = startMain();
        Fragment composer = openComposerFromEmptyList(main);
        EditText editor = find(composer.getView(), EditText.class);
        assertFalse(sendButton(composer).isEnabled());
        type(editor, "x");
        // One typed character enables send, and clearing the text disables it again.
        assertTrue(sendButton(composer).isEnabled());
        editor.setText("");
        idle();
        assertFalse(sendButton(composer).isEnabled());

        pickPhoto(composer);
        for (int i = 0; i < 100 && !sendButton(composer).isEnabled(); i++) idle();
        assertTrue(sendButton(composer).isEnabled());
        editor.setText("   ");
        idle();
        // Whitespace-only text alongside an uploaded photo keeps send enabled, since the photo
        // alone is enough.
        assertTrue(sendButton(composer).isEnabled());
    }

    /** From the start, a new user's first post is written through the create button over the feed, and the feed shows it. */
    @Test
    public void feedCreateButtonOpensTheComposerAndThePostShowsInTheFeed() throws Exception {
        MainActivity main = startMain();
        View fab = main.findViewById(R.id.main_fab);
        for (int i = 0; i < 100 && !fab.isShown(); i++) idle();
        int[] at = new int[2];
        // The fab is tapped with a real down and up touch at its centre, dispatched through the
        // decor view. getLocationInWindow fills at with the fab's window x and y; a 56 by 56 fab
        // at (100, 200) is touched at (128, 228).
        fab.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            main.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action,
                    at[0] + fab.getWidth() / 2f, at[1] + fab.getHeight() / 2f, 0));
        }
        idle();
        Fragment composer = top(main);
        assertTrue(composer instanceof PostComposeFragment);
        // The fab is hidden while the composer is on top, and shown again after publishing.
        assertFalse(fab.isShown());
        type(find(composer.getView(), EditText.class), "My first post");
        sendButton(composer).performClick();
        idle();
        // The second send belongs to the settings screen now on top.
        sendButton(top(main)).performClick();
        // Waits for both the store and the feed back on top to show the post.
        for (int i = 0; i < 100 && (store.postsBy(me.id).isEmpty() || findText(top(main).getView(), "My first post") == null); i++) idle();

        assertEquals("My first post", store.postsBy(me.id).get(0).content);
        assertNotNull(findText(top(main).getView(), "My first post"));
        assertTrue(fab.isShown());
    }

    private MainActivity startMain() throws Exception {
        // Builds a fresh MainActivity and takes it through setup to resumed, keeping its
        // controller in the field for later intents and teardown.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** As the profile opens it: the signed-in user's posts. */
    private View openMyPosts(MainActivity main) throws Exception {
        // Only id and login are filled in, both taken from the signed-in user.
        UserShort user = new UserShort();
        user.id = me.id;
        user.login = me.login;
        main.navigateToFragment(UserPostsFragment.newInstance(user, PostListView.ListType.USER_FEED), null);
        idle();
        // Returns the list screen's root view; tests keep using it as the list even after other
        // screens are pushed over it.
        return top(main).getView();
    }

    /** With no posts yet the list offers to write one; that opens the composer for a new post. */
    private Fragment openComposerFromEmptyList(MainActivity main) throws Exception {
        View list = openMyPosts(main);
        click(list, RuntimeEnvironment.getApplication().getString(R.string.profile_feed_empty_button_title));
        // The composer opened by the empty list's button is now the top screen.
        return top(main);
    }

    private void postMenu(MainActivity main, View list, String postText, String item) throws Exception {
        // Opens the row's header_menu, then clicks the item by its text in the top screen, which
        // now holds the menu.
        find(row(list, postText), "header_menu").performClick();
        idle();
        click(top(main).getView(), item);
    }

    /** What the photo picker hands back: the paths of the chosen photos. */
    private static void pickPhoto(Fragment composer) throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bump.png");
        // Writes a real 40 by 30 PNG into the cache dir so the receiver gets a decodable file;
        // each call overwrites the same file.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        Bundle result = new Bundle();
        result.putInt("result_code", Activity.RESULT_OK);
        // The path is passed as a file URI string inside a one-element list, under the key for
        // several paths.
        result.putStringArrayList("result_extra_multiple_paths", new ArrayList<>(List.of(Uri.fromFile(png).toString())));
        // The result is set on the composer's parent FragmentManager under the request key joined
        // with the composer's custom tag, the key that composer listens on.
        composer.getParentFragmentManager().setFragmentResult(
                "REQUEST_CODE_INLINE_PICK_IMAGE" + ((BaseFragment) composer).getCustomTag(), result);
        idle();
    }

    private static View sendButton(Fragment screen) {
        // The first visible ActionMenuItemView of the screen is taken as its send action.
        return find(screen.getView(), ActionMenuItemView.class);
    }

    /** The post row that shows the text. */
    private static View row(View list, String text) {
        View view = findText(list, text);
        while (find(view, "header_menu") == null) view = (View) view.getParent();
        return view;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Matches only visible views of the type, by the predicate it passes to the three-argument
        // find.
        return find(root, type, v -> v.getVisibility() == View.VISIBLE);
    }
}
