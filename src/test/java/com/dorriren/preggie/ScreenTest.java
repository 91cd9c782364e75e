/*
 * Base for main-screen tests: each subclass gets a backend that is started and stopped around the
 * class, a sign-out after each test, and helpers that search the view tree, type, click and run
 * the main looper. The searches walk the tree depth-first and return the first match. type and
 * click idle the looper after acting, so the app's reactions run before the next step.
 */
package com.dorriren.preggie;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorriren.preggie.ui.activity.main.MainActivity;

import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.backend.Backend;
import stubs.backend.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * A test class that drives the main screen against a stand-in backend of its own: the backend's start and stop,
 * signing out after each test, and the steps that find, type into and click the views.
 */
abstract class ScreenTest {

    static Backend backend;
    static Store store;
    static int users;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend(Backend.DEFAULT_REST_PORT, 0).start();
        store = backend.store();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void signOut() {
        TestApp.signOut();
    }

    /** Types one character at a time, as a keyboard does. */
    static void type(EditText editor, String text) {
        // The caret goes to the end first, so each character lands after the text already there.
        editor.setSelection(editor.length());
        for (char c : text.toCharArray()) {
            editor.getText().append(String.valueOf(c));
            // Idling after every character runs the editor's listeners once per keystroke.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Fragment top(MainActivity main) {
        // The activity's first fragment holds the screens as children, and the last of them is
        // taken as the one on top; an empty list throws.
        List<Fragment> screens = main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
        return screens.get(screens.size() - 1);
    }

    static void click(View root, String text) throws Exception {
        View view = findText(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        // The loop above climbs to the first clickable ancestor; a text that is not shown makes
        // findText return null and the loop fail.
        view.performClick();
        idle();
    }

    /** The view with the id of that name; views with generated ids have no name and are passed over. */
    static View find(View root, String idName) {
        // A resource id has a nonzero package byte in its top eight bits, while
        // View.generateViewId stays below that, so getResourceEntryName is asked only about ids it
        // can name.
        return find(root, View.class, v -> v.getId() > 0 && (v.getId() >>> 24) != 0 && idName.equals(v.getResources().getResourceEntryName(v.getId())));
    }

    static View findText(View root, String text) {
        return find(root, TextView.class, v -> v.isShown() && text.contentEquals(v.getText()));
    }

    static <T extends View> T find(View view, Class<T> type, java.util.function.Predicate<T> test) {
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
    static void idle() throws InterruptedException {
        // Twenty-five rounds of idling with 20 ms sleeps between them, about half a second of real
        // time for answers to arrive.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
