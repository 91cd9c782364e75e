package com.dorriren.preggie;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorriren.preggie.ui.activity.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Backend;
import stubs.backend.Store;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Profiles, profile editing, family and relations, from the main screen against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static Backend backend;
    private static Store store;
    private static int users;

    private Store.User me;
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(Backend.DEFAULT_REST_PORT, 0).start();
        store = backend.store();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Each test runs as a user of its own, signed in as the app signs in. */
    @Before
    public void signIn() throws Exception {
        TestApp.withoutBrowser();
        TestApp.awaitDevice(backend);
        String email = "mom" + ++users + "@example.com";
        me = store.createUser(email, "secret1", "Mom " + users);
        TestApp.await(TestApp.module().userRepository().loginWithCredentials(email, "secret1", null)).assertNoErrors();
    }

    @After
    public void signOut() {
        TestApp.signOut();
    }

    @Test
    public void myProfileTabShowsTheProfileAndItsPosts() throws Exception {
        store.createPost(me.id, "My first post", null);
        MainActivity main = startMain();
        main.selectTab(MainActivity.MainTab.TAB_PROFILE_INDEX);
        idle();
        View tab = main.findViewById(android.R.id.content);
        assertNotNull(findText(tab, "Mom " + users));
        assertNotNull(findText(tab, "My first post"));
    }

    private MainActivity startMain() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void dump(View v) {
        List<String> texts = new ArrayList<>();
        collect(v, texts);
        System.out.println("TEXTS: " + texts);
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) texts.add((v.isShown() ? "" : "~") + v.getResources().getResourceEntryName(v.getId() > 0 ? v.getId() : android.R.id.text1) + "=" + ((TextView) v).getText());
        if (v instanceof androidx.recyclerview.widget.RecyclerView) texts.add("RV " + ((androidx.recyclerview.widget.RecyclerView) v).getAdapter() + " h=" + v.getHeight() + " n=" + (((androidx.recyclerview.widget.RecyclerView) v).getAdapter() == null ? -1 : ((androidx.recyclerview.widget.RecyclerView) v).getAdapter().getItemCount()));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }

    private static View findText(View root, String text) {
        return find(root, TextView.class, v -> v.isShown() && text.contentEquals(v.getText()));
    }

    private static <T extends View> T find(View view, Class<T> type, java.util.function.Predicate<T> test) {
        if (type.isInstance(view) && test.test(type.cast(view))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper for a while, as network answers come back on it. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
