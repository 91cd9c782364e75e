/*
 * Applies the saved light or dark choice to configurations and contexts. The saved mode is mapped
 * to a night flag and written into a copy of a configuration, and that copy then backs a new
 * context.
 */
@file:JvmName("LocaleHelper")

package com.dorriren.preggie.util

import android.content.Context
import android.content.res.Configuration

fun Configuration.withThemeMode(context: Context): Configuration {
    val mode = PreferenceHolder.ThemeHelperImpl.getThemeMode(context)
    val modeFlags = when (mode) {
        Preferences.DEFAULT -> Configuration.UI_MODE_NIGHT_UNDEFINED
        Preferences.LIGHT -> Configuration.UI_MODE_NIGHT_NO
        Preferences.DARK -> Configuration.UI_MODE_NIGHT_YES
    }

    val result = Configuration(this)
    // Clears only the night bits and keeps the rest of uiMode, so DEFAULT leaves night mode
    // undefined.
    val newUiMode = (result.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or modeFlags
    return result.apply { uiMode = newUiMode }
}

fun Context.wrapWithTheme(): Context {
    val config = resources.configuration.withThemeMode(this)
    return createConfigurationContext(config)
}

fun Context.applyThemeMode() {
    val savedMode = PreferenceHolder.ThemeHelperImpl.getThemeMode(this)
    PreferenceHolder.ThemeHelperImpl.setThemeMode(savedMode, this)
}
