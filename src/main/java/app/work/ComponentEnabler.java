package app.work;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.Logger;

public abstract class ComponentEnabler {
    private static final String TAG = Logger.tagWithPrefix("PackageManagerHelper");

    private static int getEnabledState(Context context, String str) {
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, str));
    }

    /**
     * State 0 is the manifest default, so the caller's fallback decides; otherwise only 1 counts
     * as enabled, and 2 or any other value counts as disabled.
     */
    private static boolean resolveEnabled(int i, boolean z) {
        if (i == 0) {
            return z;
        }
        return i == 1;
    }

    public static void setComponentEnabled(Context context, Class cls, boolean z) {
        String str = "disabled";
        try {
            // The current state is compared with a manifest default of false, so a component left
            // at default is treated as disabled and enabling it always issues a call.
            if (z == resolveEnabled(getEnabledState(context, cls.getName()), false)) {
                Logger.get().debug(TAG, "Skipping component enablement for " + cls.getName());
                return;
            }
            // Flag 1 asks the package manager not to kill the app when the setting changes.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, cls.getName()), z ? 1 : 2, 1);
            Logger.get().debug(TAG, cls.getName() + " " + (z ? "enabled" : str));
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(cls.getName());
            sb.append("could not be ");
            if (z) {
                str = "enabled";
            }
            sb.append(str);
            Logger.get().error(TAG, sb.toString(), e);
        }
    }
}
