/*
 * Opens post links with no session and checks what the post screen shows, running the app under
 * Robolectric against a backend started once for the class. Each test seeds a post and comments
 * straight into the shared store and opens the link through openLink. It then polls the view tree
 * with waitFor and findText while the main looper runs. The setup signs out before every test, so
 * each link arrives signed out. Posts made in one test stay in the store for the tests after it.
 */
package com.dorriren.preggie;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.ui.activity.StartActivity;
import com.dorriren.preggie.ui.activity.auth.AuthActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import postdetail.PostDetailIntents;
import stubs.backend.Backend;
import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post link opened while signed out: the public post screen, reading the post without a session. */
@RunWith(RobolectricTestRunner.class)
public class PublicPostTest {

    /**
     * Shared by every test: started once in startBackend and stopped in stopBackend, with the
     * store written to directly to seed posts and comments.
     */
    private static Backend backend;
    private static Store store;
    private static Store.User anna;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(Backend.DEFAULT_REST_PORT, 0).start();
        store = backend.store();
        // The only author; every test posts and comments as this user.
        anna = store.createUser("anna@example.com", "secret1", "Anna");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void awaitDevice() throws Exception {
        TestApp.withoutBrowser();
        TestApp.awaitDevice(backend);
        // Signing out comes last, after the device is ready, so each link is handled with no
        // session at all.
        TestApp.signOut();
    }

    @Test
    public void signedOutPostLinkShowsThePublicPostWithItsComments() throws Exception {
        Store.Post post = store.createPost(anna.id, "Twenty weeks and kicking", null);
        store.createComment(post.id, anna.id, "Halfway there!", null);

        Fragment screen = openLink("preggie://post/" + post.id);
        assertTrue(screen instanceof PostDetailIntents);
        waitFor(() -> findText(screen.getView(), "Twenty weeks and kicking") != null);
        // The comments sit in a RecyclerView, which binds only the rows in view, so the last row
        // is scrolled to before its text is looked for.
        RecyclerView list = screen.requireView().findViewById(R.id.commentsList);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> findText(screen.getView(), "Halfway there!") != null);
    }

    @Test
    public void signedOutPostLinkToAPrivatePostShowsAnError() throws Exception {
        Store.Post post = store.createPost(anna.id, "Only for me", null);
        // The level is changed on the stored post after it is created, so the screen's read of
        // this post is refused.
        post.accessLevel = Store.ACCESS_PRIVATE;

        Fragment screen = openLink("preggie://post/" + post.id);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast carries its own view, so its text is read from the toast_text view inside it.
        assertEquals("Error", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertTrue(findText(screen.getView(), "Only for me") == null);
    }

    /** Older comments that fail to load once (the post hidden a moment) give the load button back, and a tap again loads them. */
    @Test
    public void olderCommentsThatFailedToLoadCanBeAskedForAgain() throws Exception {
        Store.Post post = store.createPost(anna.id, "Thirty weeks, ask me anything", null);
        // Twenty comments, and the next wait expects the screen to offer a load-older button for
        // them.
        for (int i = 1; i <= 20; i++) store.createComment(post.id, anna.id, "Answer " + i, null);

        Fragment screen = openLink("preggie://post/" + post.id);
        RecyclerView list = screen.requireView().findViewById(R.id.commentsList);
        waitFor(() -> olderButton(list) != null && olderButton(list).isShown());
        // Hiding the post between the first load and the tap makes the request for older comments
        // fail.
        post.accessLevel = Store.ACCESS_PRIVATE;
        olderButton(list).performClick();
        // The refusal comes back, and its error toast has its two seconds (the app drops a toast that comes sooner).
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        // The post is public again only after the failure has played out, so the second tap can
        // succeed.
        post.accessLevel = Store.ACCESS_PUBLIC;
        assertTrue("the load button is back", olderButton(list) != null && olderButton(list).isShown());

        olderButton(list).performClick();
        waitFor(() -> {
            // Each poll starts from the top and scrolls down in steps of 300 pixels, at most ten,
            // since a row's text is found only once that row is laid out and shown.
            list.scrollToPosition(0);
            for (int i = 0; i < 10 && findText(list, "Answer 1") == null; i++) list.scrollBy(0, 300);
            return findText(list, "Answer 1") != null;
        });
    }

    /** The load-older button of the comments' header, which sits under the post and the section title. */
    private static View olderButton(RecyclerView list) {
        // Position 2 is the comments' header, after the post and the section title; scrolling
        // there and idling lays it out so findViewById can reach its button.
        list.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewById(R.id.primaryButton);
    }

    /** Taps the link: the launcher hands it to the auth screens, whose router opens the screen it names. */
    private static Fragment openLink(String link) {
        // The VIEW intent carries the link as its data; setup takes the launcher through its
        // lifecycle to resumed.
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(start).getNextStartedActivity();
        // The launcher must start the auth activity next; that same intent, link included, is used
        // to build it.
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return auth.getSupportFragmentManager().findFragmentById(R.id.fragments_container);
    }

    private static View findText(View view, String text) {
        // contentEquals compares characters with any CharSequence, so styled text matches too; a
        // TextView that is not shown never matches.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        // Searched depth-first with children in order; the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before any idling, so one already true returns at once;
        // otherwise the looper runs in 20 ms steps until it holds, or until 20 seconds pass and
        // the assertion fails.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
