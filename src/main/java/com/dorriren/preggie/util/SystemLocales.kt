/*
 * Reads and writes the app's locale choice. The chosen tag is saved in a private preferences file
 * and mirrored in a memory cache that getStoredLocale fills once. applyLocale both saves the tag
 * and pushes it to the platform, through AppCompatDelegate below Android 13 and LocaleManager from
 * 13 on. The other readers query the app-specific and system locale lists, catching failures so
 * that a value comes back.
 */
package com.dorriren.preggie.util

import android.app.LocaleManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.LocaleManagerCompat
import androidx.core.os.LocaleListCompat
import java.util.Locale

/**
 * [SystemLocales] contains locale helper methods
 */
interface SystemLocales {

    /**
     * Resolves the application locale, falling back to the system locales and then to the default
     * locale, and stores the locale chosen in the app
     */
    companion object DEFAULT {

        fun getLocale(context: Context): Locale {
            // The order is app-specific locale, then the first system locale (get(0) is null on an
            // empty list), then the JVM default.
            return getSystemLocale(context) ?: getLocaleList(context).get(0) ?: Locale.getDefault()
        }

        /**
         * The locale the app shows its texts in, as [getLocale] resolves it.
         */
        fun getAppLocale(context: Context): Locale = getLocale(context)

        /**
         * Never throws: each failing source falls back to the next, ending with a one-item list
         * holding the default locale.
         */
        fun getLocaleList(context: Context) :LocaleListCompat = try {
            LocaleManagerCompat.getSystemLocales(context)
        } catch (e: Throwable) {
            try {
                LocaleListCompat.wrap(Resources.getSystem().configuration.locales)
            } catch (e: Throwable) {
                LocaleListCompat.create(Locale.getDefault())
            }
        }

        /**
         * Read without locking on the fast path in getStoredLocale and set by validateTag.
         */
        @Volatile
        private var cachedLocale: Locale? = null
        /**
         * Set once the preference has been read, so a missing or invalid tag is looked up only
         * once and null is returned after that.
         */
        @Volatile
        private var localeLoaded = false
        private val localeLock = Any()

        fun getSystemLocales(context: Context): LocaleList = context.resources.configuration.locales

        private fun getSystemLocale(context: Context): Locale? {
            return try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    AppCompatDelegate.getApplicationLocales().get(0)
                } else {
                    val manager = context.getSystemService(LocaleManager::class.java)
                    manager?.applicationLocales?.get(0)
                }
            } catch (exception: Exception) {
                null
            }
        }

        fun getStoredLocale(context: Context): Locale? {
            if (cachedLocale != null) {
                return cachedLocale
            }

            synchronized(localeLock) {
                if (localeLoaded) {
                    return cachedLocale
                }

                if (cachedLocale == null) {
                    try {
                        val prefs = getPrefs(context)
                        val languageTag = prefs.getString("PREF_KEY_SET_LOCALE", null)
                        if (languageTag != null) {
                            validateTag(languageTag)
                        }
                    } catch (exception: Exception) {}
                }

                // Marked loaded even when reading failed, so errors are not retried.
                localeLoaded = true
                return cachedLocale
            }
        }

        @Volatile
        private var cachedPrefs: SharedPreferences? = null
        private val prefsLock = Any()

        private fun getPrefs(context: Context): SharedPreferences {
            if (cachedPrefs != null) {
                return cachedPrefs!!
            }

            synchronized(prefsLock) {
                if (cachedPrefs == null) {
                    // The first context passed in is the one used to open the file for the life of
                    // the process.
                    cachedPrefs = context.getSharedPreferences("locale_prefs", Context.MODE_PRIVATE)
                }
                return cachedPrefs!!
            }
        }

        private fun validateTag(tag: String?): String? {
            val validTag = tag?.takeIf { isValidTag(it) }
            // Side effect: replaces the cached locale, with null for an invalid tag; for example
            // "pt-BR" caches Portuguese (Brazil) and "pt_BR" clears the cache.
            cachedLocale = validTag?.let { Locale.forLanguageTag(it) }
            return validTag
        }

        fun applyLocale(
            tag: String?,
            context: Context
        ) {
            val validated = validateTag(tag)

            if (validated == null) {
                // commit writes synchronously, so the choice is on disk before the platform is
                // told.
                getPrefs(context).edit().remove("PREF_KEY_SET_LOCALE").commit()
            } else {
                getPrefs(context).edit().putString("PREF_KEY_SET_LOCALE", validated).commit()
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                val locales = if (validated != null) {
                    LocaleListCompat.forLanguageTags(validated)
                } else {
                    // An empty list makes the platform drop the app-specific locale and follow the
                    // system ones.
                    LocaleListCompat.getEmptyLocaleList()
                }

                AppCompatDelegate.setApplicationLocales(locales)
                return
            }

            val locales = if (validated != null) {
                LocaleList.forLanguageTags(validated)
            }else{
                LocaleList.getEmptyLocaleList()
            }

            context.getSystemService(LocaleManager::class.java)?.applicationLocales = locales
        }

    }

}
