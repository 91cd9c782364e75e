/*
 * Serves the app's locale state from LocaleProvider and reads the system's language list.
 * getLocale prefers the language tag in the provider's current LocaleInfo and falls back to the
 * provider's own locale. setLocale and clearLocale both update the stored info and then apply it,
 * in that order. resetToSystemLocale only updates the info with the provider's appLocale.
 */
package app.analytics

import android.content.Context
import android.os.LocaleList

import app.feed3.LocaleProvider

import app.contract.LocaleRepository

import com.dorriren.preggie.domain.models.locale.AppLocale
import com.dorriren.preggie.domain.models.locale.LocaleInfo
import com.dorriren.preggie.util.SystemLocales

import kotlinx.coroutines.flow.StateFlow

import java.util.ArrayList
import java.util.Locale

class LocaleManager(
    private val context: Context,
    private val localeProvider: LocaleProvider
) : LocaleRepository {
    override fun observeLocale(): StateFlow<*> =
        localeProvider.localeInfo()

    override fun getLocale(): Locale =
        (localeProvider.localeInfo().value as LocaleInfo).locale?.langTag?.let { Locale(it) }
            ?: localeProvider.getLocale()

    override fun getLocales(): List<String> {
        val localeList: LocaleList = SystemLocales.getSystemLocales(context)

        val languageCodes = ArrayList<String>()
        if (!localeList.isEmpty()) {
            val size = localeList.size()
            for (i in 0 until size) {
                // Removes duplicates by language while keeping first-seen order, e.g. en-US,
                // en-GB, de-DE gives [en, de].
                if (!languageCodes.contains(localeList.get(i).language)) {
                    languageCodes.add(localeList.get(i).language)
                }
            }
        }
        return languageCodes
    }

    override fun clearLocale() {
        localeProvider.updateLocaleInfo(null)
        localeProvider.applyAppLocale(null)
    }

    override fun resetToSystemLocale() {
        // Unlike setLocale, this call does not invoke applyAppLocale.
        localeProvider.updateLocaleInfo(localeProvider.appLocale)
    }

    override fun setLocale(appLocale: AppLocale) {
        localeProvider.updateLocaleInfo(appLocale)
        localeProvider.applyAppLocale(appLocale)
    }
}
