/*
 * Checks where the launcher sends the user. Without a stored session, StartActivity opens
 * AuthActivity showing the AuthStartFragment. After a successful login it opens MainActivity,
 * whose bottom navigation has one entry per MainTab and shows each tab's fragment when selected.
 * One Backend with one account serves the class, and signing out after every test keeps the
 * sessionless case independent of test order.
 */
package com.dorriren.preggie;

import android.content.Intent;
import android.os.Looper;

import com.dorriren.preggie.ui.activity.StartActivity;
import com.dorriren.preggie.ui.activity.auth.AuthActivity;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.ui.base.MainTabFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import auth.start.AuthStartFragment;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher opens the auth start screen without a session and the main tabs with one. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Backend backend;

    /** Up before the app starts, as the real backend is. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(Backend.DEFAULT_REST_PORT, 0).start();
        backend.store().createUser("anna@example.com", "secret1", "Anna");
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
        // Without this, a session left by the login test would send the fresh-install test to the
        // main tabs instead.
        TestApp.signOut();
    }

    @Test
    public void freshInstallOpensTheAuthStartScreen() {
        // No login happened in this test, so the launcher must find no session.
        Intent next = launch();
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, next).setup().get();
        // Drains posted work so the auth screen's first fragment is in place before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(auth.getSupportFragmentManager().findFragmentById(R.id.fragments_container) instanceof AuthStartFragment);
    }

    @Test
    public void storedSessionOpensTheMainTabs() throws Exception {
        {
            TestApp.awaitDevice(backend);
            // Login must finish before launch, since the launcher chooses its target from the
            // stored session.
            TestApp.await(TestApp.module().userRepository().loginWithCredentials("anna@example.com", "secret1", null))
                    .assertNoErrors();
            Intent next = launch();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            BottomNavigationView tabs = main.findViewById(R.id.main_bottom_navigation);
            // One menu entry per MainTab value, and the home tab must be current on first open.
            assertEquals(MainActivity.MainTab.values().length, tabs.getMenu().size());
            assertEquals(MainActivity.MainTab.TAB_HOME_INDEX, main.getCurrentTab());
            for (MainActivity.MainTab tab : MainActivity.MainTab.values()) {
                // Each tab is selected and the looper drained before its fragment, found by its
                // tab tag, is checked for visibility.
                main.selectTab(tab);
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainTabFragment.getTabTag(tab)).isVisible());
            }
        }
    }

    /** Starts the launcher and returns the activity it opens. */
    private static Intent launch() {
        // setup() runs the activity up to resumed; idling the main looper then lets it start the
        // next activity, whose intent is returned, or null if none was started.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(start).getNextStartedActivity();
    }
}
