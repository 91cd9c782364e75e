/*
 * Holds one process-wide Android Context in a static field, and rejects a null one when it is set.
 */
package appcontext;

import android.content.Context;

import java.util.Objects;

public abstract class ContextHolder {
    static Context context;

    public static void setContext(Context context) {
        Objects.requireNonNull(context);
        ContextHolder.context = context;
    }
}
