/*
 * Publishes the app locale as a state flow of LocaleInfo and reads or applies locales through
 * SystemLocales. updateLocaleInfo changes only the published state. applyAppLocale also passes the
 * language tag to SystemLocales, after observers have already been given the new value.
 */
package com.dorriren.preggie.data.providers

import android.content.Context
import app.feed3.LocaleProvider
import com.dorriren.preggie.domain.models.locale.AppLocale
import com.dorriren.preggie.domain.models.locale.LocaleInfo
import com.dorriren.preggie.util.getCurrentLocale
import com.dorriren.preggie.util.SystemLocales
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import contract.BaseContract
import java.util.Locale

class LocaleProviderImpl(
    private val context: Context
) : BaseContract, LocaleProvider {

    /**
     * Holds a default LocaleInfo until updateLocaleInfo or applyAppLocale replaces it.
     */
    private val localeState = MutableStateFlow(LocaleInfo())

    private val localeFlow = localeState.asStateFlow()

    override fun localeInfo(): StateFlow<LocaleInfo> {
        return localeFlow
    }

    override fun getAppLocale(): AppLocale? {
        // This is null when SystemLocales reports no app locale, and then no AppLocale is built.
        val langTag = SystemLocales.getAppLocale(context)?.toLanguageTag()
        return if (langTag != null) {
            AppLocale.getFrom(langTag)
        } else {
            null
        }
    }

    override fun getLocale(): Locale? {
        return context.getCurrentLocale()
    }

    override fun updateLocaleInfo(locale: AppLocale?) {
        // The flag passed first is true only when a locale is given, so passing null records that
        // no app locale is set.
        localeState.value = LocaleInfo(locale != null, locale)
    }

    override fun applyAppLocale(locale: AppLocale?) {
        localeState.value = LocaleInfo(locale != null, locale)
        SystemLocales.applyLocale(locale?.langTag, context)
    }

    override val logCallerName: String
        get() = "LocaleProvider"
}
