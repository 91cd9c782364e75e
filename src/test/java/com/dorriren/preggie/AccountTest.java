package com.dorriren.preggie;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.dorriren.preggie.ui.activity.StartActivity;
import com.dorriren.preggie.ui.activity.auth.AuthActivity;
import com.dorriren.preggie.ui.activity.main.MainActivity;
import com.dorriren.preggie.widget.TextInputField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import app.hilt3.GdprFragment;
import app.registration.EmailRegistrationFragment;
import login.SignInFragment2;
import obveto.AllowPushFragment;
import signup.SignupFragment;
import stubs.backend.Store;
import ui.pregnancyweek.PregnancyWeekFragment;
import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs from the auth start screen: sign in, sign up, onboarding, password recovery. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = startOnDefaultPort();
        backend.store().createUser("anna@example.com", "secret1", "Anna");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() throws Exception {
        TestApp.withoutBrowser();
        TestApp.awaitDevice(backend);
    }

    @After
    public void signOut() {
        TestApp.signOut();
    }

    @Test
    public void signInWithEmailOpensTheMainTabs() throws Exception {
        AuthActivity auth = launchAuth();
        click(auth, R.id.button_login);
        SignInFragment2 signIn = await(auth, SignInFragment2.class);
        type(signIn, R.id.email_field, "anna@example.com");
        type(signIn, R.id.password_field, "secret1");
        click(auth, R.id.continue_button);
        Intent main = awaitStarted(auth);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(TestApp.module().authDataSource().hasAuthToken());
    }

    @Test
    public void registerWithEmailCreatesTheUserAndOpensTheMainTabs() throws Exception {
        AuthActivity auth = launchAuth();
        click(auth, R.id.button_signup);
        await(auth, SignupFragment.class);
        click(auth, R.id.signup_button_pregnant);
        await(auth, PregnancyWeekFragment.class);
        click(auth, R.id.nextButton);
        EmailRegistrationFragment form = await(auth, EmailRegistrationFragment.class);
        type(form, R.id.name_field, "Maria");
        type(form, R.id.email_field, "maria@example.com");
        type(form, R.id.password_field, "secret2");
        withLocation(auth, 55.75, 37.62);
        click(auth, R.id.submit_button);
        GdprFragment gdpr = awaitLocated(auth, GdprFragment.class, 55.75, 37.62);
        ((CheckBox) gdpr.requireView().findViewById(R.id.cb_agreement)).setChecked(true);
        ((CheckBox) gdpr.requireView().findViewById(R.id.cb_updates)).setChecked(true);
        click(auth, R.id.btn_gdpr_continue);
        waitFor(() -> top(auth) instanceof AllowPushFragment);
        Store.User maria = backend.store().userByLogin("maria@example.com");
        assertEquals("Maria", maria.name);
        assertEquals(1, maria.pregnancyWeek);
        assertTrue(TestApp.module().authDataSource().hasAuthToken());
    }

    // ---------- driving the screens ----------

    /** The app's address names the default port; other runs on this machine may hold it a while. */
    static Backend startOnDefaultPort() throws Exception {
        for (int attempt = 0; ; attempt++) {
            Backend candidate = new Backend(Backend.DEFAULT_REST_PORT, 0);
            try {
                return candidate.start();
            } catch (java.net.BindException busy) {
                candidate.stop();
                if (attempt == 600) throw busy;
                Thread.sleep(1000);
            }
        }
    }

    /** Starts the launcher without a session, then the auth activity it opens. */
    static AuthActivity launchAuth() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        Intent next = shadowOf(start).getNextStartedActivity();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, next).setup().get();
        idle();
        return auth;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work may come back from other threads). */
    static String onScreen = "";

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out, on " + onScreen);
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    static <T extends Fragment> T await(AuthActivity auth, Class<T> type) throws InterruptedException {
        waitFor(() -> type.isInstance(top(auth)));
        return type.cast(top(auth));
    }

    static Fragment top(AuthActivity auth) {
        Fragment top = auth.getSupportFragmentManager().findFragmentById(R.id.fragments_container);
        onScreen = String.valueOf(top);
        return auth.getSupportFragmentManager().findFragmentById(R.id.fragments_container);
    }

    static Intent awaitStarted(AuthActivity auth) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(auth).getNextStartedActivity()) != null);
        return next[0];
    }

    static void click(AuthActivity auth, int id) {
        View view = top(auth).requireView().findViewById(id);
        assertTrue(view.performClick());
        idle();
    }

    /** Location on, with permission, as on a phone where the user allowed it before. */
    static void withLocation(AuthActivity auth, double lat, double lon) {
        shadowOf(auth.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) auth.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Reports the position, as the location provider does, until the screen of the given type opens. */
    static <T extends Fragment> T awaitLocated(AuthActivity auth, Class<T> type, double lat, double lon) throws InterruptedException {
        LocationManager manager = (LocationManager) auth.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        waitFor(() -> {
            shadowOf(manager).simulateLocation(location);
            return type.isInstance(top(auth));
        });
        return type.cast(top(auth));
    }

    static void type(Fragment fragment, int id, String text) {
        ((TextInputField) fragment.requireView().findViewById(id)).setText(text);
        idle();
    }
}
