/*
 * Resolves which locale the app should use and applies it. A locale saved through SystemLocales
 * wins; otherwise the first device locale whose tag passes isValidTag is used, and failing that
 * the JVM default. createLocalizedContext turns that choice into a context with an overridden
 * configuration, while setLocale hands it to SystemLocales.applyLocale to store it and push it to
 * the platform.
 */
@file:JvmName("ContextHelper")

package com.dorriren.preggie.util

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

        /**
         * Accepts language tags of the form "xx" or "xx-YY"
         */
        internal fun isValidTag(tag: String): Boolean {
            // For example "en" and "en-US" pass, while "EN", "es-419" and "zh-Hant-TW" fail, so
            // locales with a script or a numeric region are never chosen here.
            return tag.matches(Regex("^[a-z]{2}(-[A-Z]{2})?$"))
        }

/**
 * Returns the first system locale with a valid tag, or the default locale
 */
fun Context.getDeviceLocale(): Locale {

        val locales = SystemLocales.getLocaleList(this)

        var bestMatch: Locale = Locale.getDefault()

        if (locales.isEmpty) {
            return bestMatch
        }

        for (i in 0 until locales.size()) {
            val locale = locales[i] ?: continue
            val tag = locale.toLanguageTag()

            if (isValidTag(tag)) {
                bestMatch = locale
                break
            }
        }

        return bestMatch
    }

fun Context.getCurrentLocale(): Locale {
        val stored = SystemLocales.getStoredLocale(this)
        if (stored != null) {
            return stored
        }

        return this.getDeviceLocale()
    }

fun Context.createLocalizedContext(): Context {
        val locale = getCurrentLocale()
        val configuration = resources.configuration.withLocale(locale)

        // This changes the process-wide default, which later getDeviceLocale calls fall back to.
        Locale.setDefault(locale)

        return createConfigurationContext(configuration)
    }

fun Context.setLocale(locale: Locale? = null) {
        // A tag that fails isValidTag makes applyLocale remove the saved choice instead of storing
        // it.
        val safeLocale = locale ?: getCurrentLocale()
        SystemLocales.applyLocale(safeLocale.toLanguageTag(), this)
    }

fun Configuration.withLocale(locale: Locale): Configuration {
        val config = Configuration(this)
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        return config
    }
