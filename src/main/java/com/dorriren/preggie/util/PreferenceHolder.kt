/*
 * Keeps the user's theme choice in a private preferences file and applies it through AppCompat.
 * The preferences instance and the saved mode are each loaded lazily once and cached in volatile
 * fields using double-checked locking. setThemeMode updates the cache, persists the int value and
 * sets the default night mode.
 */
package com.dorriren.preggie.util

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import com.dorriren.preggie.data.AppLogger

interface PreferenceHolder {

    companion object ThemeHelperImpl {

        @Volatile
        private var cachedPrefs: SharedPreferences? = null

        @Volatile
        private var cachedMode: Preferences? = null

        @Volatile
        private var modeLoaded = false

        private val prefsLock = Any()
        private val modeLock = Any()

        private fun getPrefs(context: Context): SharedPreferences {
            var prefs = cachedPrefs
            if (prefs == null) {
                // Re-reads the field inside the lock, so two threads that both passed the first
                // null check open the preferences only once.
                synchronized(prefsLock) {
                    prefs = cachedPrefs
                    if (prefs == null) {
                        prefs = context.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE)
                        cachedPrefs = prefs
                    }
                }
            }
            return prefs!!
        }

        /**
         * modeLoaded marks a finished load, so a missing key, which leaves cachedMode null, is not
         * looked up again on every call. Callers then get null and fall back to DEFAULT.
         */
        private fun loadSavedMode(context: Context): Preferences? {
            var mode = cachedMode
            if (mode == null) {
                synchronized(modeLock) {
                    if (modeLoaded) return cachedMode
                    if (cachedMode == null) {
                        try {
                            if (getPrefs(context).contains("PREF_KEY_SAVED_THEME")) {
                                val savedValue = getPrefs(context).getInt("PREF_KEY_SAVED_THEME", Preferences.DEFAULT.value)
                                cachedMode = Preferences.fromValue(savedValue)
                            }
                        } catch (e: Throwable) {
                            AppLogger.logInfoWithTag("ThemeHelper", "getSavedThemeMode() get from prefs error $e")
                        }
                    }
                    modeLoaded = true
                    mode = cachedMode
                }
            }
            return mode
        }

        private fun toNightModeFlag(mode: Preferences): Int =
            when (mode) {
                Preferences.DEFAULT -> {
                    // Below Q there is no system dark setting to follow, so battery saver decides
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                    } else {
                        AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
                    }
                }
                Preferences.LIGHT -> AppCompatDelegate.MODE_NIGHT_NO
                Preferences.DARK -> AppCompatDelegate.MODE_NIGHT_YES
            }

        fun setThemeMode(mode: Preferences, context: Context) {
            cachedMode = mode
            // apply writes in the background, while later reads use the cached value at once.
            getPrefs(context).edit().putInt("PREF_KEY_SAVED_THEME", mode.value).apply()
            AppCompatDelegate.setDefaultNightMode(toNightModeFlag(mode))
        }

        fun getThemeMode(context: Context): Preferences {
            val saved = loadSavedMode(context)
            return saved ?: Preferences.DEFAULT
        }

        fun isNightMode(configuration: Configuration): Boolean {
            return configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        }
    }
}
