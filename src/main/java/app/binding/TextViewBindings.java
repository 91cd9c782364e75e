package app.binding;

import android.widget.TextView;

public abstract class TextViewBindings {
    /**
     * Delegates to M2.b_2.a for the given view.
     */
    public static final J2.a_2 forView(TextView view) {
        return M2.b_2.a(view);
    }

}
