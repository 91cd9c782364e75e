/*
 * Drives MainActivity under Robolectric through the profile screens: the own profile tab, another
 * user's profile reached by deep link, the follower, following, block and follow-request lists,
 * the profile form with location, avatar and e-mail, the family list, and the pregnancy week
 * chooser. signIn creates a fresh user per test and logs in through the app. Tests seed users,
 * relations, posts and family straight into the store, act on views found by text, id name or
 * class, and read results from store objects the app changes in place. The top screen is located
 * either with top or, for the profile tab, with profileTop.
 */
package com.dorriren.preggie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.base.BaseFragment;
import com.dorriren.preggie.domain.models.profile.FamilyItemType;
import com.dorriren.preggie.widget.TextInputField;
import com.shawnlin.numberpicker.NumberPicker;

import java.io.File;

import app.emailchange.ChangeEmailDialog;
import app.hilt.FetusesPickerDialog;
import app.hilt.PregnancyChooserScreen;
import app.hilt.UiTarget;
import app.profile.ProfileFragments;
import app.profile.edit.ProfileEditFragment;
import app.userlist.ProfileEditScreen;
import followrequests.FollowRequestsFragment;
import settings.family.FamilyListFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.rxjava3.schedulers.Schedulers;

import stubs.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Profiles, profile editing, family and relations, from the main screen against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ScreenTest {

    /**
     * The signed-in user; the app's saves show up in this object's fields, such as name, email,
     * avatar and pregnancyWeek.
     */
    private Store.User me;
    /**
     * Controller of the latest activity from startMain, used to deliver deep-link intents.
     */
    private ActivityController<MainActivity> controller;

    /** Each test runs as a user of its own, signed in as the app signs in. */
    @Before
    public void signIn() throws Exception {
        TestApp.withoutBrowser();
        TestApp.awaitDevice(backend);
        String email = "mom" + ++users + "@example.com";
        // The counter goes into the display name as well, so tests look up the user's own name as
        // "Mom " plus the current count.
        me = store.createUser(email, "secret1", "Mom " + users);
        // The country code is set before login; the location test adds its region under the same
        // code.
        me.countryId = "GB";
        TestApp.await(TestApp.module().userRepository().loginWithCredentials(email, "secret1", null)).assertNoErrors();
    }

    @Test
    public void myProfileTabShowsTheProfileAndItsPosts() throws Exception {
        store.createPost(me.id, "My first post", null);
        MainActivity main = startMain();
        // Switches to the profile tab; the whole content view is searched afterwards, so the name
        // and the post may come from any part of it.
        main.selectTab(MainActivity.MainTab.TAB_PROFILE_INDEX);
        idle();
        View tab = main.findViewById(android.R.id.content);
        assertNotNull(findText(tab, "Mom " + users));
        // The profile tab shows both the user's name and the post seeded before the activity
        // started.
        assertNotNull(findText(tab, "My first post"));
    }

    /** Once my profile has loaded, a pull on it grows the refresh progress. */
    @Test
    public void aPullOnMyLoadedProfileGrowsTheRefreshProgress() throws Exception {
        MainActivity main = startMain();
        main.selectTab(MainActivity.MainTab.TAB_PROFILE_INDEX);
        idle();
        // Advances the main looper by one second so delayed work from the profile load runs before
        // the pull.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The refresh parent, its nested_view scroll area and the profile_nested_progress
        // indicator are all looked up by id name.
        View parent = find(main.findViewById(android.R.id.content), "swipe_refresh");
        View scroll = find(parent, "nested_view");
        View progress = find(parent, "profile_nested_progress");
        long t = android.os.SystemClock.uptimeMillis();
        float x = scroll.getWidth() / 2f;
        // Simulates a pull: a down at y 50 on the scroll view's horizontal centre, then four moves
        // 15 lower each and 16 ms apart, ending at y 110.
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int i = 1; i <= 4; i++) {
            scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 16 * i, android.view.MotionEvent.ACTION_MOVE, x, 50 + 15 * i, 0));
        }
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The pull must leave the progress view visible with a scale above zero, not merely
        // present.
        assertTrue(progress.getScaleX() > 0);
    }

    /** A profile link opens another mom's profile with her posts; she is followed, noted, her posts notified, then blocked. */
    @Test
    public void anotherProfileIsFollowedNotedNotifiedAndBlocked() throws Exception {
        Store.User bella = store.createUser("bella" + users + "@example.com", "secret2", "Bella " + users);
        store.createPost(bella.id, "Hello from Bella", null);
        MainActivity main = startMain();
        // The profile deep link with the second user's id opens her profile over the running
        // activity.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("preggie://profile/" + bella.id)));
        idle();
        Fragment profile = top(main);
        assertTrue(profile instanceof ProfileFragments);
        assertNotNull(findText(profile.getView(), "Bella " + users));
        assertNotNull(findText(profile.getView(), "Hello from Bella"));

        // secondary_button toggles the follow on another user's profile: here it follows, in the
        // unfollow tests it unfollows.
        find(profile.getView(), "secondary_button").performClick();
        for (int i = 0; i < 100 && !store.relatedUsers(me.id, Store.FOLLOW).contains(bella.id); i++) idle();
        assertTrue(store.relatedUsers(me.id, Store.FOLLOW).contains(bella.id));

        // The item labelled by R.string.profile_menu_share opens a dialog holding fieldNote and
        // buttonSave, where the note is written.
        profileMenu(main, R.string.profile_menu_share);
        Dialog note = ShadowDialog.getLatestDialog();
        ((TextInputField) find(note.getWindow().getDecorView(), "fieldNote")).setText("Met at the clinic");
        find(note.getWindow().getDecorView(), "buttonSave").performClick();
        for (int i = 0; i < 100 && !"Met at the clinic".equals(store.note(me.id, bella.id)); i++) idle();
        assertEquals("Met at the clinic", store.note(me.id, bella.id));

        // This item's effect is checked right away, with no idle loop before the assertion.
        profileMenu(main, R.string.profile_menu_en_notifications);
        assertTrue(store.subscribedToPosts(me.id, bella.id));

        // The item labelled by R.string.menu_remove_follow_request asks for confirmation, and
        // confirming puts the user on the blacklist.
        profileMenu(main, R.string.menu_remove_follow_request);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && !store.relatedUsers(me.id, Store.BLACKLIST).contains(bella.id); i++) idle();
        assertTrue(store.relatedUsers(me.id, Store.BLACKLIST).contains(bella.id));
    }

    /** Taps a count of my profile's header (stat_two followers, stat_three followings) and waits for the name in its list. */
    private void openMyCount(MainActivity main, String count, String name) throws Exception {
        main.selectTab(MainActivity.MainTab.TAB_PROFILE_INDEX);
        View tab = main.findViewById(android.R.id.content);
        // Waits up to 50 idles for the count view of that id name, taps it, then waits until the
        // profile tab's top screen shows the name; callers assert what opened.
        for (int i = 0; i < 50 && find(tab, count) == null; i++) idle();
        find(tab, count).performClick();
        for (int i = 0; i < 50 && findText(profileTop(main).getView(), name) == null; i++) idle();
    }

    /** Picks an item of the profile's toolbar menu. */
    private void profileMenu(MainActivity main, int item) throws Exception {
        // The toolbar's first ActionMenuItemView, visible or not, opens the overflow; the item is
        // then clicked by its label in the top screen.
        for (int i = 0; i < 50 && find(top(main).getView(), ActionMenuItemView.class, v -> true) == null; i++) idle();
        find(top(main).getView(), ActionMenuItemView.class, v -> true).performClick();
        idle();
        click(top(main).getView(), RuntimeEnvironment.getApplication().getString(item));
    }

    /** Followers: a follower is followed back from her row; the block list: a blocked user is unblocked from her menu. */
    @Test
    public void relationListsFollowBackAndUnblock() throws Exception {
        Store.User bella = store.createUser("bella" + users + "@example.com", "secret2", "Bella " + users);
        Store.User carl = store.createUser("carl" + users + "@example.com", "secret2", "Carl " + users);
        // One user follows the signed-in user, and the signed-in user has blocked another.
        store.addRelation(bella.id, me.id, Store.FOLLOW);
        store.addRelation(me.id, carl.id, Store.BLACKLIST);
        MainActivity main = startMain();

        // The followers list is pushed directly instead of being opened from the profile.
        main.navigateToFragment(ProfileEditScreen.newFollowersInstance(me.id, 1), null);
        idle();
        View list = top(main).getView();
        // row finds the user row by its user_relation_button; the row's "button" view follows
        // back.
        find(row(list, "Bella " + users), "button").performClick();
        for (int i = 0; i < 100 && !store.relatedUsers(me.id, Store.FOLLOW).contains(bella.id); i++) idle();
        assertTrue(store.relatedUsers(me.id, Store.FOLLOW).contains(bella.id));

        main.navigateToFragment(ProfileEditScreen.newBlocklistInstance(me.id), null);
        idle();
        list = top(main).getView();
        // On the block list the row's user_optional_button asks to unblock; confirming the dialog
        // unblocks and removes the row.
        find(row(list, "Carl " + users), "user_optional_button").performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && findText(list, "Carl " + users) != null; i++) idle();
        assertFalse(store.relatedUsers(me.id, Store.BLACKLIST).contains(carl.id));
        // The row must leave the list as well as the blacklist in the store.
        assertNull(findText(list, "Carl " + users));
    }

    /** Follow requests: one is confirmed from its row and the rest are declined all at once. */
    @Test
    public void followRequestsAreConfirmedAndDeclined() throws Exception {
        Store.User dana = store.createUser("dana" + users + "@example.com", "secret2", "Dana " + users);
        Store.User erin = store.createUser("erin" + users + "@example.com", "secret2", "Erin " + users);
        Store.User fay = store.createUser("fay" + users + "@example.com", "secret2", "Fay " + users);
        // All three send the signed-in user a follow request, so the requests screen starts with
        // three rows.
        for (Store.User u : List.of(dana, erin, fay)) store.addRelation(u.id, me.id, Store.FOLLOW_REQUEST);
        MainActivity main = startMain();
        main.navigateToFragment(FollowRequestsFragment.Companion.createInstance(), null);
        idle();
        View list = top(main).getView();
        View danaRow = findText(list, "Dana " + users);
        while (find(danaRow, "user_list_item_btn_quote") == null) danaRow = (View) danaRow.getParent();
        find(danaRow, "user_list_item_btn_quote").performClick();
        for (int i = 0; i < 100 && findText(list, "Dana " + users) != null; i++) idle();
        // Confirming turns the request into a follow owned by the requester.
        assertTrue(store.relationOwners(me.id, Store.FOLLOW).contains(dana.id));
        assertNull(findText(list, "Dana " + users));

        // btnDeclineAll clears the remaining requests.
        find(list, "btnDeclineAll").performClick();
        for (int i = 0; i < 100 && !store.relationOwners(me.id, Store.FOLLOW_REQUEST).isEmpty(); i++) idle();
        assertTrue(store.relationOwners(me.id, Store.FOLLOW_REQUEST).isEmpty());
        // The confirmed follow is the only follow left, so declining the others created no follow.
        assertEquals(List.of(dana.id), store.relationOwners(me.id, Store.FOLLOW));
    }

    /** More follow requests than a page holds: scrolled to the end, the list shows each of them once. */
    @Test
    public void followRequestsBeyondTheFirstPageShowOnceEach() throws Exception {
        // Twenty-five requests, each from a user of its own whose address is built from the loop
        // index and the test counter.
        for (int i = 1; i <= 25; i++) {
            Store.User u = store.createUser("req" + i + "." + users + "@example.com", "secret2", "Req " + i + " " + users);
            store.addRelation(u.id, me.id, Store.FOLLOW_REQUEST);
        }
        MainActivity main = startMain();
        main.navigateToFragment(FollowRequestsFragment.Companion.createInstance(), null);
        idle();
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) find(top(main).getView(), "recyclerView");
        for (int i = 0; i < 5; i++) {
            // Each scroll to the last loaded item lets the list ask for its next page; five rounds
            // with idles in between allow several pages to arrive.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle();
        }
        // Exactly 25 items: a page added twice would show more, a missed page fewer.
        assertEquals(25, list.getAdapter().getItemCount());
    }

    /** The profile form saves name, about, a city from the location picker and a cropped avatar; the e-mail screen changes the e-mail. */
    @Test
    public void profileEditSavesTheFormAvatarAndLocationAndEmailChanges() throws Exception {
        Store.Region somerset = store.addRegion("GB", "Somerset");
        // A region under the user's country and a city in it give the location picker an entry;
        // the city's id is what the profile should store.
        Store.City bath = store.addCity(somerset.id(), "Bath");
        MainActivity main = startMain();
        main.navigateToFragment(new ProfileEditFragment(), null);
        idle();
        Fragment form = top(main);
        TextInputField name = (TextInputField) find(form.getView(), "profile_edit_name");
        // The name field starts with the display name set in signIn.
        assertEquals("Mom " + users, name.getText());
        name.setText("Anna Smith");
        ((TextInputField) find(form.getView(), "profile_edit_about")).setText("Due in May");
        idle();

        find(form.getView(), "profile_edit_location").performClick();
        idle();
        click(top(main).getView(), "Bath");
        // The location picker opens over the form and, once the city is clicked, the form is back
        // on top.
        assertEquals(form, top(main));

        // Picking a photo on the form brings up a crop screen on top; its toolbar action confirms
        // the crop and returns to the form.
        pickPhoto(form);
        Fragment crop = top(main);
        find(crop.getView(), ActionMenuItemView.class, v -> true).performClick();
        for (int i = 0; i < 50 && top(main) != form; i++) idle();
        // The form's toolbar action is awaited until enabled, and then clicked to save.
        for (int i = 0; i < 50 && !find(form.getView(), ActionMenuItemView.class, v -> true).isEnabled(); i++) idle();
        find(form.getView(), ActionMenuItemView.class, v -> true).performClick();
        // Waits until the store holds an avatar and the form has left the child screens of the
        // activity's first fragment.
        for (int i = 0; i < 50 && (me.avatar == null || main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().contains(form)); i++) idle();

        assertEquals("Anna Smith", me.name);
        assertEquals("Due in May", me.about);
        assertEquals(bath.id(), me.cityId);
        assertEquals(me.id, me.avatar.ownerId);
        // After saving, the form is gone from the child screens of the activity's first fragment.
        assertFalse(main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().contains(form));

        // The e-mail change runs on its own screen after the form is saved.
        changeEmail(main, "anna@example.org");
        assertEquals("anna@example.org", me.email);
    }

    /** An e-mail whose domain has a hyphen is saved like any other. */
    @Test
    public void emailWithAHyphenInItsDomainIsSaved() throws Exception {
        MainActivity main = startMain();
        changeEmail(main, "anna@mail-box.org");
        // The address is stored as given, hyphen included.
        assertEquals("anna@mail-box.org", me.email);
    }

    /** Asks for the address in the change-email dialog and confirms it, then waits for the backend to hold it. */
    private void changeEmail(MainActivity main, String address) throws Exception {
        // ChangeEmailDialog is pushed as a screen, so it is read from the top like any other.
        main.navigateToFragment(new ChangeEmailDialog(), null);
        idle();
        Fragment email = top(main);
        ((TextInputField) find(email.getView(), "input_email2")).setText(address);
        idle();
        // The toolbar action submits the address, then the AlertDialog that follows is confirmed;
        // the loop waits for the user's email to match but does not assert.
        find(email.getView(), ActionMenuItemView.class, v -> true).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && !address.equals(me.email); i++) idle();
    }

    /** The family list opens from my profile's family row with the family the profile shows; a child is added from its form, renamed and deleted from her menu, and so is a cat. */
    @Test
    public void familyChildIsAddedAndDeleted() throws Exception {
        // Seeds one family member of type 100, the same value the cat added later through the form
        // is expected to be stored with.
        store.addFamilyMember(me.id, 100, "Tom", null);
        MainActivity main = startMain();
        main.selectTab(MainActivity.MainTab.TAB_PROFILE_INDEX);
        idle();
        // Clicking the member's name in the profile tab opens the family list as the tab's top
        // screen.
        click(main.findViewById(android.R.id.content), "Tom");
        Fragment family = profileTop(main);
        assertTrue(family instanceof FamilyListFragment);
        for (int i = 0; i < 50 && findText(family.getView(), "Tom") == null; i++) idle();
        assertNotNull(findText(family.getView(), "Tom"));

        // The family list's toolbar action opens the add form.
        find(family.getView(), ActionMenuItemView.class, v -> true).performClick();
        idle();
        Fragment form = profileTop(main);
        ((TextView) find(form.getView(), "family_item_name")).setText("Lily");
        find(form.getView(), "family_item_birthday").performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        find(form.getView(), ActionMenuItemView.class, v -> true).performClick();
        // Waits for the store to hold the child, for the family list to be back on top, and for it
        // to show the name.
        for (int i = 0; i < 50 && (store.childrenOf(me.id).isEmpty() || profileTop(main) != family || findText(family.getView(), "Lily") == null); i++) idle();
        Store.Child lily = store.childrenOf(me.id).get(0);
        assertEquals("Lily", lily.name);
        assertEquals(2, lily.sex);
        assertEquals(family, profileTop(main));

        // A click on a row opens a menu screen on top whose items are clicked by the ui_edit_item
        // and ui_remove_item labels.
        click(family.getView(), "Lily");
        click(profileTop(main).getView(), RuntimeEnvironment.getApplication().getString(R.string.ui_edit_item));
        form = profileTop(main);
        ((TextView) find(form.getView(), "family_item_name")).setText("Lilian");
        idle();
        find(form.getView(), ActionMenuItemView.class, v -> true).performClick();
        // lily is the store's object, so the rename shows up in it without a refetch.
        for (int i = 0; i < 50 && !"Lilian".equals(lily.name); i++) idle();
        assertEquals("Lilian", lily.name);
        for (int i = 0; i < 50 && findText(family.getView(), "Lilian") == null; i++) idle();

        click(family.getView(), "Lilian");
        click(profileTop(main).getView(), RuntimeEnvironment.getApplication().getString(R.string.ui_remove_item));
        // Waits until both the store entry and the row are gone.
        for (int i = 0; i < 50 && (store.child(lily.id) != null || findText(family.getView(), "Lilian") != null); i++) idle();
        assertNull(store.child(lily.id));
        assertNull(findText(family.getView(), "Lilian"));

        find(family.getView(), ActionMenuItemView.class, v -> true).performClick();
        idle();
        form = profileTop(main);
        ((android.widget.Spinner) find(form.getView(), "family_item_type")).setSelection(FamilyItemType.CAT.getType());
        ((TextView) find(form.getView(), "family_item_name")).setText("Kitty");
        idle();
        find(form.getView(), ActionMenuItemView.class, v -> true).performClick();
        for (int i = 0; i < 50 && store.familyOf(me.id).size() < 2; i++) idle();
        // The seeded member stays first, so the cat is read at index 1.
        Store.FamilyMember kitty = store.familyOf(me.id).get(1);
        assertEquals("Kitty", kitty.name);
        assertEquals(100, kitty.type);
        for (int i = 0; i < 50 && findText(family.getView(), "Kitty") == null; i++) idle();
        click(family.getView(), "Kitty");
        click(profileTop(main).getView(), RuntimeEnvironment.getApplication().getString(R.string.ui_remove_item));
        // The cat is removed through the same row menu as the child.
        for (int i = 0; i < 50 && store.familyMember(kitty.id) != null; i++) idle();
        assertNull(store.familyMember(kitty.id));
    }

    /** What the photo picker hands back for one photo: its path. */
    private static void pickPhoto(Fragment screen) throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        Bundle result = new Bundle();
        result.putInt("result_code", Activity.RESULT_OK);
        result.putString("result_extra_path", Uri.fromFile(png).toString());
        screen.getParentFragmentManager().setFragmentResult(
                "REQUEST_CODE_INLINE_PICK_IMAGE" + ((BaseFragment) screen).getCustomTag(), result);
        idle();
    }

    /** The top screen of the Profile tab. */
    private static Fragment profileTop(MainActivity main) {
        // Treats the activity's last fragment as the profile tab's host and the last of its child
        // fragments as the screen on top; either list being empty throws.
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        List<Fragment> screens = tabs.get(tabs.size() - 1).getChildFragmentManager().getFragments();
        return screens.get(screens.size() - 1);
    }

    private MainActivity startMain() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** The user row that shows the text. */
    private static View row(View list, String text) {
        View view = findText(list, text);
        while (find(view, "user_relation_button") == null) view = (View) view.getParent();
        return view;
    }

    /** Settings → pregnancy → choose → weeks and days: the week and day picked in the chooser's dialogs are saved and shown. */
    @Test
    public void aPregnancyWeekChosenInTheSettingsIsSavedAndShown() throws Exception {
        MainActivity main = startMain();
        // The settings screen's prefs_subscription_button opens a popup list.
        SettingsTest.openSettings(main).requireView().findViewById(R.id.prefs_subscription_button).performClick();
        idle();
        // The popup lives in a window of its own, outside the activity's view tree, so the views
        // of all windows are read reflectively from WindowManagerGlobal and the last one is taken
        // as the newest.
        List<View> windows = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        ListView popup = SettingsTest.findList(windows.get(windows.size() - 1));
        // Clicks the item at position 2, which should bring PregnancyChooserScreen on top.
        popup.performItemClick(popup.getChildAt(2), 2, popup.getItemIdAtPosition(2));
        for (int i = 0; i < 50 && !(profileTop(main) instanceof PregnancyChooserScreen); i++) idle();
        // btn_simple opens the UiTarget dialog with the week and day pickers; 20 weeks and 3 days
        // are set there.
        find(profileTop(main).getView(), "btn_simple").performClick();
        View weeks = dialog(main, UiTarget.class);
        ((NumberPicker) find(weeks, "weeks_picker")).setValue(20);
        ((NumberPicker) find(weeks, "days_picker")).setValue(3);
        find(weeks, "btn_confirm").performClick();
        // A FetusesPickerDialog follows the week dialog and is confirmed as it opened.
        find(dialog(main, FetusesPickerDialog.class), "btn_confirm").performClick();
        // The expected label is the for_num_weeks plural picked by 20 and formatted with 20; the
        // settings button should contain it once the choice is saved.
        String shown = RuntimeEnvironment.getApplication().getResources().getQuantityString(R.plurals.for_num_weeks, 20, 20);
        for (int i = 0; i < 50 && !shows(main, "prefs_subscription_button", shown); i++) idle();
        assertEquals(20, me.pregnancyWeek);
        // Both picked values are stored on the user object.
        assertEquals(3, me.pregnancyDay);
        assertTrue(shows(main, "prefs_subscription_button", shown));
    }

    /** Whether the Profile tab's top screen shows the words in the view of that id name. */
    private static boolean shows(MainActivity main, String idName, String words) {
        View root = profileTop(main).getView();
        // root is null while the top screen has no view yet, and find may return null, so callers
        // polling during navigation get false instead of an exception.
        TextView view = root == null ? null : (TextView) find(root, idName);
        return view != null && view.getText().toString().contains(words);
    }

    /** The window of the dialog of that type, once it is the Profile tab's top screen. */
    private static View dialog(MainActivity main, Class<?> type) throws Exception {
        for (int i = 0; i < 50 && !type.isInstance(profileTop(main)); i++) idle();
        // If the top screen never becomes that type within 50 idles, the cast or the dialog lookup
        // fails here.
        return ((DialogFragment) profileTop(main)).getDialog().getWindow().getDecorView();
    }

    /** The follower count of my profile opens my followers; the following count of another's profile opens hers. */
    @Test
    public void profileCountersOpenFollowersAndFollowings() throws Exception {
        Store.User bella = store.createUser("bella" + users + "@example.com", "secret2", "Bella " + users);
        Store.User carl = store.createUser("carl" + users + "@example.com", "secret2", "Carl " + users);
        store.addRelation(bella.id, me.id, Store.FOLLOW);
        // The second user follows the signed-in user and a third user, so the signed-in user's
        // follower count lists her and her following count lists the third.
        store.addRelation(bella.id, carl.id, Store.FOLLOW);
        MainActivity main = startMain();
        openMyCount(main, "stat_two", "Bella " + users);
        assertTrue(profileTop(main) instanceof ProfileEditScreen);
        // stat_two opened a ProfileEditScreen listing the follower.
        assertNotNull(findText(profileTop(main).getView(), "Bella " + users));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("preggie://profile/" + bella.id)));
        idle();
        // After the deep link, profileTop is her profile, whose stat_three opens her followings.
        for (int i = 0; i < 50 && find(profileTop(main).getView(), "stat_three") == null; i++) idle();
        find(profileTop(main).getView(), "stat_three").performClick();
        for (int i = 0; i < 50 && findText(profileTop(main).getView(), "Carl " + users) == null; i++) idle();
        assertTrue(profileTop(main) instanceof ProfileEditScreen);
        // Her following list is also a ProfileEditScreen, showing the third user.
        assertNotNull(findText(profileTop(main).getView(), "Carl " + users));
    }

    /** With no family yet, the add action of my profile's status and family row opens the family list with its add button. */
    @Test
    public void theFamilyListOpensFromMyProfileWithoutAFamily() throws Exception {
        MainActivity main = startMain();
        main.selectTab(MainActivity.MainTab.TAB_PROFILE_INDEX);
        View tab = main.findViewById(android.R.id.content);
        for (int i = 0; i < 50 && find(tab, "horizontal_list_parent") == null; i++) idle();
        View add = find(tab, "horizontal_list_parent");
        // The add target must be shown and laid out with a height above zero, not just present in
        // the tree.
        assertTrue(add.isShown() && add.getHeight() > 0);
        add.performClick();
        for (int i = 0; i < 50 && !(profileTop(main) instanceof FamilyListFragment); i++) idle();
        // The family list opened, with its add action present.
        assertTrue(profileTop(main) instanceof FamilyListFragment);
        assertNotNull(find(profileTop(main).getView(), ActionMenuItemView.class, v -> true));
    }

    /** An unfollow from another's profile drops the follow in the stand-in and in the app's relation cache. */
    @Test
    public void anUnfollowDropsTheFollowFromTheRelationCache() throws Exception {
        Store.User bella = store.createUser("bella" + users + "@example.com", "secret2", "Bella " + users);
        store.addRelation(me.id, bella.id, Store.FOLLOW);
        MainActivity main = startMain();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("preggie://profile/" + bella.id)));
        // Waits for both her name and a cached follow, so the unfollow starts from a cache that
        // holds it.
        for (int i = 0; i < 100 && (findText(top(main).getView(), "Bella " + users) == null || !cachedRelations(bella.id).contains(Store.FOLLOW)); i++) idle();
        find(top(main).getView(), "secondary_button").performClick();
        // Waits until the follow is gone from both the store and the cache.
        for (int i = 0; i < 100 && (store.relatedUsers(me.id, Store.FOLLOW).contains(bella.id) || cachedRelations(bella.id).contains(Store.FOLLOW)); i++) idle();
        assertFalse(store.relatedUsers(me.id, Store.FOLLOW).contains(bella.id));
        assertFalse(cachedRelations(bella.id).contains(Store.FOLLOW));
    }

    /** My following count lists whom I follow, and an unfollow there takes her row away. */
    @Test
    public void myFollowingCountListsMyFollowingsAndAnUnfollowRemovesTheRow() throws Exception {
        Store.User bella = store.createUser("bella" + users + "@example.com", "secret2", "Bella " + users);
        store.addRelation(me.id, bella.id, Store.FOLLOW);
        MainActivity main = startMain();
        openMyCount(main, "stat_three", "Bella " + users);
        View list = profileTop(main).getView();
        // On the following list the row's "button" unfollows, and the row disappears.
        find(row(list, "Bella " + users), "button").performClick();
        for (int i = 0; i < 100 && findText(list, "Bella " + users) != null; i++) idle();
        assertFalse(store.relatedUsers(me.id, Store.FOLLOW).contains(bella.id));
        assertNull(findText(list, "Bella " + users));
    }

    /** Her profile opened from my followers: she is followed there, and back from one of her posts, "Following" unfollows her. */
    @Test
    public void backOnHerProfileFollowingUnfollows() throws Exception {
        Store.User bella = store.createUser("bella" + users + "@example.com", "secret2", "Bella " + users);
        store.addRelation(bella.id, me.id, Store.FOLLOW);
        store.createPost(bella.id, "Hello from Bella", null);
        MainActivity main = startMain();
        openMyCount(main, "stat_two", "Bella " + users);
        click(profileTop(main).getView(), "Bella " + users);
        Fragment profile = profileTop(main);
        for (int i = 0; i < 50 && findText(profile.getView(), "Hello from Bella") == null; i++) idle();
        // On a profile opened from the followers list, secondary_button follows back.
        find(profile.getView(), "secondary_button").performClick();
        for (int i = 0; i < 100 && !store.relatedUsers(me.id, Store.FOLLOW).contains(bella.id); i++) idle();
        // Opens one of her posts and waits until it replaces the profile on top; after Back the
        // profile view is recreated, so the loop waits for its view and button to exist again.
        click(profile.getView(), "Hello from Bella");
        for (int i = 0; i < 50 && profileTop(main) == profile; i++) idle();
        main.getOnBackPressedDispatcher().onBackPressed();
        for (int i = 0; i < 50 && (profile.getView() == null || find(profile.getView(), "secondary_button") == null); i++) idle();
        // The second click on the same button now unfollows.
        find(profile.getView(), "secondary_button").performClick();
        for (int i = 0; i < 100 && store.relatedUsers(me.id, Store.FOLLOW).contains(bella.id); i++) idle();
        assertFalse(store.relatedUsers(me.id, Store.FOLLOW).contains(bella.id));
    }

    /** The relations the app's cache holds for the user (none while she is not cached). */
    private static List<Integer> cachedRelations(String userId) {
        try {
            // Reads the user's cached relations on the io scheduler and blocks for them; any
            // RuntimeException from the lookup gives an empty list instead.
            return TestApp.module().database().cacheDao().getUserByName(userId).subscribeOn(Schedulers.io()).blockingGet().relations;
        } catch (RuntimeException notCached) {
            return List.of();
        }
    }
}
