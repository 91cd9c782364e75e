package app.analytics

import android.content.Context
import android.os.LocaleList

import managers.LocaleProvider

import app.contract.LocaleRepository

import com.dorriren.preggie.domain.models.locale.AppLocale
import com.dorriren.preggie.domain.models.locale.LocaleInfo
import com.dorriren.preggie.util.SystemLocales

import flow.LocaleStateFlow

import java.util.ArrayList
import java.util.Locale

class LocaleManager(
    private val context: Context,
    private val localeProvider: LocaleProvider
) : LocaleRepository {
    override val localeStateFlow: LocaleStateFlow
        get() = localeProvider.getLocaleStateFlow()

    /**
     * The tag of the stored locale wins; with no stored locale or tag, the provider's default is
     * used. The cast throws if the flow value is not a LocaleInfo.
     */
    override val currentLocale: Locale
        get() = (localeProvider.getLocaleStateFlow().value as LocaleInfo).locale?.langTag?.let { Locale(it) }
            ?: localeProvider.getDefaultLocale()

    override fun getSystemLanguages(): List<String> {
        val localeList: LocaleList = SystemLocales.getLocaleList(context)

        val languageCodes = ArrayList<String>()
        if (!localeList.isEmpty()) {
            val size = localeList.size()
            for (i in 0 until size) {
                // Only the language part is kept and duplicates are dropped in order, so en-US
                // followed by en-GB gives just en.
                if (!languageCodes.contains(localeList.get(i).language)) {
                    languageCodes.add(localeList.get(i).language)
                }
            }
        }
        // An empty system locale list gives an empty list, never null.
        return languageCodes
    }

    override fun clearLocale() {
        // The in-memory locale and the saved locale are both cleared.
        localeProvider.updateLocale(null)
        localeProvider.saveLocale(null)
    }

    override fun resetToSystemLocale() {
        // Only the in-memory locale changes; the saved choice is left as it was.
        localeProvider.updateLocale(localeProvider.systemLocale)
    }

    override fun setLocale(appLocale: AppLocale) {
        localeProvider.updateLocale(appLocale)
        localeProvider.saveLocale(appLocale)
    }
}
