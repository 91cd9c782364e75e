/*
 * Launches StartActivity under Robolectric with a local Backend running and follows each activity
 * it starts in turn. It stops at the first one that starts nothing further and prints that
 * screen's visible text. Every activity is fully set up and the main looper drained before its
 * started intent is read, because posted work may decide which activity comes next.
 */
package com.dorriren.preggie;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorriren.preggie.ui.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher tap would, with the stand-in backend running, and prints what the
 * first screen shows. Not a test: the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        // Try-with-resources closes the backend even if an activity fails to start.
        try (Backend backend = new Backend(Backend.DEFAULT_REST_PORT, 0).start()) {
            TestApp.withoutBrowser();
            Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            // Each built activity replaces the previous one, so the loop ends on the first
            // activity that starts no other.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = Robolectric.buildActivity(type, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("=== " + activity.getClass().getSimpleName() + " shows:");
            print(activity.getWindow().getDecorView());
        }
    }

    /**
     * Walks the view tree depth-first and prints each non-blank TextView text, indented; a hidden
     * view cuts off its whole subtree.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
