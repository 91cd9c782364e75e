/*
 * Turns one Android component on or off through the package manager, writing only when its
 * effective state differs from the request. getEnabledState reads the current setting,
 * resolveEnabled reduces it to a boolean, and a mismatch leads to setComponentEnabledSetting with
 * DONT_KILL_APP so the running process is not killed by the change. Failures are logged, not
 * thrown.
 */
package app.work;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.work.Logger;

public abstract class ComponentEnabler {
    private static final String TAG = Logger.tagWithPrefix("PackageManagerHelper");

    private static int getEnabledState(Context context, String className) {
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, className));
    }

    /**
     * A component never explicitly set reports the default state and takes the caller's fallback;
     * any other state counts as enabled only when it is exactly ENABLED.
     */
    private static boolean resolveEnabled(int state, boolean defaultEnabled) {
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            return defaultEnabled;
        }
        return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    public static void setComponentEnabled(Context context, Class cls, boolean enabled) {
        String stateName = "disabled";
        try {
            // With the fallback false, a component left at its manifest default is treated as off,
            // so a request to enable it always writes the setting.
            if (enabled == resolveEnabled(getEnabledState(context, cls.getName()), false)) {
                Logger.get().debug(TAG, "Skipping component enablement for " + cls.getName());
                return;
            }
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, cls.getName()), enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            Logger.get().debug(TAG, cls.getName() + " " + (enabled ? "enabled" : stateName));
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append(cls.getName());
            sb.append("could not be ");
            if (enabled) {
                stateName = "enabled";
            }
            sb.append(stateName);
            Logger.get().error(TAG, sb.toString(), e);
        }
    }
}
