/*
 * Helpers for Robolectric tests: they reach the running app's dependency module, put back
 * process-wide state between tests (sign-in session, MQTT connection, stored token) and wait for
 * asynchronous work. Each wait is a polling loop with a 20-second deadline. The loop drains the
 * main looper, so work the app posts there can run, then sleeps or awaits briefly before checking
 * again.
 */
package com.dorriren.preggie;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.datastore.preferences.core.PreferencesKeys;
import androidx.datastore.preferences.core.PreferencesKt;

import app.feed3.DataStoreProvider;

import com.dorriren.preggie.di.AppComponent;
import com.dorriren.preggie.di.AppModule;

import io.reactivex.rxjava3.core.Single;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import io.reactivex.rxjava3.observers.TestObserver;

import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the running app's singletons, and waiting for work that posts to the main thread. */
final class TestApp {

    private TestApp() {
    }

    static AppModule module() {
        // Casts the Robolectric application to PreggieApplication and its generated component to
        // AppComponent. A test run under another application class fails here with a
        // ClassCastException.
        return ((AppComponent) ((PreggieApplication) RuntimeEnvironment.getApplication()).generatedComponent()).module();
    }

    /** As on a phone without Chrome: binding its custom tabs service fails, as it does there. */
    static void withoutBrowser() {
        // With the action declared unbindable, the shadow application makes bindService for that
        // action return false.
        shadowOf(RuntimeEnvironment.getApplication())
                .declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
    }

    /**
     * Ends the session as signing out does. DataStores live as long as the process, and tests
     * share one, so each test leaves it signed out for the next.
     */
    static void signOut() {
        module().authDataSource().logout();
        // The test's app stays behind in the process: it lets go of the broker, as the next test's app connects
        // under the same client id (the device's), and the broker would hand the connection back and forth.
        module().mqttModel().disconnect(true);
        // Running the main looper here lets any tasks that logout and disconnect posted there
        // finish before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * DataStores live as long as the process, while each test class starts a new backend, which knows
     * no token of the invite link service's that an earlier class kept: the app logs in to it anew.
     */
    static void forgetInviteServiceToken() throws InterruptedException {
        // runBlocking holds the test thread until the DataStore edit has been written. Java calls
        // the suspend function edit by passing the continuation through by hand.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> PreferencesKt.edit(
                new DataStoreProvider().getPreggieDataStore(RuntimeEnvironment.getApplication()), (prefs, c) -> {
                    // Only the KEY_AUTH_TOKEN preference is removed; every other stored preference
                    // stays.
                    prefs.remove(PreferencesKeys.stringKey("KEY_AUTH_TOKEN"));
                    return Unit.INSTANCE;
                }, continuation));
    }

    /**
     * The app registers its device with the backend when it starts; waits until the backend knows it,
     * running the main looper meanwhile.
     */
    static void awaitDevice(Backend backend) throws InterruptedException {
        String deviceId = module().deviceServiceApi().getDeviceId();
        long end = System.currentTimeMillis() + 20_000;
        // Stops as soon as the backend's store has the device or after 20 seconds. It does not
        // throw on timeout, so a missing device shows up only in the caller's later assertions.
        while (backend.store().device(deviceId) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits until the activity starts another of the app's activities (not a permission request), and returns its intent. */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent with no component, such as an implicit one, is skipped without idling, and
            // the next queued intent is read at once. The looper runs only when nothing is queued;
            // after 20 seconds the AssertionError below ends the wait.
            if (next != null && next.getComponent() != null) return next;
            if (next == null) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        throw new AssertionError("no activity started");
    }

    /** Subscribes and runs the main looper until the single ends (it may post its work there). */
    static <T> TestObserver<T> await(Single<T> single) throws InterruptedException {
        TestObserver<T> observer = single.test();
        long end = System.currentTimeMillis() + 20_000;
        // Each await gives the single 20 ms to end, and the main looper runs between tries. On
        // timeout the observer is returned still unterminated, so the caller's assertions report
        // it.
        while (!observer.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return observer;
    }
}
