/*
 * Drives the post comments screen of MainActivity end to end under Robolectric: each test writes
 * posts, comments and replies straight into the store, starts the activity, reaches the screen by
 * clicking views found by resource name, and then checks both the rows the list's adapter holds
 * and the store's records. signIn runs before every test and creates two new users, then logs in
 * as the first, so every screen acts as "me". The helpers build on each other: openPosts leads to
 * openComments, and rows feeds texts, comment and indexOf. rowAt scrolls a position into view
 * before its view is clicked. startMain must run before the deep-link test uses controller.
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
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.data.model.post.PostSubCommentNavigationHeader;
import com.dorriren.preggie.data.model.post.comments.PostComment;
import com.dorriren.preggie.data.model.post.comments.PostCommentsNavigationHeader;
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
import app.feed.PostListView;
import app.feed.UserPostsFragment;
import app.postdetail.PostCommentsFragment;
import app.thanks.BaseListAdapter;
import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A post's comments: reading, writing, replying, editing, deleting and following them, from the main screen against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends ScreenTest {

    /**
     * Replaced before every test by signIn; "me" is the logged-in user and bella writes the
     * comments that are not mine.
     */
    private Store.User me;
    private Store.User bella;
    /**
     * Set by startMain and kept so a test can hand the running activity a new intent.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void signIn() throws Exception {
        TestApp.withoutBrowser();
        TestApp.awaitDevice(backend);
        // users is incremented before use, so the first run signs up reader1 and bella1, and each
        // later run uses a new number for both addresses.
        String email = "reader" + ++users + "@example.com";
        me = store.createUser(email, "secret1", "Reader");
        bella = store.createUser("bella" + users + "@example.com", "secret2", "Bella");
        // The login must finish without errors before any screen starts, because every later step
        // acts as this user.
        TestApp.await(TestApp.module().userRepository().loginWithCredentials(email, "secret1", null)).assertNoErrors();
    }

    /** From a post list: the newest comments with the last replies of their threads; older ones on request. */
    @Test
    public void postOpensFromTheListWithItsCommentsAndReplies() throws Exception {
        Store.Post post = store.createPost(me.id, "Twelve weeks today", null);
        // Seventeen comments is two more than the screen's first load shows, as the expected list
        // below bears out.
        for (int i = 1; i <= 17; i++) store.createComment(post.id, bella.id, "Comment " + i, null);
        // Index 16 is the seventeenth comment. The replies hang under it, which is why they follow
        // Comment 17 in the expected list.
        String thread = store.commentsOf(post.id).get(16).id;
        for (int i = 1; i <= 5; i++) store.createComment(post.id, bella.id, "Reply " + i, thread);
        MainActivity main = startMain();
        View list = openPosts(main, me);

        find(row(list, "Twelve weeks today"), "footer_comment_btn").performClick();
        idle();
        Fragment screen = top(main);
        assertTrue(screen instanceof PostCommentsFragment);
        assertEquals("Twelve weeks today", ((BasePost) rows(screen).get(0)).content);
        List<String> expected = new ArrayList<>();
        // The first load holds the fifteen newest comments (3 to 17) and only the last three
        // replies of the thread.
        for (int i = 3; i <= 17; i++) expected.add("Comment " + i);
        expected.addAll(List.of("Reply 3", "Reply 4", "Reply 5"));
        assertEquals(expected, texts(screen));

        // The thread's header row loads the older replies. They are inserted in place just before
        // Reply 3, which is what the addAll at that index mirrors.
        rowAt(screen, indexOf(screen, PostSubCommentNavigationHeader.class)).performClick();
        idle();
        expected.addAll(expected.indexOf("Reply 3"), List.of("Reply 1", "Reply 2"));
        assertEquals(expected, texts(screen));

        // The comments header's button loads the two oldest comments at the top. Once nothing
        // older is left, the header row is gone and indexOf returns -1.
        find(rowAt(screen, indexOf(screen, PostCommentsNavigationHeader.class)), "primaryButton").performClick();
        idle();
        expected.addAll(0, List.of("Comment 1", "Comment 2"));
        assertEquals(expected, texts(screen));
        assertEquals(-1, indexOf(screen, PostCommentsNavigationHeader.class));
    }

    /** A notification's or a link's reply: the screen opens around it, its thread showing it and what came just before. */
    @Test
    public void postLinkToAReplyOpensTheThreadAroundIt() throws Exception {
        Store.Post post = store.createPost(bella.id, "Names we love", null);
        for (int i = 1; i <= 20; i++) store.createComment(post.id, bella.id, "Comment " + i, null);
        // Index 2 is Comment 3, so its thread sits between Comment 3 and Comment 4 in the expected
        // list.
        Store.Comment thread = store.commentsOf(post.id).get(2);
        for (int i = 1; i <= 6; i++) store.createComment(post.id, me.id, "Reply " + i, thread.id);
        // Index 1 is Reply 2, the reply the link points to.
        String reply = store.repliesOf(thread.id).get(1).id;
        MainActivity main = startMain();

        // newIntent hands the link to the already running activity: the post id in the path, with
        // the thread and the reply as query parameters.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("preggie://post/" + post.id + "?commentID=" + thread.id + "&subCommentID=" + reply)));
        idle();
        Fragment screen = top(main);
        assertTrue(screen instanceof PostCommentsFragment);
        assertEquals("Names we love", ((BasePost) rows(screen).get(0)).content);
        // The window spans Comments 1 to 10 and Replies 1 to 3 around the linked Reply 2. Replies
        // 4 to 6 and Comments 11 to 20 are not loaded yet.
        assertEquals(List.of("Comment 1", "Comment 2", "Comment 3", "Reply 1", "Reply 2", "Reply 3", "Comment 4", "Comment 5",
                "Comment 6", "Comment 7", "Comment 8", "Comment 9", "Comment 10"), texts(screen));
        // The row after Reply 3 is the thread's header for the replies not yet loaded. It points
        // to newer replies, not older ones.
        Object newer = rows(screen).get(rows(screen).indexOf(comment(screen, "Reply 3")) + 1);
        assertFalse(((PostSubCommentNavigationHeader) newer).isOlderDirection);
    }

    /** A comment, a reply in a thread, its edit in the composer and its deletion all reach the backend and the screen. */
    @Test
    public void commentsAreWrittenAnsweredEditedAndDeleted() throws Exception {
        Store.Post post = store.createPost(me.id, "Scan photos are in", null);
        store.createComment(post.id, bella.id, "Is it a girl?", null);
        MainActivity main = startMain();
        Fragment screen = openComments(main, post);

        type(input(screen), "Congrats to us");
        // The photo is attached before sending, so the new comment must carry one image both in
        // the store and on the screen.
        pickPhoto(screen);
        find(screen.getView(), "view_post_comment_input_send_container").performClick();
        idle();
        // Index 1 is the new comment, because Bella's comment was created first.
        Store.Comment mine = store.commentsOf(post.id).get(1);
        assertEquals("Congrats to us", mine.content);
        assertEquals(me.id, mine.ownerId);
        assertEquals(1, mine.images.size());
        assertEquals(1, comment(screen, "Congrats to us").images.size());
        assertEquals(List.of("Is it a girl?", "Congrats to us"), texts(screen));
        // A successful send empties the input.
        assertEquals("", input(screen).getText().toString());

        // Clicking a comment row opens the reply panel, whose reply button makes the next send a
        // reply in that comment's thread.
        rowAt(screen, rows(screen).indexOf(comment(screen, "Is it a girl?"))).performClick();
        idle();
        find(screen.getView(), "reply_btn").performClick();
        idle();
        type(input(screen), "Yes, a girl!");
        find(screen.getView(), "view_post_comment_input_send_container").performClick();
        // The reply reaches the store asynchronously, so this idles up to 100 times until the
        // thread has a reply.
        for (int i = 0; i < 100 && store.repliesOf(store.commentsOf(post.id).get(0).id).isEmpty(); i++) idle();
        assertEquals("Yes, a girl!", store.repliesOf(store.commentsOf(post.id).get(0).id).get(0).content);
        assertEquals(List.of("Is it a girl?", "Yes, a girl!", "Congrats to us"), texts(screen));

        commentMenu(main, screen, "Congrats to us", "Edit");
        Fragment composer = top(main);
        assertTrue(composer instanceof PostComposeFragment);
        // The composer opens filled with the comment's text.
        EditText editor = find(composer.getView(), EditText.class);
        assertEquals("Congrats to us", editor.getText().toString());
        editor.setText("Congrats to all of us");
        idle();
        // find picks only a visible item, here the composer's toolbar action that saves the edit.
        find(composer.getView(), ActionMenuItemView.class).performClick();
        idle();
        assertEquals(screen, top(main));
        // mine is the store's own record, changed in place, so it shows the edit without being
        // read again. The photo survives the edit.
        assertEquals("Congrats to all of us", mine.content);
        assertEquals(1, mine.images.size());
        assertEquals(List.of("Is it a girl?", "Yes, a girl!", "Congrats to all of us"), texts(screen));

        // another's comment: the post's owner may delete it, with the thread's replies, but not edit it
        find(rowAt(screen, rows(screen).indexOf(comment(screen, "Is it a girl?"))), "dateText").performClick();
        idle();
        // The menu of another user's comment has no Edit item, even for the owner of the post.
        assertNull(findText(top(main).getView(), "Edit"));
        click(top(main).getView(), "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting Bella's comment also removes my reply in its thread, so the screen and the
        // store each keep one comment.
        assertEquals(List.of("Congrats to all of us"), texts(screen));
        assertEquals(1, store.post(post.id).comments.size());
    }

    /** Leaving the screen while the reply panel still fades out after a cancel takes the user back, without a crash. */
    @Test
    public void screenIsLeftWhileTheReplyPanelFadesOut() throws Exception {
        Store.Post post = store.createPost(me.id, "Scan photos are in", null);
        store.createComment(post.id, bella.id, "Is it a girl?", null);
        MainActivity main = startMain();
        Fragment screen = openComments(main, post);
        rowAt(screen, rows(screen).indexOf(comment(screen, "Is it a girl?"))).performClick();
        idle();
        // Cancel starts the reply panel's fade. Back is pressed at once, so the screen is left
        // while the fade still runs.
        find(screen.getView(), "cancel_btn").performClick();
        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // Advancing the main looper 500 ms lets the fade finish after the screen is gone. The test
        // passes only if that neither crashes nor leaves the comments screen on top.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertFalse(top(main) instanceof PostCommentsFragment);
    }

    /** Following another's post's comments from its menu on the comments screen, and leaving them. */
    @Test
    public void threadIsFollowedAndLeftFromThePostMenu() throws Exception {
        Store.Post post = store.createPost(bella.id, "Which stroller?", null);
        MainActivity main = startMain();
        Fragment screen = openComments(main, post);
        // Both labels come from resources, so the clicks match the menu text whatever the locale.
        String on = RuntimeEnvironment.getApplication().getString(R.string.post_menu_notifications_on);
        String off = RuntimeEnvironment.getApplication().getString(R.string.post_menu_notifications_off);

        // Row 0 is the post itself, and its header menu holds the notification toggle.
        find(rowAt(screen, 0), "header_menu").performClick();
        idle();
        click(top(main).getView(), on);
        // post is the store's record, so its subscribers show the change straight away.
        assertTrue(post.subscribers.contains(me.id));

        find(rowAt(screen, 0), "header_menu").performClick();
        idle();
        click(top(main).getView(), off);
        assertFalse(post.subscribers.contains(me.id));
    }

    /**
     * Rules the writing rests on: blank text is not sent; what is typed stays as the post's draft after the
     * screen closes; a comment the backend refuses (comments turned off meanwhile) keeps its text.
     */
    @Test
    public void blankCommentIsNotSentDraftsStayAndRefusedCommentsKeepTheirText() throws Exception {
        Store.Post post = store.createPost(bella.id, "Cravings thread", null);
        MainActivity main = startMain();
        Fragment screen = openComments(main, post);
        // The count is taken first so the blank send below can be shown to raise no toast.
        int toasts = ShadowToast.shownToastCount();

        // Text made only of spaces counts as blank and is not sent.
        type(input(screen), "   ");
        find(screen.getView(), "view_post_comment_input_send_container").performClick();
        idle();
        assertTrue(store.commentsOf(post.id).isEmpty());
        assertEquals("nothing was sent, so nothing was refused", toasts, ShadowToast.shownToastCount());

        // Clearing the input and idling first lets the write for that change finish, so only the
        // next change's write is left to wait for.
        input(screen).setText("");
        idle();
        // Each change saves the draft on its own io thread; one change leaves one write to wait for.
        input(screen).setText("Pickles and ice cream");
        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // Reopening the same post loads the saved draft into the input.
        screen = openComments(main, post);
        assertEquals("Pickles and ice cream", input(screen).getText().toString());

        // From here the store refuses new comments on this post, so the send below fails.
        post.denyComments = true;
        find(screen.getView(), "view_post_comment_input_send_container").performClick();
        idle();
        assertTrue(store.commentsOf(post.id).isEmpty());
        // A refused comment keeps its text and the user stays on the screen.
        assertEquals("Pickles and ice cream", input(screen).getText().toString());
        assertEquals(screen, top(main));
        // The toast uses its own layout, so its message is read from the toast_text view in it.
        TextView toast = (TextView) find(ShadowToast.getLatestToast().getView(), "toast_text");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.technical_error_message), toast.getText().toString());

        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
        screen = openComments(main, post);
        // Reopened with comments turned off and none written, the screen shows its empty state in
        // place of the list body.
        assertEquals(View.VISIBLE, find(screen.getView(), "fr_post_comment_empty_state").getVisibility());
        assertTrue(find(screen.getView(), "fr_post_comment_body").getVisibility() != View.VISIBLE);
    }

    private MainActivity startMain() throws Exception {
        // setup() takes the activity through create, start and resume. The controller is kept so
        // later intents reach this same instance.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** As the profile opens it: a user's posts. */
    private View openPosts(MainActivity main, Store.User owner) throws Exception {
        // Only the id and login are filled in before the user's post list opens.
        UserShort user = new UserShort();
        user.id = owner.id;
        user.login = owner.login;
        main.navigateToFragment(UserPostsFragment.newInstance(user, PostListView.ListType.USER_FEED), null);
        idle();
        return top(main).getView();
    }

    /** From the list of the post owner's posts, by the comment button of the post's row. */
    private Fragment openComments(MainActivity main, Store.Post post) throws Exception {
        // The post is found by its text in the list of its owner's posts.
        View list = openPosts(main, store.user(post.ownerId));
        find(row(list, post.content), "footer_comment_btn").performClick();
        idle();
        assertTrue(top(main) instanceof PostCommentsFragment);
        // The list's copy of the post shows at once; the backend's copy replaces it and titles the screen.
        androidx.appcompat.widget.Toolbar toolbar = (androidx.appcompat.widget.Toolbar) find(top(main).getView(), "toolbar");
        // The backend's copy of the post has loaded once the toolbar shows this string resource's
        // text.
        String title = RuntimeEnvironment.getApplication().getString(R.string.SDS);
        // This polls for up to 20 seconds of wall time. Appending "" turns a null title into
        // "null", so the comparison never throws.
        for (long end = System.currentTimeMillis() + 20_000; !title.contentEquals(toolbar.getTitle() + "") && System.currentTimeMillis() < end; ) idle();
        return top(main);
    }

    private void commentMenu(MainActivity main, Fragment screen, String text, String item) throws Exception {
        // Clicking a comment's date text opens its menu as the new top fragment, where the item is
        // clicked by its text.
        find(rowAt(screen, rows(screen).indexOf(comment(screen, text))), "dateText").performClick();
        idle();
        click(top(main).getView(), item);
    }

    private static EditText input(Fragment screen) {
        return (EditText) find(screen.getView(), "view_post_comment_input");
    }

    /** The rows the comment list shows, as its adapter holds them. */
    private static List<Object> rows(Fragment screen) {
        // Each call builds a new snapshot of the adapter, so a list taken before a click does not
        // show later changes.
        BaseListAdapter adapter = (BaseListAdapter) ((RecyclerView) find(screen.getView(), "post_comment_list")).getAdapter();
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) rows.add(adapter.getItem(i));
        return rows;
    }

    /** The texts of the comments and replies, top to bottom. */
    private static List<String> texts(Fragment screen) {
        List<String> texts = new ArrayList<>();
        // Only comment and reply rows count; the post row and header rows are skipped.
        for (Object row : rows(screen)) if (row instanceof PostComment) texts.add(((PostComment) row).text);
        return texts;
    }

    private static PostComment comment(Fragment screen, String text) {
        // Returns the first row whose text matches, or null when no row does.
        for (Object row : rows(screen)) if (row instanceof PostComment && text.equals(((PostComment) row).text)) return (PostComment) row;
        return null;
    }

    private static int indexOf(Fragment screen, Class<?> type) {
        List<Object> rows = rows(screen);
        // Returns the position of the first row of the given type, or -1 when none is shown.
        for (int i = 0; i < rows.size(); i++) if (type.isInstance(rows.get(i))) return i;
        return -1;
    }

    /** The view of a row, scrolled into the list. */
    private static View rowAt(Fragment screen, int position) throws Exception {
        RecyclerView list = (RecyclerView) find(screen.getView(), "post_comment_list");
        // A RecyclerView binds view holders only for laid-out positions, so the row is scrolled in
        // and the list idled before its holder is looked up.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** What the photo picker hands back (the path of the chosen photo); the screen uploads it at once. */
    private static void pickPhoto(Fragment screen) throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan.png");
        // A blank 40 by 30 RGB PNG in the cache directory serves as the picked photo.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        Bundle result = new Bundle();
        result.putInt("result_code", Activity.RESULT_OK);
        result.putStringArrayList("result_extra_multiple_paths", new ArrayList<>(List.of(Uri.fromFile(png).toString())));
        // The request key ends with the screen's custom tag, so the result goes to this screen's
        // listener.
        screen.getParentFragmentManager().setFragmentResult(
                "REQUEST_CODE_INLINE_PICK_IMAGE" + ((BaseFragment) screen).getCustomTag(), result);
        idle();
    }

    /** The post row of a list that shows the text. */
    private static View row(View list, String text) {
        View view = findText(list, text);
        while (find(view, "footer_comment_btn") == null) view = (View) view.getParent();
        return view;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Only visible views match, so a hidden view of the same type is never returned.
        return find(root, type, v -> v.getVisibility() == View.VISIBLE);
    }
}
