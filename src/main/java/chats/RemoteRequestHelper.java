/*
 * Single-method contract; calling it sets MainActivity's injected members.
 */
package chats;

import com.dorriren.preggie.ui.activity.main.MainActivity;

/**
 * Injects MainActivity; the activity graph implements it.
 */
public interface RemoteRequestHelper {
    void injectMainActivity(MainActivity mainActivity);
}
