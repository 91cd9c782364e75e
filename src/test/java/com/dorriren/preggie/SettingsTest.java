package com.dorriren.preggie;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorriren.preggie.ui.activity.auth.AuthActivity;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.profile_new.my.ProfileNewMyFragment;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.settings.SettingsFragment;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, theme, languages, complaints, review, deleting the account and logging out, from the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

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
        assertTrue(text(settings, R.id.prefs_notification_button).contains("lena@example.com"));

        settings.requireView().findViewById(R.id.profile_title).performClick();
        Intent next = await(main);
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(!TestApp.module().authDataSource().hasAuthToken());
    }

    // ---------- helpers ----------

    /** Makes the user, signs in through the app's repository and starts the main tabs. */
    static MainActivity signInAndOpenMain(String email) throws Exception {
        backend.store().createUser(email, "secret1", "Lena");
        TestApp.awaitDevice(backend);
        TestApp.await(TestApp.module().userRepository().loginWithCredentials(email, "secret1", null)).assertNoErrors();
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
        while ((found = find(main.getSupportFragmentManager(), type)) == null || found.getView() == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError(type.getSimpleName() + " did not open");
            idle();
            Thread.sleep(20);
        }
        idle();
        return found;
    }

    /** Waits until the activity starts another of the app's activities (not a permission request), and returns its intent. */
    static Intent await(MainActivity main) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
            if (next == null) {
                idle();
                Thread.sleep(20);
            }
        }
        throw new AssertionError("no activity started");
    }

    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    static String text(Fragment fragment, int id) {
        View v = fragment.requireView().findViewById(id);
        return String.valueOf(((MaterialButton) v).getText());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
