/*
 * Exercises the notifications page, the notification settings, the sign-up reminder's channel,
 * post reactions and sharing, chat invite links, and the profile's thanks and invites cards, all
 * through MainActivity under Robolectric. Before each test a fresh pair of accounts is created in
 * the inherited store, and the first one is signed in. Tests seed posts, relations, likes and
 * thanks directly in the store, then open a screen through an open helper, which also stores the
 * activity controller. They act on views found by text, id or type. Effects on the server are
 * checked by polling the store with waitFor, and app links go through the launcher into the
 * running controller as new intents.
 */
package com.dorriren.preggie;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorriren.preggie.data.model.user.UserShort;
import com.dorriren.preggie.ui.activity.StartActivity;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.base.FromActivityNavigationItem;
import com.dorriren.preggie.ui.base.MainTab;
import com.dorriren.preggie.util.RegisterNotificationsPublisher;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.chat.settings.ChatSettingsFragment;
import app.chat.ui.ChatInviteFragment;
import app.feed.PostListView;
import app.feed.UserPostsFragment;
import app.notifications.settings.NotificationSettingsFragment;
import app.reactions.ReactionsFragment;
import app.share.ShareFragment;
import app.postdetail.PostCommentsFragment;
import app.postdetail.PostCommentsPresenterImpl;
import app.profile.ProfileFragments;
import app.profile.thanks.ThanksDialog;
import app.profile.thanks.ThanksListFragment;
import events.HomeTabSelectedEvent;
import invites.InvitesDialog;
import invites.InvitesFragment;
import io.reactivex.rxjava3.observers.TestObserver;
import notifications.ui.NotificationsFragment;
import ui.userlist.UserListFragment;
import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications and their settings, reactions and thanks, invites and sharing, from the main screen against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends ScreenTest {

    private Store.User me;
    private Store.User bella;
    /**
     * Set by whichever open helper a test calls; later fragment lookups and newIntent calls go
     * through it, so a helper must run first.
     */
    private ActivityController<MainActivity> controller;

    /** Each test runs as a user of its own, signed in as the app signs in, with Bella to do things to her. */
    @Before
    public void signIn() throws Exception {
        TestApp.withoutBrowser();
        TestApp.forgetInviteServiceToken();
        TestApp.awaitDevice(backend);
        // users is incremented before use, so each test gets new addresses: with users at 2, this
        // makes mom3 and bella3 at example.com.
        String email = "mom" + ++users + "@example.com";
        me = store.createUser(email, "secret1", "Mom");
        bella = store.createUser("bella" + users + "@example.com", "secret2", "Bella");
        // Signs in through the app's user repository with the new account; Bella is never signed
        // in.
        TestApp.await(TestApp.module().userRepository().loginWithCredentials(email, "secret1", null)).assertNoErrors();
    }

    /**
     * What Bella did shows on the notifications page of the Home tab; a notification opens the comment it tells of,
     * the avatar opens her profile, and the button follows her back.
     */
    @Test
    public void notificationsShowWhatOthersDidAndOpenIt() throws Exception {
        Store.Post post = store.createPost(me.id, "My first post", null);
        Store.Comment comment = store.createComment(post.id, bella.id, "Lovely!", null);
        // The like and the follow are added straight into the store's records, which the
        // notifications page then loads from the server.
        post.likes.add(bella.id);
        store.addRelation(bella.id, me.id, Store.FOLLOW);
        View page = openNotifications();

        assertNotNull(findText(page, "@" + bella.login + " liked your post"));
        assertNotNull(findText(page, "@" + bella.login + " follows you"));
        // row scrolls the list until the text shows and returns the whole row, so the comment text
        // is looked up inside that row only.
        View commented = row(page, "@" + bella.login + " commented on your post");
        assertNotNull(findText(commented, "Lovely!"));

        View follows = row(page, "@" + bella.login + " follows you");
        // The row's view named button follows Bella back; waitFor polls the store until the
        // relations from her to Bella include FOLLOW.
        find(follows, "button").performClick();
        waitFor(() -> store.relationsSeenBy(me.id, bella.id).contains(Store.FOLLOW));

        commented.performClick();
        idle();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("preggie://post/" + post.id + "?commentID=" + comment.id, link.getDataString().replaceAll("&utm_.*", ""));

        // Subscribed after the notification tap, so request 0 is the avatar's profile and request
        // 1 is the post link fed in below.
        TestObserver<Object> screens = TestApp.module().deeplinkHandler().screenRequests().test();
        find(follows, "avatar_view").performClick();
        idle();
        Fragment profile = screen(screens.values().get(0));
        assertTrue(profile instanceof ProfileFragments);
        assertEquals(bella.id, profile.getArguments().getString("argument_user_id"));

        // The link captured above is replayed through the launcher into the running activity.
        controller.newIntent(launch(link));
        idle();
        Fragment opened = screen(screens.values().get(1));
        assertTrue(opened instanceof PostCommentsFragment);
        // The screen has read and cleared its arguments by now: the post and the comment it was asked for are its presenter's.
        assertEquals(post.id, presenterField(opened, "postId"));
        assertEquals(comment.id, presenterField(opened, "focusCommentId"));
    }

    /** A new notification comes under "Recent" at the top, one she has seen before under "Earlier". */
    @Test
    public void newNotificationsComeUnderRecentAndSeenOnesUnderEarlier() throws Exception {
        store.addRelation(bella.id, me.id, Store.FOLLOW);
        // The follow notification is marked read before the like exists, so the like is the only
        // unread one.
        store.notificationsOf(me.id).forEach(n -> n.read = true);
        store.createPost(me.id, "My first post", null).likes.add(bella.id);
        View page = openNotifications();
        waitFor(() -> findText(page, "@" + bella.login + " liked your post") != null);
        // The first divider title found must read Recent, for the unread like, and Earlier must
        // appear too, for the follow.
        assertEquals("Recent", ((TextView) find(page, "divider_title")).getText().toString());
        assertNotNull(findText(page, "Earlier"));
    }

    /** The settings open from the notifications page; a switched-off setting is kept by the server. */
    @Test
    public void notificationSettingsAreReadAndChanged() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Mentions starts switched off on the server; Comments has no entry, yet its switch is
        // expected on.
        me.notifySettings.put("mentions", false);
        View page = openNotifications();
        // Clicks the first ActionMenuItemView found on the page, which must open the settings
        // screen.
        find(page, ActionMenuItemView.class).performClick();
        idle();
        Fragment settings = find(controller.get().getSupportFragmentManager(), NotificationSettingsFragment.class);
        View list = settings.getView();
        assertTrue(toggle(list, "Comments").isChecked());
        assertFalse(toggle(list, "Mentions").isChecked());

        // Each click flips a switch, and the store's settings map must follow: Comments going from
        // on to off stores false, and Mentions going from off to on stores true.
        toggle(list, "Comments").performClick();
        waitFor(() -> Boolean.FALSE.equals(me.notifySettings.get("comments")));
        toggle(list, "Mentions").performClick();
        waitFor(() -> Boolean.TRUE.equals(me.notifySettings.get("mentions")));
    }

    /** The sign-up reminder's broadcast posts its notification on a channel the app has made, as Android 8.0 on requires. */
    @Test
    public void registerReminderIsPostedOnTheAppsNotificationChannel() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(context, RegisterNotificationsPublisher.class).putExtra("arg_text", "Finish signing up"));
        idle();
        android.app.NotificationManager manager = context.getSystemService(android.app.NotificationManager.class);
        android.app.Notification notification = shadowOf(manager).getNotification(60030);
        // A channel id alone is not enough: the manager must also hold a channel registered under
        // that id.
        assertNotNull(notification.getChannelId());
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }

    /** A post's likes and thanks counter opens who reacted, a tab each; a row's button follows her. */
    @Test
    public void reactionsOfAPostListWhoLikedAndWhoThanked() throws Exception {
        // Carla both likes and thanks, while Bella only likes, so the likes tab must list two
        // users and the thanks tab only Carla.
        Store.User carla = store.createUser("carla" + users + "@example.com", "secret3", "Carla");
        Store.Post post = store.createPost(me.id, "Twelve weeks today", null);
        post.likes.add(bella.id);
        post.likes.add(carla.id);
        post.thanks.add(carla.id);
        View list = openMyPosts();
        find(list, "likesView").performClick();
        idle();
        ReactionsFragment reactions = find(controller.get().getSupportFragmentManager(), ReactionsFragment.class);
        // The reactions screen holds one child fragment per tab, with likes at index 0 and thanks
        // at index 1.
        List<Fragment> tabs = reactions.getChildFragmentManager().getFragments();
        View likes = tabs.get(0).getView(), thanks = tabs.get(1).getView();
        assertEquals(UserListFragment.class, tabs.get(0).getClass());
        assertNotNull(find(likes, TextView.class, v -> v.getText().toString().equals(bella.login)));
        assertNotNull(find(likes, TextView.class, v -> v.getText().toString().equals(carla.login)));
        assertNotNull(find(thanks, TextView.class, v -> v.getText().toString().equals(carla.login)));
        assertNull(find(thanks, TextView.class, v -> v.getText().toString().equals(bella.login)));
        // likeCount must show the two likes added above.
        assertEquals("2", ((TextView) find(reactions.getView(), "likeCount")).getText().toString());

        // Tapping Bella's row in the likes tab must open a profile fragment.
        row(likes, bella.login).performClick();
        idle();
        assertNotNull(find(controller.get().getSupportFragmentManager(), ProfileFragments.class));
    }

    /** A post's share button opens the share screen; a user she follows, picked there, gets the post in their chat. */
    @Test
    public void sharedPostGoesToTheChosenUsersChat() throws Exception {
        // The share screen lists people she follows, so the follow of Bella is set up first.
        store.addRelation(me.id, bella.id, Store.FOLLOW);
        Store.Post post = store.createPost(me.id, "Twelve weeks today", null);
        find(openMyPosts(), "footer_share_btn").performClick();
        idle();
        View share = find(controller.get().getSupportFragmentManager(), ShareFragment.class).getView();
        waitFor(() -> findText(share, bella.login) != null);
        // Tapping the row picks Bella. After the click on the view with id search_clear_button,
        // the test waits for a private topic between the two.
        row(share, bella.login).performClick();
        idle();
        find(share, "search_clear_button").performClick();
        waitFor(() -> store.privateTopic(me.id, bella.id) != null);
        Store.Message message = store.privateTopic(me.id, bella.id).last();
        // The shared post travels as the first entry of the data list in the message's meta,
        // holding the post's object_id and text.
        Map<?, ?> shared = (Map<?, ?>) ((List<?>) message.meta.get("data")).get(0);
        assertEquals(post.id, shared.get("object_id"));
        assertEquals("Twelve weeks today", shared.get("text"));
    }

    /** A group chat's settings open its invite screen, which shows the chat's invite link. */
    @Test
    public void chatSettingsOpenTheChatsInviteLink() throws Exception {
        Store.Topic chat = store.createTopic(me.id, "Due in May", null, List.of(bella.id));
        store.postMessage(chat.id, bella.id, "welcome all", null, null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Once setup work is drained, the ViewPager2 is set straight to page 0, without a smooth
        // scroll, where the chat list is expected.
        idle();
        ((androidx.viewpager2.widget.ViewPager2) controller.get().findViewById(R.id.pager)).setCurrentItem(0, false);
        waitFor(() -> findText(controller.get().findViewById(R.id.recyclerView), "Due in May") != null);
        row(controller.get().findViewById(R.id.recyclerView), "Due in May").performClick();
        waitFor(() -> findText(controller.get().findViewById(R.id.chat_message_list), "welcome all") != null);
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) find(controller.get().getSupportFragmentManager(),
                app.chat.ChatFragment.class).requireView().findViewById(R.id.toolbar)).getMenu();
        // The toolbar menu is filled asynchronously; its first item must open the chat settings.
        waitFor(() -> menu.size() > 0);
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        waitFor(() -> find(controller.get().getSupportFragmentManager(), ChatSettingsFragment.class) != null);
        find(controller.get().getSupportFragmentManager(), ChatSettingsFragment.class).requireView()
                .findViewById(R.id.tv_open_chat).performClick();
        waitFor(() -> find(controller.get().getSupportFragmentManager(), ChatInviteFragment.class) != null);
        TextView link = find(controller.get().getSupportFragmentManager(), ChatInviteFragment.class).requireView()
                .findViewById(R.id.invite_topic_title);
        waitFor(() -> link.isShown() && link.getText().length() > 0);
        // Apart from the topic id at its end, the expected invite link is fixed.
        assertEquals("https://localhost:18080/chat/topic/" + chat.id, link.getText().toString());
    }

    /**
     * The profile's thanks card opens what others thanked, the posts first and the comments on a pick of the type
     * menu.
     */
    @Test
    public void thanksCardListsThankedPostsAndComments() throws Exception {
        Store.Post post = store.createPost(me.id, "Twelve weeks today", null);
        post.thanks.add(bella.id);
        // Her comment is on Bella's post and Bella thanks it, so the thanks list has one post and
        // one comment of hers.
        Store.Comment comment = store.createComment(store.createPost(bella.id, "Any tips?", null).id, me.id, "Ginger tea", null);
        comment.thanks.add(bella.id);
        openProfile().findViewById(R.id.thanks_card).performClick();
        idle();
        View list = find(controller.get().getSupportFragmentManager(), ThanksListFragment.class).getView();
        waitFor(() -> findText(list, "Twelve weeks today") != null);
        // The list opens on posts, so the comment is absent until Comments is picked.
        assertNull(findText(list, "Ginger tea"));

        find(list, "typeTextView").performClick();
        idle();
        // The type menu is a popup window, whose content comes from getLatestPopupWindow; a
        // non-zero height shows that the Comments item was laid out.
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(types.findViewById(R.id.commentsItem).getHeight() > 0);
        click(types, "Comments");
        waitFor(() -> findText(list, "Ginger tea") != null);
    }

    /** With no thanks yet, the thanks card opens the dialog that tells what thanks are. */
    @Test
    public void thanksCardWithoutThanksOpensTheThanksDialog() throws Exception {
        openProfile().findViewById(R.id.thanks_card).performClick();
        idle();
        ThanksDialog dialog = find(controller.get().getSupportFragmentManager(), ThanksDialog.class);
        assertNotNull(dialog);
        assertTrue(dialog.getView().findViewById(R.id.tvTitle).isShown());
        // The dialog's action button must dismiss it, leaving no ThanksDialog in any fragment
        // manager.
        dialog.getView().findViewById(R.id.btnAction).performClick();
        idle();
        assertNull(find(controller.get().getSupportFragmentManager(), ThanksDialog.class));
    }

    /**
     * The invites card tells how many installed by one's invite; the invite link (the app's link) shows her link of
     * the invite link service, which she keeps when she opens it again.
     */
    @Test
    public void invitesShowTheCountAndTheUsersInviteLink() throws Exception {
        // One user, Bella, is recorded as invited by her; the dialog is then expected to read 1
        // invite left.
        store.invitedBy.put(bella.id, me.id);
        openProfile().findViewById(R.id.invites_card).performClick();
        idle();
        View dialog = find(controller.get().getSupportFragmentManager(), InvitesDialog.class).getView();
        assertEquals("1 invite left", ((TextView) dialog.findViewById(R.id.tvInvites)).getText().toString());

        // The link's invitedBy parameter names her, and its utm_content value is the key under
        // which the store keeps the link with her as inviter.
        String link = inviteLink();
        android.net.Uri uri = android.net.Uri.parse(link);
        assertEquals(me.id, uri.getQueryParameter("invitedBy"));
        assertEquals(me.id, store.inviteLink(uri.getQueryParameter("utm_content")).inviterId);
        // Asking again must return the same link, not a new one.
        assertEquals(link, inviteLink());
    }

    private String inviteLink() throws Exception {
        controller.newIntent(launch(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("preggie://settings/invite"))));
        idle();
        Fragment invites = find(controller.get().getSupportFragmentManager(), InvitesFragment.class);
        TextView text = invites.getView().findViewById(R.id.linkText);
        waitFor(() -> text.getText().toString().startsWith("https://"));
        return text.getText().toString();
    }

    private View openMyPosts() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // UserPostsFragment is given a UserShort with only id and login filled, both from the
        // signed-in account.
        UserShort user = new UserShort();
        user.id = me.id;
        user.login = me.login;
        controller.get().navigateToFragment(UserPostsFragment.newInstance(user, PostListView.ListType.USER_FEED), null);
        idle();
        return find(controller.get().getSupportFragmentManager(), UserPostsFragment.class).getView();
    }

    private View openProfile() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Selects the profile tab by MainActivity.MainTab and waits for the thanks card. Returning
        // the root view lets callers find both cards, and anything else in the window, by id.
        controller.get().selectTab(MainActivity.MainTab.TAB_PROFILE_INDEX);
        waitFor(() -> controller.get().findViewById(R.id.thanks_card) != null);
        return controller.get().findViewById(R.id.thanks_card).getRootView();
    }

    private View openNotifications() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // This MainTab is the ui.base one, not MainActivity.MainTab; the event posted on the
        // default EventBus switches the Home tab to its notifications page.
        EventBus.getDefault().post(new HomeTabSelectedEvent(MainTab.NOTIFICATIONS));
        idle();
        return find(controller.get().getSupportFragmentManager(), NotificationsFragment.class).getView();
    }

    /** Starts the launcher with a link, as the system does for the app's own links, and returns what it opens. */
    private static Intent launch(Intent link) {
        // Only the link's data is kept, in a fresh ACTION_VIEW intent, so an intent captured from
        // the app can be replayed; link must not be null, since its data is read.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_VIEW, link.getData())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(start).getNextStartedActivity();
    }

    private static Object presenterField(Fragment comments, String name) throws ReflectiveOperationException {
        // Reads a private field of PostCommentsPresenterImpl by reflection. A field of another
        // name makes getDeclaredField throw NoSuchFieldException, and a presenter of another class
        // makes get throw IllegalArgumentException.
        java.lang.reflect.Field field = PostCommentsPresenterImpl.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(((PostCommentsFragment) comments).presenter);
    }

    private static Fragment screen(Object request) {
        return (Fragment) ((FromActivityNavigationItem) request).getNavigationItem();
    }

    /** The switch or check box of a setting row. */
    private static CompoundButton toggle(View list, String setting) {
        // Climbs one parent at a time from the setting's text until the subtree holds a
        // CompoundButton, so the nearest row's switch is returned and not one from another row.
        View view = findText(list, setting);
        while (find(view, CompoundButton.class) == null) view = (View) view.getParent();
        return find(view, CompoundButton.class);
    }

    /** The list row that shows the text, scrolled into the phone's screen. */
    private static View row(View list, String text) throws InterruptedException {
        // Scrolls the first RecyclerView found by 200 px at a time, at most 10 times (2000 px),
        // until the text appears.
        for (int i = 0; i < 10 && findText(list, text) == null; i++) {
            find(list, androidx.recyclerview.widget.RecyclerView.class).scrollBy(0, 200);
            idle();
        }
        // Climbs to the view whose parent is a RecyclerView, the item view of the row, so clicks
        // go to the whole row.
        View view = findText(list, text);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) view = (View) view.getParent();
        return view;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth first: each fragment is tested before its children, and the first match in that
        // order is returned, or null if none is found.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return (T) fragment;
            T inner = find(fragment.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Returns the first view of the type, with a predicate that accepts every view.
        return find(root, type, v -> true);
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The same loop as in LinksTest but with a 20-second limit; a condition that already holds
        // returns at once.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
