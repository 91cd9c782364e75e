/*
 * Injection entry point that fills a StartActivity's members.
 */
package app.start;

import com.dorriren.preggie.ui.activity.StartActivity;

public interface StartActivityInjector {
    void inject(StartActivity startActivity);
}
