/*
 * Robolectric tests drive the chat screens of MainActivity against an in-process Backend, checking
 * both the views and the Backend's Store after each step. The Backend and three users are created
 * once for the class, and nothing here clears the Store, so topics and users made by one test stay
 * visible to later ones. Each test logs in through openChats, which builds StartActivity and then
 * MainActivity from the intent it starts. It then acts on views and uses await to poll the main
 * looper until a view or Store condition holds. The helpers texts, fragment, rowOf and clickText
 * find views by the text they show and fragments by class across nested fragment managers.
 */
package com.dorriren.preggie;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorriren.preggie.ui.activity.StartActivity;
import com.dorriren.preggie.ui.activity.main.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;
import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chats from the Home tab: the chat list, one chat live over MQTT, group chats and stickers, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ChatsTest {

    /**
     * Shared by every test and never reset between them, so counts taken from the Store must allow
     * for users and topics added by other tests.
     */
    private static Backend backend;
    /**
     * The ids of these three users serve as chat members and senders, and anna is the account
     * openChats() signs in by default.
     */
    private static Store.User anna, bob, carol;

    /** Up before the app starts, as the real backend is. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(Backend.DEFAULT_REST_PORT, 0).start();
        // All users share the password "secret1", which openChats(String) always passes, so any
        // user created here can be signed in by login alone.
        anna = backend.store().createUser("anna@example.com", "secret1", "Anna");
        bob = backend.store().createUser("bob@example.com", "secret1", "Bob");
        carol = backend.store().createUser("carol@example.com", "secret1", "Carol");
    }

    @AfterClass
    public static void stopBackend() {
        // Runs once after the last test, so the port is held for the whole class.
        backend.stop();
    }

    @Before
    public void awaitDevice() throws Exception {
        TestApp.withoutBrowser();
        // The browser setting is applied first, then the test waits on the device against the same
        // shared backend every test uses.
        TestApp.awaitDevice(backend);
    }

    @After
    public void signOut() {
        // Signing out after each test lets the next test's openChats sign in afresh, whichever
        // user it picks.
        TestApp.signOut();
    }

    @Test
    public void chatListShowsTheChatsAndAMessageArrivingOverMqtt() throws Exception {
        // The chat and its first message exist before the app starts, so the row must come from
        // the initial fetch rather than a live update.
        Store.Topic club = backend.store().createTopic(bob.id, "Moms club", null, List.of(anna.id, carol.id));
        backend.store().postMessage(club.id, bob.id, "hello from bob", null, null);
        MainActivity main = openChats();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        await(() -> texts(list).contains("Moms club"));
        // Passing the list's texts as the message shows every row's text when the row preview is
        // missing.
        assertTrue(texts(list).toString(), texts(list).contains("bob: hello from bob"));

        // Waits just over one second, so the second message is posted at a later wall-clock second
        // than the first.
        Thread.sleep(1100);
        backend.store().postMessage(club.id, carol.id, "carol is here", null, null);
        // Nothing in the test refreshes the list here, so the new preview can only come from a
        // pushed update.
        await(() -> texts(list).contains("carol: carol is here"));
        // Counts exact title matches, which fails if the pushed message added a second row instead
        // of updating the first.
        assertEquals("one row for the chat", 1, texts(list).stream().filter("Moms club"::equals).count());
    }

    @Test
    public void chatListMenuMutesAndHidesAChat() throws Exception {
        Store.Topic chat = backend.store().createTopic(carol.id, "Night feeds", null, List.of(anna.id));
        backend.store().postMessage(chat.id, carol.id, "who is awake?", null, null);
        MainActivity main = openChats();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Both actions go through the same row menu in turn, and the await before each waits for
        // the row to be bound again after the first action.
        for (String action : List.of("Mute", "Hide chat")) {
            await(() -> texts(list).contains("Night feeds"));
            chooseFromRowMenu(main, list, "Night feeds", action);
        }
        // A single confirmation follows the loop, so only the second action, Hide chat, is
        // expected to ask.
        confirm();
        // Hidden is awaited in the Store first; muted was set by the earlier action, so a plain
        // assert suffices once hiding has landed.
        await(() -> chat.members.get(anna.id).hidden);
        assertTrue(chat.members.get(anna.id).muted);
        await(() -> !texts(list).contains("Night feeds"));
        backend.store().postMessage(chat.id, carol.id, "still awake", null, null);
        // Checked on the Store only: after the new post, the first of anna's topics must be this
        // chat again.
        assertEquals("a new message brings the hidden chat back", chat.id, backend.store().topicsOf(anna.id).get(0).id);
    }

    @Test
    public void chatListMenuMarksAChatUnread() throws Exception {
        // anna owns the chat and wrote its only message, so it starts with nothing unread for her,
        // and marking it must raise her count to exactly 1.
        Store.Topic chat = backend.store().createTopic(anna.id, "Bump photos", null, List.of(bob.id));
        backend.store().postMessage(chat.id, anna.id, "look at mine", null, null);
        MainActivity main = openChats();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        await(() -> texts(list).contains("Bump photos"));
        chooseFromRowMenu(main, list, "Bump photos", "Mark as unread");
        await(() -> chat.members.get(anna.id).unread == 1);
        // Looks up the row by title and reads only that row's unread view. It returns false until
        // the row is bound, so await keeps polling instead of failing early.
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains("Bump photos")) return texts(list.getChildAt(i).findViewById(R.id.unread)).contains("1");
            }
            return false;
        });
    }

    /** Anna signs out and Bob signs in, the app still running: his chat list holds his chats only. */
    @Test
    public void afterSwitchingAccountsTheChatListShowsOnlyTheNewUsersChats() throws Exception {
        // Each chat has one member besides carol, so after switching accounts a row for the first
        // chat could only have been left over from anna's session.
        backend.store().postMessage(backend.store().createTopic(carol.id, "Carol to Anna only", null, List.of(anna.id)).id, carol.id, "hi anna", null, null);
        backend.store().postMessage(backend.store().createTopic(carol.id, "Carol to Bob", null, List.of(bob.id)).id, carol.id, "hi bob", null, null);
        MainActivity annas = openChats();
        await(() -> texts(chatList(annas)).contains("Carol to Anna only"));
        // Logs out through the repository, not the UI, while anna's activity is still alive, so
        // the app state from her session carries into bob's.
        TestApp.await(TestApp.module().userRepository().logout()).assertNoErrors();

        MainActivity main = openChats("bob@example.com");
        await(() -> texts(chatList(main)).contains("Carol to Bob"));
        // The list has merged the chats kept on the device meanwhile.
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        assertTrue(texts(chatList(main)).toString(), !texts(chatList(main)).contains("Carol to Anna only"));
    }

    /**
     * The rules one chat rests on: a blank message is not sent (by the screen, nor taken by the
     * backend), a closed chat is not shown to one who is not a member, and a black-listed user does
     * not get back into a chat.
     */
    @Test
    public void emptyMessagesAreNotSentAndOnlyMembersGetIn() throws Exception {
        // A new user for each run, so the chats below belong to nobody else the other tests use.
        Store.User erin = backend.store().createUser("erin@example.com", "secret1", "Erin");
        // With a null title the one-to-one chat is opened below by the row that shows the other
        // member's name.
        Store.Topic chat = backend.store().createTopic(erin.id, null, null, List.of(anna.id));
        backend.store().postMessage(chat.id, erin.id, "hi anna", null, null);
        Store.Topic closed = backend.store().createTopic(erin.id, "Erin's friends", null, List.of(bob.id));
        // The flag is set directly on the Store's topic after creation, and anna is not among its
        // members.
        closed.allowShare = false;
        Store.Topic open = backend.store().createTopic(erin.id, "Open moms", null, List.of(anna.id));
        // anna is removed with the final flag true, the case whose later join must be refused with
        // 403.
        backend.store().removeMembers(open, erin.id, List.of(anna.id), true);
        MainActivity main = openChats();
        openChat(main, "Erin");
        await(() -> texts(main.findViewById(R.id.chat_message_list)).contains("hi anna"));

        ((EditText) main.findViewById(R.id.chat_message_input)).setText("   ");
        // The same button the send test below uses to send typed text.
        main.findViewById(R.id.chat_attach_button).performClick();
        // Settles the looper first, so a send that arrives late would still raise the message
        // count before the check.
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        assertEquals(1, chat.messages.size());

        // Goes straight to the repository, skipping the screen's own blank check, to test the
        // backend's rule alone.
        com.dorriren.preggie.data.ChatRepository messenger = TestApp.module().chats.messenger();
        // The backend's refusal surfaces as a Retrofit HttpException, and only status 400 counts
        // as the expected error.
        TestApp.await(messenger.sendMessage(null, chat.id, "", null, null).firstOrError())
                .assertError(e -> e instanceof retrofit2.HttpException && ((retrofit2.HttpException) e).code() == 400);
        assertEquals(1, chat.messages.size());

        // Opens the closed chat by deep link as anna, who is not a member; the error view must
        // show the forbidden title taken from the app's resources.
        TestApp.module().deeplinkHandler().openScreen(app.chat.ChatFragment.newTopicInstance(closed.id));
        await(() -> texts(main.findViewById(R.id.chat_error_view)).contains(main.getString(R.string.chat_error_forbidden_title)));

        // A 403 alone is not enough: the member map must also still lack anna.
        TestApp.await(messenger.joinChat(open.id).firstOrError())
                .assertError(e -> e instanceof retrofit2.HttpException && ((retrofit2.HttpException) e).code() == 403);
        assertTrue(!open.members.containsKey(anna.id));
    }

    /** Unsubscribe in a group chat's row menu asks to confirm leaving, and the group is then gone from the list. */
    @Test
    public void chatListMenuUnsubscribeLeavesAGroupChat() throws Exception {
        Store.Topic club = backend.store().createTopic(bob.id, "Stork club", null, List.of(anna.id, carol.id));
        backend.store().postMessage(club.id, bob.id, "storks at five", null, null);
        MainActivity main = openChats();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        await(() -> texts(list).contains("Stork club"));
        chooseFromRowMenu(main, list, "Stork club", "Unsubscribe");
        confirm();
        // Either outcome passes: anna removed from the members, or kept with her membership
        // hidden.
        await(() -> !club.members.containsKey(anna.id) || club.members.get(anna.id).hidden);
        await(() -> !texts(list).contains("Stork club"));
        // Leaving from the list must not pass through the chat's settings screen.
        assertTrue(fragment(main, app.chat.settings.ChatSettingsFragment.class) == null);
    }

    /** A chat fetched for the list keeps its opponent's id, which its row opens the chat with. */
    @Test
    public void chatListItemCarriesTheChatsOpponent() {
        com.dorriren.preggie.data.model.ChatTopicShort topic = new com.dorriren.preggie.data.model.ChatTopicShort();
        topic.id = "topic1";
        topic.opponentId = bob.id;
        // A plain mapping check with no UI: the opponent id set on the fetched topic must survive
        // into the list item.
        assertEquals(bob.id, new app.mapper.ChatListItemMapper().map(topic).opponentId);
    }

    /** A user kept on the device (a message's sender) comes back with the children she lost. */
    @Test
    public void userKeptOnTheDeviceKeepsHerDeceasedChildren() {
        com.dorriren.preggie.data.model.profile.Child child = new com.dorriren.preggie.data.model.profile.Child();
        child.name = "Lily";
        com.dorriren.preggie.data.model.user.UserShort user = new com.dorriren.preggie.data.model.user.UserShort();
        user.id = carol.id;
        user.setDeceasedChildren(List.of(child));
        // Round-trips the user through the entity form and back by two mapping paths. List
        // equality compares the children element by element through Child.equals.
        com.dorriren.preggie.data.model.room.entity.UserShortEntity kept = app.data.converter.EntityMapper.toUserShortEntity(user);
        assertEquals(List.of(child), app.data.converter.EntityMapper.toUserShort(kept).getDeceasedChildren());
        assertEquals(List.of(child), new app.mapper.UserShortEntityMapper().map(kept).getDeceasedChildren());
    }

    /** Long-presses the chat row showing the title and picks the action in its menu. */
    private static void chooseFromRowMenu(MainActivity main, RecyclerView list, String title, String action) throws Exception {
        // Long-presses every bound row whose texts include the title, so titles that are unique
        // among visible rows are assumed.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) list.getChildAt(i).performLongClick();
        }
        // Waits for the menu fragment and for the action's text inside it, because the menu can be
        // attached before its items are shown.
        await(() -> fragment(main, menu.MenuFragment.class) != null
                && texts(fragment(main, menu.MenuFragment.class).requireView()).contains(action));
        clickText(fragment(main, menu.MenuFragment.class).requireView(), action);
        // Waiting for the menu to close keeps the next step from acting on a sheet that is still
        // being dismissed.
        await(() -> fragment(main, menu.MenuFragment.class) == null);
        // A fixed 300 ms pause after the menu closes, with no looper idling, before the caller
        // goes on.
        Thread.sleep(300);
    }

    @Test
    public void chatShowsItsMessagesLiveAndSendsWhatIsTyped() throws Exception {
        // A one-to-one chat whose row shows the other member's name, Bob.
        Store.Topic chat = backend.store().createTopic(bob.id, null, null, List.of(anna.id));
        backend.store().postMessage(chat.id, bob.id, "are you there?", null, null);
        MainActivity main = openChats();
        openChat(main, "Bob");
        await(() -> texts(main.findViewById(R.id.chat_message_list)).contains("are you there?"));
        // Live means over MQTT: what is posted once the screen listens on the chat's topic.
        await(() -> backend.isSubscribed(chat.id));

        // Posted only after the subscription is seen, so this message can reach the screen only by
        // the live push.
        backend.store().postMessage(chat.id, bob.id, "live from bob", null, null);
        await(() -> texts(main.findViewById(R.id.chat_message_list)).contains("live from bob"));

        EditText input = main.findViewById(R.id.chat_message_input);
        input.setText("hi bob");
        main.findViewById(R.id.chat_attach_button).performClick();
        // Polls the Store's last message until the typed text arrives; its sender is checked next.
        await(() -> chat.last().payload.equals("hi bob"));
        assertEquals(anna.id, chat.last().from);
        await(() -> texts(main.findViewById(R.id.chat_message_list)).contains("hi bob"));
        // After sending, the input must be emptied.
        assertEquals("", input.getText().toString());
        // What came while she had the chat open is read: back on the list, the chat has no unread badge.
        main.getOnBackPressedDispatcher().onBackPressed();
        // The null check comes first because the row may not be bound yet right after going back.
        // texts() returns an empty list for a badge that is hidden or holds no text, so both count
        // as no badge.
        await(() -> unreadOf(main, "Bob") != null && texts(unreadOf(main, "Bob")).isEmpty());
        // Her own message is the row's last one, without a pull.
        await(() -> texts(rowOf(main, "Bob")).contains("hi bob"));
    }

    @Test
    public void stickerChosenInThePickerIsSentToTheChat() throws Exception {
        Store.StickerPack pack = backend.store().createStickerPack("Moms", "Hug", "Smile");
        Store.Topic chat = backend.store().createTopic(carol.id, null, null, List.of(anna.id));
        backend.store().postMessage(chat.id, carol.id, "send me a sticker", null, null);
        MainActivity main = openChats();
        openChat(main, "Carol");
        await(() -> texts(main.findViewById(R.id.chat_message_list)).contains("send me a sticker"));

        main.findViewById(R.id.chat_sticker_button).performClick();
        // findViewById returns the first sticker view in the tree, so the first sticker of the
        // first pack shown is the one sent.
        await(() -> main.findViewById(R.id.sticker_image) != null && main.findViewById(R.id.sticker_image).isShown());
        main.findViewById(R.id.sticker_image).performClick();
        // The message's meta holds a "data" list, and its first entry is a map naming the sticker
        // and its pack.
        await(() -> chat.last().meta != null && chat.last().meta.get("data") != null);
        Map<?, ?> sticker = (Map<?, ?>) ((List<?>) chat.last().meta.get("data")).get(0);
        assertEquals(anna.id, chat.last().from);
        assertEquals(pack.id, sticker.get("sticker_pack_id"));
        // The sent id must belong to the pack made above, whichever of its stickers was first.
        assertTrue(pack.stickers.stream().anyMatch(s -> s.id.equals(sticker.get("sticker_id"))));
        View list = main.findViewById(R.id.chat_message_list);
        // The picture must actually load in a bubble, not only be sent.
        await(() -> list.findViewById(R.id.stickerImage) != null && ((ImageView) list.findViewById(R.id.stickerImage)).getDrawable() != null);
    }

    /** Stickers from both sides, scrolled through: each bubble stays as wide as its sticker, Carol's too in a row that showed Anna's. */
    @Test
    public void stickersFromBothSidesKeepTheirPlaceWhenTheChatIsScrolled() throws Exception {
        // A sticker's picture alone: a pack made here would come first in the picker of the other sticker test.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 64 by 64 RGB image written as PNG by ImageIO, sized only to be a real picture.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        Store.UploadedFile bow = backend.store().storeFile(null, "bow.png", png.toByteArray());
        Store.Topic chat = backend.store().createTopic(carol.id, null, null, List.of(anna.id));
        // The sticker picture uses the stored file's URL for both sizes, with the width and height
        // the Store recorded for it.
        Map<String, Object> image = Map.of("full_url", bow.url(), "thumb_url", bow.url(),
                "width", bow.width, "height", bow.height, "type", "image");
        // Twelve messages, and i % 3 == 0 picks carol at i = 0, 3, 6 and 9: four from carol and
        // eight from anna. Mixed senders make recycled rows switch sides.
        for (int i = 0; i < 12; i++) {
            backend.store().postMessage(chat.id, i % 3 == 0 ? carol.id : anna.id, null, null, null, List.of(Map.of("type", "sticker",
                    "sticker_id", "90", "sticker_pack_id", "90", "sticker_text", "Bow", "sticker", image)));
        }
        MainActivity main = openChats();
        openChat(main, "Carol");
        RecyclerView list = main.findViewById(R.id.chat_message_list);
        // Waits for at least the twelve messages in the adapter and one bound bubble before
        // scrolling.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 12 && list.findViewById(R.id.bubbleContainer) != null);
        // Scrolls through every position and checks each bubble bound at that moment. For example,
        // in a list 480 px wide every bubble must be under 240 px.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // An effectively final copy of the index for the lambdas below.
            int position = i;
            list.scrollToPosition(position);
            // Requires the layout pass to finish, so the widths read below come from a completed
            // layout.
            await(() -> list.findViewHolderForAdapterPosition(position) != null && !list.isLayoutRequested());
            for (int c = 0; c < list.getChildCount(); c++) {
                View bubble = list.getChildAt(c).findViewById(R.id.bubbleContainer);
                if (bubble != null) assertTrue("bubble " + bubble.getWidth() + " of " + list.getWidth(), bubble.getWidth() < list.getWidth() / 2);
            }
        }
    }

    @Test
    public void groupChatIsCreatedFromTheChatList() throws Exception {
        // Her chats are these alone (the others hidden), more than a page.
        backend.store().topicsOf(anna.id).forEach(t -> t.members.get(anna.id).hidden = true);
        // i runs from 0 through 20 inclusive, making 21 chats titled Club 0 to Club 20, each with
        // one message from carol.
        for (int i = 0; i <= 20; i++) backend.store().postMessage(backend.store().createTopic(carol.id, "Club " + i, null, List.of(anna.id)).id, carol.id, "hi", null, null);
        MainActivity main = openChats();
        androidx.fragment.app.Fragment chats = fragment(main, ui.chats.ChatListFragment.class);
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) chats.requireView().findViewById(R.id.toolbar)).getMenu();
        // The first item of the chat list's toolbar menu is triggered by its id, the way a tap on
        // it would be.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        await(() -> fragment(main, app.favorites.CreateChatFragment.class) != null
                && fragment(main, app.favorites.CreateChatFragment.class).requireView().findViewById(R.id.mainActionButton).isShown());
        // The create screen's main action is tapped only once it is shown.
        fragment(main, app.favorites.CreateChatFragment.class).requireView().findViewById(R.id.mainActionButton).performClick();

        await(() -> fragment(main, app.chat.adduser.AddUsersFragment.class) != null
                && texts(fragment(main, app.chat.adduser.AddUsersFragment.class).requireView()).contains("Carol"));
        View addUsers = fragment(main, app.chat.adduser.AddUsersFragment.class).requireView();
        RecyclerView candidates = addUsers.findViewById(R.id.mainRecycler);
        // Selects Bob and then Carol, idling the looper between them so the first selection is
        // processed before the second.
        for (String name : List.of("Bob", "Carol")) {
            for (int i = 0; i < candidates.getChildCount(); i++) {
                if (texts(candidates.getChildAt(i)).contains(name)) candidates.getChildAt(i).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The same main action id, on the add-users screen, confirms the selection.
        addUsers.findViewById(R.id.mainActionButton).performClick();

        await(() -> fragment(main, app.hilt4.NewGroupFragment.class) != null
                && main.findViewById(R.id.new_group_name) != null);
        ((EditText) main.findViewById(R.id.new_group_name)).setText("Due in May");
        // The create button is looked up inside the new-group fragment's own view.
        fragment(main, app.hilt4.NewGroupFragment.class).requireView().findViewById(R.id.create).performClick();

        await(() -> backend.store().topicsOf(anna.id).stream().anyMatch(t -> "Due in May".equals(t.title)));
        Store.Topic group = backend.store().topicsOf(anna.id).stream().filter(t -> "Due in May".equals(t.title)).findFirst().get();
        // The members must be exactly the creator plus the two chosen users, with nobody else.
        assertEquals(java.util.Set.of(anna.id, bob.id, carol.id), group.members.keySet());
        // After creation the app is expected to open the new chat.
        await(() -> main.findViewById(R.id.chat_message_list) != null && main.findViewById(R.id.chat_message_list).isShown());

        main.getOnBackPressedDispatcher().onBackPressed();
        // She scrolls the list to its top, where the newest chat is.
        await(() -> {
            // The list can be null for a moment after going back, so each poll checks for it
            // before scrolling.
            if (chatList(main) != null) chatList(main).scrollToPosition(0);
            return texts(chatList(main)).contains("Due in May");
        });
        // Exactly one row for the new group, not a copy from both the creation and the refresh.
        assertEquals(texts(chatList(main)).toString(), 1, texts(chatList(main)).stream().filter("Due in May"::equals).count());

        // At the end of the list the next page comes, now starting a chat earlier: each chat is listed once.
        List<Store.Topic> hers = backend.store().topicsOf(anna.id);
        await(() -> {
            // Each poll scrolls to the current last item, which asks for the next page until the
            // expected title appears.
            chatList(main).scrollToPosition(chatList(main).getAdapter().getItemCount() - 1);
            return texts(chatList(main)).contains(hers.get(hers.size() - 1).title);
        });
        java.util.Set<String> titles = new java.util.HashSet<>();
        // Walks from the end to the top and keys each bound row by its first text. HashSet.add
        // returns false on a repeat, and the assertion then names the duplicated title.
        for (int p = chatList(main).getAdapter().getItemCount() - 1; p >= 0; p--) {
            chatList(main).scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            View row = chatList(main).getLayoutManager().findViewByPosition(p);
            // Rows that are not bound, or show no text, are skipped and not counted.
            if (row != null && !texts(row).isEmpty()) assertTrue(texts(row).get(0) + " listed twice", titles.add(texts(row).get(0)));
        }
    }

    @Test
    public void groupOwnerMutesTheChatMakesAMemberAdminAndRenamesIt() throws Exception {
        // anna owns this group, which the owner-only steps below depend on.
        Store.Topic club = backend.store().createTopic(anna.id, "Knitting moms", null, List.of(bob.id, carol.id));
        backend.store().postMessage(club.id, bob.id, "welcome all", null, null);
        MainActivity main = openChats();
        openChat(main, "Knitting moms");
        await(() -> texts(main.findViewById(R.id.chat_message_list)).contains("welcome all"));
        app.chat.ChatFragment chat = fragment(main, app.chat.ChatFragment.class);
        android.view.Menu chatMenu = ((androidx.appcompat.widget.Toolbar) chat.requireView().findViewById(R.id.toolbar)).getMenu();
        await(() -> chatMenu.size() > 0);
        // The first item of the chat toolbar's menu opens the settings, as openChatSettings also
        // does.
        chatMenu.performIdentifierAction(chatMenu.getItem(0).getItemId(), 0);

        await(() -> fragment(main, app.chat.settings.ChatSettingsFragment.class) != null);
        View settings = fragment(main, app.chat.settings.ChatSettingsFragment.class).requireView();
        android.widget.CompoundButton notifications = settings.findViewById(R.id.cb_mute_notifications);
        // The switch starts checked for an unmuted chat, and one click must leave anna muted in
        // the Store.
        await(notifications::isChecked);
        notifications.performClick();
        await(() -> club.members.get(anna.id).muted);

        // Opens the member list, where Bob's row opens a menu with Make admin.
        settings.findViewById(R.id.cl_members).performClick();
        await(() -> fragment(main, ui.topicusers.TopicUsersFragment.class) != null
                && texts(fragment(main, ui.topicusers.TopicUsersFragment.class).requireView()).contains("Bob"));
        RecyclerView members = fragment(main, ui.topicusers.TopicUsersFragment.class).requireView().findViewById(R.id.recycler_view);
        for (int i = 0; i < members.getChildCount(); i++) {
            if (texts(members.getChildAt(i)).contains("Bob")) members.getChildAt(i).performClick();
        }
        await(() -> fragment(main, menu.MenuFragment.class) != null
                && texts(fragment(main, menu.MenuFragment.class).requireView()).contains("Make admin"));
        clickText(fragment(main, menu.MenuFragment.class).requireView(), "Make admin");
        // Making someone admin asks for confirmation before the Store changes.
        confirm();
        await(() -> club.admins.contains(bob.id));

        main.getOnBackPressedDispatcher().onBackPressed();
        // The member list must be gone before the settings' edit button is used.
        await(() -> fragment(main, ui.topicusers.TopicUsersFragment.class) == null);
        fragment(main, app.chat.settings.ChatSettingsFragment.class).requireView().findViewById(R.id.tv_edit).performClick();
        // The edit field is a TextInputField whose text must already hold the current title before
        // it is replaced.
        await(() -> fragment(main, chat.edit.ChatEditFragment.class) != null
                && ((com.dorriren.preggie.widget.TextInputField) main.findViewById(R.id.chat_edit_title)).getText().equals("Knitting moms"));
        ((com.dorriren.preggie.widget.TextInputField) main.findViewById(R.id.chat_edit_title)).getEditText().setText("Knitting and purling");
        android.view.Menu editMenu = ((androidx.appcompat.widget.Toolbar) fragment(main, chat.edit.ChatEditFragment.class)
                .requireView().findViewById(R.id.toolbar)).getMenu();
        // The edit toolbar's first item saves the new title.
        editMenu.performIdentifierAction(editMenu.getItem(0).getItemId(), 0);
        await(() -> "Knitting and purling".equals(club.title));
        await(() -> fragment(main, chat.edit.ChatEditFragment.class) == null);
        // The settings screen must show the new title without being reopened.
        await(() -> texts(fragment(main, app.chat.settings.ChatSettingsFragment.class).requireView()).contains("Knitting and purling"));
    }

    /** The chat list, without a pull, as she comes back: the group read has no unread badge, and once left it is gone. */
    @Test
    public void groupMemberReadsTheChatThenLeavesItFromItsSettings() throws Exception {
        Store.Topic club = backend.store().createTopic(bob.id, "Sling moms", null, List.of(anna.id, carol.id));
        backend.store().postMessage(club.id, bob.id, "slings only", null, null);
        MainActivity main = openChats();
        // Before opening the chat, bob's one message shows as a badge of 1.
        await(() -> texts(unreadOf(main, "Sling moms")).contains("1"));
        openChat(main, "Sling moms");
        await(() -> texts(main.findViewById(R.id.chat_message_list)).contains("slings only"));
        main.getOnBackPressedDispatcher().onBackPressed();
        await(() -> unreadOf(main, "Sling moms") != null && texts(unreadOf(main, "Sling moms")).isEmpty());

        openChatSettings(main, "Sling moms", "slings only");
        // No confirm() follows, so leaving from the settings must not wait on a dialog; the check
        // below also requires that none is left showing.
        tap(fragment(main, app.chat.settings.ChatSettingsFragment.class).requireView().findViewById(R.id.btn_leave));
        await(() -> !club.members.containsKey(anna.id));
        // Both the settings and the chat behind them must close, leaving the list.
        await(() -> fragment(main, app.chat.settings.ChatSettingsFragment.class) == null
                && fragment(main, app.chat.ChatFragment.class) == null);
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        await(() -> chatList(main) != null && chatList(main).isShown() && !texts(chatList(main)).contains("Sling moms"));
    }

    @Test
    public void groupOwnerOpensTheBlackListThenHidesTheChatFromTheSettings() throws Exception {
        Store.User fay = backend.store().createUser("fay@example.com", "secret1", "Fay");
        Store.Topic club = backend.store().createTopic(anna.id, "Stroller club", null, List.of(bob.id, fay.id));
        // Fay is removed with the flag true, putting her on the black list that the settings count
        // below.
        backend.store().removeMembers(club, anna.id, List.of(fay.id), true);
        backend.store().postMessage(club.id, anna.id, "strollers at noon", null, null);
        MainActivity main = openChats();
        openChatSettings(main, "Stroller club", "strollers at noon");
        View settings = fragment(main, app.chat.settings.ChatSettingsFragment.class).requireView();
        // The black-list entry must show exactly its label and a count of one, the single removed
        // user.
        await(() -> texts(settings.findViewById(R.id.cl_media)).equals(List.of("Black list", "1")));
        tap(settings.findViewById(R.id.cl_media));
        await(() -> fragment(main, ui.topicusers.TopicUsersFragment.class) != null
                && texts(fragment(main, ui.topicusers.TopicUsersFragment.class).requireView()).contains("Fay"));

        // Back in the settings (their notifications switch busy a moment, as they send it again), she hides the
        // chat, and is back on the list without it.
        main.getOnBackPressedDispatcher().onBackPressed();
        await(() -> fragment(main, ui.topicusers.TopicUsersFragment.class) == null && fragment(main, app.chat.settings.ChatSettingsFragment.class)
                .requireView().findViewById(R.id.cb_mute_notifications).isEnabled());
        // tap(), not performClick, so the hide button must first scroll fully into view.
        tap(fragment(main, app.chat.settings.ChatSettingsFragment.class).requireView().findViewById(R.id.btn_hide));
        await(() -> club.members.get(anna.id).hidden);
        await(() -> chatList(main) != null && chatList(main).isShown() && !texts(chatList(main)).contains("Stroller club"));
    }

    /** Scrolls the view into sight, as a finger does, and taps it: it must show whole on the screen. */
    private static void tap(View view) throws InterruptedException {
        // Waits until the view is attached and no layout is pending, so its size and position are
        // final.
        await(() -> view.isAttachedToWindow() && !view.getRootView().isLayoutRequested());
        // With immediate set to true, ancestors are asked to scroll the whole view onto the screen
        // at once.
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Rect shown = new android.graphics.Rect();
        // A view partly off screen fails here; for example a 48 px button showing only 20 px has a
        // visible rect 20 px high.
        assertTrue("shown whole", view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
        view.performClick();
    }

    /** The chat list shown, or null. */
    private static RecyclerView chatList(MainActivity main) {
        androidx.fragment.app.Fragment chats = fragment(main, ui.chats.ChatListFragment.class);
        // Null when no chat list fragment with a view is found, which the callers check before
        // use.
        return chats == null ? null : chats.requireView().findViewById(R.id.recyclerView);
    }

    /** The chat list's row that shows the title, or null. */
    private static View rowOf(MainActivity main, String title) {
        RecyclerView list = chatList(main);
        // Searches only bound rows, so a row scrolled out of view counts as absent.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
        }
        return null;
    }

    /** The unread badge of the chat list's row that shows the title, or null. */
    private static View unreadOf(MainActivity main, String title) {
        View row = rowOf(main, title);
        // Null when the row is not bound, distinct from a bound row whose badge shows nothing.
        return row == null ? null : row.findViewById(R.id.unread);
    }

    /** Add members, opened a second time: the chat's members and black list are not offered, the others once each. */
    @Test
    public void groupOwnerAddsMembersFromCandidatesListedOnceWithoutTheBlackListed() throws Exception {
        Store.User dora = backend.store().createUser("dora@example.com", "secret1", "Dora");
        Store.Topic club = backend.store().createTopic(anna.id, "Pram walks", null, List.of(bob.id, dora.id));
        // Dora is black-listed, so she must not be offered as a candidate.
        backend.store().removeMembers(club, anna.id, List.of(dora.id), true);
        backend.store().postMessage(club.id, anna.id, "walk at ten", null, null);
        MainActivity main = openChats();
        openChatSettings(main, "Pram walks", "walk at ten");
        // Opens the add-members screen twice. On the second pass it goes back first, so a second
        // load cannot list anyone twice.
        for (int open = 0; open < 2; open++) {
            if (open > 0) main.getOnBackPressedDispatcher().onBackPressed();
            await(() -> fragment(main, app.chat.adduser.AddUsersFragment.class) == null
                    && fragment(main, app.chat.settings.ChatSettingsFragment.class) != null);
            fragment(main, app.chat.settings.ChatSettingsFragment.class).requireView().findViewById(R.id.btn_share).performClick();
            await(() -> fragment(main, app.chat.adduser.AddUsersFragment.class) != null
                    && texts(fragment(main, app.chat.adduser.AddUsersFragment.class).requireView()).contains("Carol"));
        }
        // Idles about a second, so candidates that load late are counted in the check below.
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        RecyclerView candidates = fragment(main, app.chat.adduser.AddUsersFragment.class).requireView().findViewById(R.id.mainRecycler);
        // Every Store user except anna, Bob and Dora is offered. Carol is not a member, so she is
        // one of the candidates, and the count follows however many users other tests created.
        assertEquals("all but Anna, the member and the black-listed, once", backend.store().users().size() - 3, candidates.getAdapter().getItemCount());
        assertTrue(texts(candidates).toString(), !texts(candidates).contains("Dora"));
        for (int i = 0; i < candidates.getChildCount(); i++) {
            if (texts(candidates.getChildAt(i)).contains("Carol")) candidates.getChildAt(i).performClick();
        }
        fragment(main, app.chat.adduser.AddUsersFragment.class).requireView().findViewById(R.id.mainActionButton).performClick();
        // Passes only once carol is a member in the Store.
        await(() -> club.members.containsKey(carol.id));
    }

    /** Confirms the alert dialog shown last. */
    static void confirm() throws InterruptedException {
        // Waits for any showing alert, since the dialog may open a few looper turns after the
        // click.
        await(() -> alert() != null);
        // Clicks the positive button of the alert found last.
        alert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static androidx.appcompat.app.AlertDialog alert() {
        androidx.appcompat.app.AlertDialog last = null;
        // The shown-dialogs list can hold dialogs shown earlier, so only ones still showing count,
        // and the last such AlertDialog wins.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()) last = (androidx.appcompat.app.AlertDialog) d;
        }
        return last;
    }

    /** Clicks the view under root that shows the text, or its clickable parent. */
    static void clickText(View root, String text) {
        // Matches only the exact whole text, compared with contentEquals.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
        } else if (root instanceof ViewGroup) {
            // The search does not stop at the first match, so every view showing the text is
            // clicked.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** The fragment of that class the activity shows, at any depth, or null. */
    static <T extends androidx.fragment.app.Fragment> T fragment(MainActivity main, Class<T> type) {
        // A breadth-first walk over a growing copy of the fragment list. An index loop is used
        // because the list grows during the walk, which a for-each loop would reject.
        List<androidx.fragment.app.Fragment> all = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            androidx.fragment.app.Fragment f = all.get(i);
            // Only fragments that already have a view are returned, so callers can call
            // requireView right away.
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            // Child fragments are read only from added fragments.
            if (f.isAdded()) all.addAll(f.getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** Opens the chat whose row in the chat list shows the title. */
    private static void openChat(MainActivity main, String title) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Waits for the title to show before clicking, since the list can still be loading.
        await(() -> texts(list).contains(title));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks every bound row showing the title, so the title should be unique among
            // visible rows.
            if (texts(list.getChildAt(i)).contains(title)) list.getChildAt(i).performClick();
        }
        await(() -> main.findViewById(R.id.chat_message_list) != null && main.findViewById(R.id.chat_message_list).isShown());
    }

    /** Opens the group chat with that title, waits for its message and opens its settings from its toolbar's menu. */
    private static void openChatSettings(MainActivity main, String title, String message) throws Exception {
        openChat(main, title);
        // Waiting for the message means the chat has loaded before its menu is used.
        await(() -> texts(main.findViewById(R.id.chat_message_list)).contains(message));
        android.view.Menu chatMenu = ((androidx.appcompat.widget.Toolbar) fragment(main, app.chat.ChatFragment.class).requireView().findViewById(R.id.toolbar)).getMenu();
        // The menu is filled after the view appears, so it waits for at least one item.
        await(() -> chatMenu.size() > 0);
        chatMenu.performIdentifierAction(chatMenu.getItem(0).getItemId(), 0);
        await(() -> fragment(main, app.chat.settings.ChatSettingsFragment.class) != null);
    }

    /** Signs Anna in, starts the app from the launcher and shows the Home tab's chat list. */
    private static MainActivity openChats() throws Exception {
        // anna is the default account for most tests.
        return openChats("anna@example.com");
    }

    /** Signs the user in, starts the app from the launcher and shows the Home tab's chat list. */
    private static MainActivity openChats(String login) throws Exception {
        // Signs in through the repository before any activity exists, so StartActivity sees a
        // signed-in user.
        TestApp.await(TestApp.module().userRepository().loginWithCredentials(login, "secret1", null))
                .assertNoErrors();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the intent StartActivity launched and builds MainActivity from it, so MainActivity
        // receives the extras StartActivity chose.
        Intent next = shadowOf(start).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = main.findViewById(R.id.pager);
        // Jumps straight to the first page with no smooth scroll, which holds the chat list.
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Runs the main looper until the condition holds (20 s at most), then checks it. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // A 20-second deadline, polled about every 20 ms with the main looper idled between polls.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so one that comes true just at the
        // deadline still passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The texts a view and its children show. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown requires the view and all its ancestors to be visible and attached, so hidden
        // parts add no text.
        if (view == null || !view.isShown()) return texts;
        // Empty texts are left out, so a badge with no text gives an empty list; EditText is a
        // TextView, so typed input counts too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // Depth-first and in child order, so a row's first text is its first shown TextView.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void sharedPostShowsItsTextAndImageInTheChatAndATapOpensIt() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A 40 by 30 PNG stored under anna's account and attached to her post.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        Store.Post post = backend.store().createPost(anna.id, "Our first scan", null, backend.store().storeFile(anna.id, "scan.png", png.toByteArray()).id);
        MainActivity main = openChats();
        // As the share screen sends a post to a chosen user, without a note.
        TestApp.await(TestApp.module().notifications.shareRepository().shareLink("post", post.id, null, null, null, List.of(bob.id), null)
                .firstOrError()).assertNoErrors();
        // Opens the one-to-one chat with bob directly by his user id.
        TestApp.module().deeplinkHandler().openScreen(app.chat.ChatFragment.newInstance(bob.id));
        await(() -> main.findViewById(R.id.chat_message_list) != null && texts(main.findViewById(R.id.chat_message_list)).contains("Our first scan"));
        View list = main.findViewById(R.id.chat_message_list);
        // The shared post's image must load, not only its text.
        await(() -> ((ImageView) list.findViewById(R.id.shareImage)).getDrawable() != null);

        // Tapping the share card opens the post's detail screen, which must show the post text.
        list.findViewById(R.id.shareContainer).performClick();
        await(() -> fragment(main, app.postdetail.PostCommentsFragment.class) != null
                && texts(fragment(main, app.postdetail.PostCommentsFragment.class).requireView()).contains("Our first scan"));
    }

    @Test
    public void chatLinkToSomeoneWithNoChatYetShowsTheirName() throws Exception {
        // A new user with no chat with anna yet.
        Store.User dana = backend.store().createUser("dana@example.com", "secret1", "Dana");
        MainActivity main = openChats();
        // Resolves a chat-with-user deep link carrying the new user's id, marked as coming from a
        // deep link.
        TestApp.module().deeplinkHandler().resolveLink("preggie://chat/user/" + dana.id, app.contract.DeeplinkHandler.DeeplinkSource.DEEPLINK);
        // The chat screen must show her name even though no topic exists yet.
        await(() -> fragment(main, app.chat.ChatFragment.class) != null
                && texts(fragment(main, app.chat.ChatFragment.class).requireView()).contains("Dana"));
    }
}
