/*
 * Exercises the features reached from the profile tab's settings, end to end against a Backend
 * started once for the class. Each test creates its own user with a distinct email, signs in
 * through the app's repository, builds MainActivity and opens settings through the profile
 * toolbar. It then checks either the views or the backend's Store. Waiting is done by polling:
 * loops run the main looper and sleep until the Store or the views show the expected state, within
 * 20 seconds, while @After signs out. The static helpers hold all navigation and view lookup;
 * several are reached by resource entry name rather than an R.id constant.
 */
package com.dorriren.preggie;

import android.app.Dialog;
import android.app.LocaleManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorriren.preggie.data.model.post.BasePost;
import com.dorriren.preggie.ui.activity.StartActivity;
import com.dorriren.preggie.ui.activity.auth.AuthActivity;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.feed.FeedFragment;
import com.dorriren.preggie.ui.profile_new.my.ProfileNewMyFragment;
import com.dorriren.preggie.util.Preferences;
import com.dorriren.preggie.widget.TextInputField;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.List;
import java.util.Locale;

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
import org.robolectric.util.ReflectionHelpers;

import account.delete.DeleteAccountFragment;
import app.debug.PushTokenFragment;
import app.compose.PostComposeFragment;
import app.hilt2.SettingsLocaleFragment;
import app.languages.LanguageSearchFragment;
import app.languages.LanguagesFragment;
import app.review.ReviewFragment;
import app.settings.SettingsFragment;
import app.settings.ui.ThemeSettingsFragment;
import app.userlist.ProfileEditScreen;
import auth.start.AuthStartFragment;
import complain.view.ComplainFragment;
import feed.adapters.FeedDelegateAdapter;
import login.SignInFragment2;
import menu.MenuFragment;
import stubs.backend.Backend;
import stubs.backend.Store;
import ui.complain.adapter.ComplainButtonViewHolder;
import webpage.ErrorDialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, theme, languages, complaints, review, deleting the account and logging out, from the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Store is read through backend.store() at each use, never cached.
     */
    private static Backend backend;

    /** Up before the app starts, as the real backend is. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(Backend.DEFAULT_REST_PORT, 0).start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void noBrowser() {
        // Runs before every test, before any activity of the test starts.
        TestApp.withoutBrowser();
    }

    @After
    public void signOut() {
        TestApp.signOut();
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheAuthScreen() throws Exception {
        MainActivity main = signInAndOpenMain("lena@example.com");
        SettingsFragment settings = openSettings(main);
        // The settings row prefs_notification_button shows the signed-in user's email.
        assertTrue(text(settings, R.id.prefs_notification_button).contains("lena@example.com"));

        // The profile_title row logs out: the next started activity is AuthActivity, main finishes
        // and no auth token is left.
        settings.requireView().findViewById(R.id.profile_title).performClick();
        Intent next = TestApp.awaitStarted(main);
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(!TestApp.module().authDataSource().hasAuthToken());
    }

    @Test
    public void pregnancyMenuOfTheSettingsUpdatesTheProfile() throws Exception {
        MainActivity main = signInAndOpenMain("sveta@example.com");
        SettingsFragment settings = openSettings(main);
        // The prefs_subscription_button row opens a popup list of pregnancy states.
        settings.requireView().findViewById(R.id.prefs_subscription_button).performClick();
        idle();
        // The popup's list, in the last window shown: its second row is "none".
        List<View> windows = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews");
        // WindowManagerGlobal's mViews, reached by reflection, holds the root view of each window
        // added. The last one is taken as the popup just shown.
        ListView popup = findList(windows.get(windows.size() - 1));
        // performItemClick with row 1's view, position and id is the same call a tap on that row
        // makes.
        popup.performItemClick(popup.getChildAt(1), 1, popup.getItemIdAtPosition(1));
        // The Store user is polled in place until its pregnancyWeek matches, giving the update up
        // to 20 seconds to reach the backend.
        Store.User user = backend.store().userByLogin("sveta@example.com");
        long end = System.currentTimeMillis() + 20_000;
        while (user.pregnancyWeek != -2 && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(-2, user.pregnancyWeek);
    }

    @Test
    public void darkThemeIsStoredAppliedAndNamedInTheSettings() throws Exception {
        MainActivity main = signInAndOpenMain("tanya@example.com");
        SettingsFragment settings = openSettings(main);
        // The prefs_security_button row opens the theme screen.
        settings.requireView().findViewById(R.id.prefs_security_button).performClick();
        ThemeSettingsFragment theme = awaitFragment(main, ThemeSettingsFragment.class);
        SwitchMaterial followSystem = theme.requireView().findViewById(R.id.follow_system_switch);
        View darkRow = theme.requireView().findViewById(R.id.dark_mode_container);
        // Following the system, the screen still shows its switch.
        assertEquals(View.VISIBLE, theme.requireView().findViewById(R.id.follow_system_theme_container).getVisibility());
        // Not following the system shows the dark-mode row and stores LIGHT; following it again hides the row and stores DEFAULT.
        followSystem.setChecked(false);
        assertEquals(View.VISIBLE, darkRow.getVisibility());
        assertEquals(Preferences.LIGHT, TestApp.module().settings.themeSettings().getPrefs());
        followSystem.setChecked(true);
        assertEquals(View.GONE, darkRow.getVisibility());
        assertEquals(Preferences.DEFAULT, TestApp.module().settings.themeSettings().getPrefs());
        followSystem.setChecked(false);
        ((SwitchMaterial) theme.requireView().findViewById(R.id.dark_mode_switch)).setChecked(true);
        // Turning the dark switch on sets the default night mode to MODE_NIGHT_YES and stores
        // DARK.
        idle();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(Preferences.DARK, TestApp.module().settings.themeSettings().getPrefs());

        // A second user on a fresh main screen sees the dark theme named on the same row, so the
        // stored choice outlives a change of user.
        settings = openSettings(signInAndOpenMain("tanya2@example.com"));
        assertTrue(text(settings, R.id.prefs_security_button).contains(settings.getString(R.string.theme_dark)));
        // Resets the stored theme so tests after this one do not start dark.
        TestApp.module().settings.themeSettings().setPrefs(Preferences.DEFAULT);
    }

    @Test
    public void chosenAppLanguageIsApplied() throws Exception {
        MainActivity main = signInAndOpenMain("olga@example.com");
        SettingsFragment settings = openSettings(main);
        // The prefs_notifications_button row opens the app-language screen.
        settings.requireView().findViewById(R.id.prefs_notifications_button).performClick();
        SettingsLocaleFragment locale = awaitFragment(main, SettingsLocaleFragment.class);
        ((SwitchMaterial) locale.requireView().findViewById(R.id.switch_system_locale)).setChecked(false);
        idle();
        ((RadioButton) locale.requireView().findViewById(R.id.radio_locale_ru)).setChecked(true);
        idle();
        LocaleManager locales = main.getSystemService(LocaleManager.class);
        // Turning off the system locale and picking the ru button sets the app's locales through
        // LocaleManager, with ru first.
        assertEquals("ru", locales.getApplicationLocales().get(0).getLanguage());

        ((SwitchMaterial) locale.requireView().findViewById(R.id.switch_system_locale)).setChecked(true);
        idle();
        // Following the system again clears the app's locale list.
        assertTrue(locales.getApplicationLocales().isEmpty());
    }

    @Test
    public void addedLanguageIsSavedToTheProfile() throws Exception {
        MainActivity main = signInAndOpenMain("anya@example.com");
        openSettings(main).requireView().findViewById(R.id.language).performClick();
        LanguagesFragment languages = awaitFragment(main, LanguagesFragment.class);
        // The list loads behind a progress dialog; back before it lands closes the screen unsaved.
        for (long end = System.currentTimeMillis() + 20_000; ShadowDialog.getLatestDialog().isShowing() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
        // An empty list is never sent: back only says that one language is needed.
        main.getOnBackPressedDispatcher().onBackPressed();
        // The back press above does not close the screen; it raises a dialog whose message is
        // languages_no_languages_text.
        idle();
        assertEquals(main.getString(R.string.languages_no_languages_text), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        Thread.sleep(1100);
        MaterialToolbar toolbar = languages.requireView().findViewById(R.id.toolbar);
        ((MenuBuilder) toolbar.getMenu()).performItemAction(toolbar.getMenu().getItem(0), 0);
        LanguageSearchFragment search = awaitFragment(main, LanguageSearchFragment.class);
        RecyclerView list = search.requireView().findViewById(R.id.recycler_view);
        View row = list.getChildAt(0);
        // The first row's shown name is kept to compare with what the backend saves.
        String name = String.valueOf(((TextView) row.findViewById(R.id.l_language_name)).getText());
        row.performClick();
        idle();
        RecyclerView chosen = awaitFragment(main, LanguagesFragment.class).requireView().findViewById(R.id.recycler_view);
        // Back on the languages screen, its list holds the one language chosen.
        assertEquals(1, chosen.getAdapter().getItemCount());

        main.getOnBackPressedDispatcher().onBackPressed();
        // The Store's list for the user is fetched once and polled until the back press saves to
        // it.
        List<String> saved = backend.store().userByLogin("anya@example.com").locale;
        long end = System.currentTimeMillis() + 20_000;
        while (saved.isEmpty() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(1, saved.size());
        // The saved code turned back into a name in the default locale must equal the row's text;
        // for example, a saved "de" gives "German" under an English default.
        assertEquals(name, new Locale(saved.get(0)).getDisplayName());
    }

    @Test
    public void complaintAboutAPostReachesTheBackend() throws Exception {
        Store.User author = backend.store().createUser("kira@example.com", "secret1", "Kira");
        Store.Post post = backend.store().createPost(author.id, "Pills that work, write me", null);
        MainActivity main = signInAndOpenMain("mila@example.com");
        // Complaints pile up across tests in the shared Store, so counting starts from the size
        // before this one. The new complaint is then at index before.
        int before = backend.store().complaints().size();
        RecyclerView list = openComplaint(main, post.id);
        // Rows: the post, the header, then the reasons; the first one (spam) is sent at once.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        awaitComplaints(before + 1);
        // A whole Complaint record is compared: kind "post", the post's id, the reporter's id,
        // reason "spam" and no text.
        assertEquals(new Store.Complaint("post", post.id, backend.store().userByLogin("mila@example.com").id,
                "spam", null), backend.store().complaints().get(before));
    }

    @Test
    public void complaintReasonsEitherAskForATextOrJustCloseTheScreen() throws Exception {
        Store.User author = backend.store().createUser("zoya@example.com", "secret1", "Zoya");
        Store.Post post = backend.store().createPost(author.id, "Visit my shop", null);
        Store.Post other = backend.store().createPost(author.id, "Anyone from Brno?", null);
        MainActivity main = signInAndOpenMain("lida@example.com");
        int before = backend.store().complaints().size();
        RecyclerView list = openComplaint(main, post.id);
        // The last row is a reason that asks for a text, so choosing it sends nothing yet.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        idle();
        // Rows now: the post, the chosen reason, its text field and the send button.
        ((EditText) list.findViewHolderForAdapterPosition(2).itemView).setText("Links to a shop in every post");
        ((ComplainButtonViewHolder) list.findViewHolderForAdapterPosition(3)).button.performClick();
        awaitComplaints(before + 1);
        // The complaint carries the typed text as its description.
        assertEquals("Links to a shop in every post", backend.store().complaints().get(before).description());

        // The "question" reason neither sends nor asks: the screen closes and nothing more is sent.
        openComplaint(main, other.id).findViewHolderForAdapterPosition(4).itemView.performClick();
        idle();
        // find() returns null once the complaint screen is no longer added.
        assertNull(find(main.getSupportFragmentManager(), ComplainFragment.class));
        assertEquals(before + 1, backend.store().complaints().size());
    }

    @Test
    public void appearanceRowOpensItsPageInTheWebView() throws Exception {
        MainActivity main = signInAndOpenMain("vera@example.com");
        // The preggie_id_title row opens the ErrorDialogs fragment, whose WebView loads the page
        // named by the string appearance_details.
        openSettings(main).requireView().findViewById(R.id.preggie_id_title).performClick();
        ErrorDialogs page = awaitFragment(main, ErrorDialogs.class);
        WebView web = page.requireView().findViewById(R.id.webview);
        assertEquals(main.getString(R.string.appearance_details), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pushTokenScreenShowsTheDeviceTheBackendKnows() throws Exception {
        MainActivity main = signInAndOpenMain("inna@example.com");
        // The prefs_bot_support_button row opens the push-token screen.
        openSettings(main).requireView().findViewById(R.id.prefs_bot_support_button).performClick();
        PushTokenFragment screen = awaitFragment(main, PushTokenFragment.class);
        String deviceId = TestApp.module().deviceServiceApi().getDeviceId();
        TextView token = screen.requireView().findViewById(R.id.tokenTextView);
        long end = System.currentTimeMillis() + 20_000;
        // The token view fills in after a call; the loop waits up to 20 seconds for it to equal
        // the device id the app's device service reports.
        while (!deviceId.equals(String.valueOf(token.getText())) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(deviceId, String.valueOf(token.getText()));
    }

    @Test
    public void likingTheAppLeadsToTheStore() throws Exception {
        MainActivity main = signInAndOpenMain("nina@example.com");
        openSettings(main).requireView().findViewById(R.id.rate_button).performClick();
        ReviewFragment review = awaitFragment(main, ReviewFragment.class);
        // The first like shows rateCancelView; only the second like starts the store intent.
        review.requireView().findViewById(R.id.rateLikeButton).performClick();
        idle();
        assertEquals(View.VISIBLE, review.requireView().findViewById(R.id.rateCancelView).getVisibility());
        review.requireView().findViewById(R.id.rateLikeButton).performClick();
        idle();
        Intent store = shadowOf(main).getNextStartedActivity();
        while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) store = shadowOf(main).getNextStartedActivity();
        // The store link uses the "market" scheme.
        assertEquals("market", store.getData().getScheme());
    }

    @Test
    public void deletingTheAccountRemovesItAndOpensTheAuthScreen() throws Exception {
        MainActivity main = signInAndOpenMain("dina@example.com");
        DeleteAccountFragment delete = openDeleteAccount(main);
        fillDeleteForm(delete, "I do not need it any more", "secret1", true);
        delete.requireView().findViewById(R.id.button_delete).performClick();
        // After the delete, the app starts AuthActivity and the backend no longer holds the login.
        Intent next = TestApp.awaitStarted(main);
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertNull(backend.store().userByLogin("dina@example.com"));
    }

    @Test
    public void deleteNeedsAReasonAPasswordAndTheBoxAndAWrongPasswordIsRefused() throws Exception {
        MainActivity main = signInAndOpenMain("rita@example.com");
        DeleteAccountFragment delete = openDeleteAccount(main);
        View button = delete.requireView().findViewById(R.id.button_delete);
        fillDeleteForm(delete, "", "secret1", true);
        // Each case leaves exactly one condition unmet, and the button stays disabled.
        assertFalse("empty reason", button.isEnabled());
        fillDeleteForm(delete, "too short", "secret1", true);
        // "too short" is 9 characters, so it is refused, while the 25-character reason used
        // elsewhere passes.
        assertFalse("reason under 10 letters", button.isEnabled());
        fillDeleteForm(delete, "I do not need it any more", "", true);
        assertFalse("empty password", button.isEnabled());
        fillDeleteForm(delete, "I do not need it any more", "secret1", false);
        assertFalse("box not ticked", button.isEnabled());

        // A wrong password still enables the button, so the password is checked only after
        // sending.
        fillDeleteForm(delete, "I do not need it any more", "wrong99", true);
        assertTrue(button.isEnabled());
        button.performClick();
        String expected = main.getString(R.string.profile_remove_fail);
        long end = System.currentTimeMillis() + 20_000;
        // Polls until the latest dialog shows profile_remove_fail; the user stays in the Store.
        while (!expected.equals(dialogMessage()) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(expected, dialogMessage());
        assertNotNull(backend.store().userByLogin("rita@example.com"));
    }

    @Test
    public void theBlockListOpensFromTheSettingsByItsWordAndUnblocks() throws Exception {
        MainActivity main = signInAndOpenMain("alla@example.com");
        Store.User alla = backend.store().userByLogin("alla@example.com");
        Store.User carl = backend.store().createUser("carl@example.com", "secret1", "Carl");
        // The block is added on the backend after sign-in; the list shows it because the screen
        // loads from the backend when opened.
        backend.store().addRelation(alla.id, carl.id, Store.BLACKLIST);
        clickText(openSettings(main).requireView(), main.getString(R.string.relations_blocklist_title));
        View list = awaitFragment(main, ProfileEditScreen.class).requireView();
        AccountTest.waitFor(() -> ScreenTest.findText(list, "Carl") != null);
        View row = ScreenTest.findText(list, "Carl");
        while (findById(row, "user_optional_button") == null) row = (View) row.getParent();
        findById(row, "user_optional_button").performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        AccountTest.waitFor(() -> ScreenTest.findText(list, "Carl") == null);
        assertFalse(backend.store().relatedUsers(alla.id, Store.BLACKLIST).contains(carl.id));
    }

    // ---------- helpers ----------

    /** Makes the user, signs in through the app's repository and starts the main tabs. */
    static MainActivity signInAndOpenMain(String email) throws Exception {
        // Every user gets the password secret1 and the display name "Lena". Each email is created
        // only once across the tests.
        backend.store().createUser(email, "secret1", "Lena");
        TestApp.awaitDevice(backend);
        TestApp.await(TestApp.module().userRepository().loginWithCredentials(email, "secret1", null)).assertNoErrors();
        // MainActivity is built directly, not through StartActivity, once the session exists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The profile tab's second toolbar button opens the settings, as a tap does. */
    static SettingsFragment openSettings(MainActivity main) throws Exception {
        main.selectTab(MainActivity.MainTab.TAB_PROFILE_INDEX);
        idle();
        ProfileNewMyFragment profile = find(main.getSupportFragmentManager(), ProfileNewMyFragment.class);
        MaterialToolbar toolbar = profile.requireView().findViewById(R.id.toolbar);
        ((MenuBuilder) toolbar.getMenu()).performItemAction(toolbar.getMenu().getItem(1), 0);
        return awaitFragment(main, SettingsFragment.class);
    }

    /** Waits, running the main looper, until a visible fragment of the type is on screen. */
    static <T extends Fragment> T awaitFragment(MainActivity main, Class<T> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        T found;
        // A match only counts once it has a view. After 20 seconds an AssertionError names the
        // type that did not open.
        while ((found = find(main.getSupportFragmentManager(), type)) == null || found.getView() == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError(type.getSimpleName() + " did not open");
            idle();
            Thread.sleep(20);
        }
        // One more looper run after the fragment appears lets its first posted work finish before
        // the caller reads views.
        idle();
        return found;
    }

    /** The post's menu in the home feed, and its "Report" item. */
    static RecyclerView openComplaint(MainActivity main, String postId) throws Exception {
        FeedFragment feed = awaitFragment(main, FeedFragment.class);
        RecyclerView posts = feed.requireView().findViewById(R.id.rv_list);
        View menu = null;
        long end = System.currentTimeMillis() + 20_000;
        while (menu == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
            // Rows load over time, so each round re-reads the adapter, scrolls to the post's
            // position and asks the layout manager for its row; the row is null until laid out.
            FeedDelegateAdapter adapter = (FeedDelegateAdapter) posts.getAdapter();
            for (int i = 0; i < adapter.getItemCount() && menu == null; i++) {
                Object item = adapter.getItem(i);
                if (item instanceof BasePost && postId.equals(((BasePost) item).id)) {
                    posts.scrollToPosition(i);
                    idle();
                    View row = posts.getLayoutManager().findViewByPosition(i);
                    // The menu button is found by its entry name, header_menu.
                    menu = row == null ? null : findById(row, "header_menu");
                }
            }
        }
        menu.performClick();
        idle();
        // The post menu is a MenuFragment; its item labelled post_menu_complain opens the
        // complaint screen.
        clickText(awaitFragment(main, MenuFragment.class).requireView(), main.getString(R.string.post_menu_complain));
        RecyclerView list = awaitFragment(main, ComplainFragment.class).requireView().findViewById(R.id.mRecyclerView);
        // The list is measured and laid out at 480 by 4000 pixels so that every row gets a view
        // holder. findViewHolderForAdapterPosition returns null for rows not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static View findById(View root, String idName) {
        // A view id above 0 skips views without an id, whose id is View.NO_ID, -1. The first match
        // depth-first is returned.
        if (root.getId() > 0 && idName.equals(root.getResources().getResourceEntryName(root.getId()))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findById(((ViewGroup) root).getChildAt(i), idName);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void clickText(View root, String text) {
        // The whole text must match. The nearest clickable ancestor is clicked.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            View view = root;
            while (!view.isClickable()) view = (View) view.getParent();
            view.performClick();
            idle();
            return;
        }
        if (root instanceof ViewGroup) {
            // Recursion goes on over the remaining siblings after a click, so every matching text
            // in the tree is clicked, not only the first.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    static void awaitComplaints(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        // Polls the Store until it holds at least count complaints, then requires exactly count.
        while (backend.store().complaints().size() < count && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(count, backend.store().complaints().size());
    }

    /** The settings row that opens the delete-account screen. */
    static DeleteAccountFragment openDeleteAccount(MainActivity main) throws Exception {
        // The my_preferences_title row opens the delete-account screen.
        openSettings(main).requireView().findViewById(R.id.my_preferences_title).performClick();
        return awaitFragment(main, DeleteAccountFragment.class);
    }

    static void fillDeleteForm(DeleteAccountFragment delete, String reason, String password, boolean ticked) {
        View root = delete.requireView();
        ((EditText) root.findViewById(R.id.edittext_password)).setText(reason);
        ((TextInputField) root.findViewById(R.id.edittext_code)).setText(password);
        ((CheckBox) root.findViewById(R.id.checkbox_delete)).setChecked(ticked);
        idle();
    }

    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            // Returns the first added match, searching each added fragment's children before
            // moving to its next sibling.
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            // Fragments not added are neither returned nor searched inside.
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    static ListView findList(View view) {
        // The first ListView depth-first, the view itself included.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) return list;
            }
        }
        return null;
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog, or when the dialog has no standard android.R.id.message
        // view.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : String.valueOf(message.getText());
    }

    static String text(Fragment fragment, int id) {
        // The view is cast to MaterialButton, so an id of any other view type throws.
        View v = fragment.requireView().findViewById(id);
        return String.valueOf(((MaterialButton) v).getText());
    }

    static void idle() {
        // Runs only the tasks queued on the main looper; work on other threads is waited for by
        // the callers' sleep loops.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contactUsSendsTheFeedbackAndSaysWhereTheAnswerGoes() throws Exception {
        MainActivity main = signInAndOpenMain("olya@example.com");
        // The prefs_language_button row opens the compose screen used for feedback.
        openSettings(main).requireView().findViewById(R.id.prefs_language_button).performClick();
        PostComposeFragment compose = awaitFragment(main, PostComposeFragment.class);
        ((EditText) compose.requireView().findViewById(R.id.editText)).setText("The feed does not refresh");
        idle();
        // The first shown action item inside the compose screen sends the text.
        ScreenTest.find(compose.requireView(), ActionMenuItemView.class, View::isShown).performClick();
        // The confirmation dialog's message is feedback_sent_message filled with the user's email.
        AccountTest.waitFor(() -> main.getString(R.string.feedback_sent_message, "olya@example.com").equals(dialogMessage()));
        // The first feedback in the Store is read, since this is the only test here that sends
        // feedback.
        Store.Feedback sent = backend.store().feedback().get(0);
        assertEquals("The feed does not refresh", sent.text());
        assertEquals(backend.store().userByLogin("olya@example.com").id, sent.fromUserId());
    }

    @Test
    public void logoutBringsBackTheAuthStartScreenNotTheOneLeftThere() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With no session, StartActivity starts AuthActivity; the login button leads to
        // SignInFragment2.
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        AccountTest.click(auth.get(), R.id.button_login);
        AccountTest.await(auth.get(), SignInFragment2.class);
        // Signed in elsewhere (as through a reset link), the auth screens stay behind the main screen until the logout.
        MainActivity main = signInAndOpenMain("ksenia@example.com");
        openSettings(main).requireView().findViewById(R.id.profile_title).performClick();
        // The logout's started intent is handed to the existing AuthActivity through newIntent. It
        // shows AuthStartFragment with an empty back stack, so the sign-in screen left there is
        // gone.
        auth.newIntent(TestApp.awaitStarted(main));
        AccountTest.await(auth.get(), AuthStartFragment.class);
        assertEquals(0, auth.get().getSupportFragmentManager().getBackStackEntryCount());
    }
}
