/*
 * Holds process-wide static state: the app context, a cache directory path, a data version, debug
 * and init flags, and a config manager built on first use. init stores the context and path.
 * getCachePath reads that context only when no path was given, so init must run first for the
 * fallback to work.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.component.tU.Ry.jOT;

import java.io.File;
import java.util.concurrent.TimeUnit;

public abstract class GlobalConfig {
    private static Context appContext;
    private static String cachePath;
    private static boolean initialized;

    /**
     * Starts at 1 until setDataVersion replaces it.
     */
    private static int dataVersion = 1;

    private static jOT configManager;
    public static boolean debugMode;

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static int getDataVersion() {
        return dataVersion;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static jOT getConfigManager() {
        if (configManager == null) {
            // Built only while the field is null, with the name "v_config" and three builder calls
            // that each get 10 * 1000 ms (10 seconds). A manager passed to setConfigManager
            // beforehand takes the place of this default.
            configManager = new jOT.Ry("v_config")
                    .Ry(10 * 1000, TimeUnit.MILLISECONDS).tU(10 * 1000, TimeUnit.MILLISECONDS)
                    .zJ(10 * 1000, TimeUnit.MILLISECONDS).Ry();
        }
        return configManager;
    }

    public static void setDataVersion(int dataVersion) {
        GlobalConfig.dataVersion = dataVersion;
    }

    public static void init(Context context, String path) {
        appContext = context;
        cachePath = path;
    }

    public static void setConfigManager(jOT configManager) {
        GlobalConfig.configManager = configManager;
    }

    public static String getCachePath() {
        // A non-empty path, from init or an earlier call, is returned as is. A null or empty one
        // falls back to <filesDir>/ttad_dir, which is created if missing and cached in the field.
        // Any Throwable, such as a null context before init, is swallowed, and the old value is
        // returned, possibly null.
        if (TextUtils.isEmpty(cachePath)) {
            try {
                File dir = new File(getAppContext().getFilesDir(), "ttad_dir");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                cachePath = dir.getAbsolutePath();
            } catch (Throwable ignored) {
            }
        }

        return cachePath;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        GlobalConfig.initialized = initialized;
    }
}
