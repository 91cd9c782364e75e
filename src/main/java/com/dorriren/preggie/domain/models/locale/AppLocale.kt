/*
 * Maps the app's five languages to their two-letter tags and finds one from any language tag.
 */
package com.dorriren.preggie.domain.models.locale

import java.util.Locale

/**
 * The languages the app can be switched to, by their language tags.
 */
enum class AppLocale(val langTag: String) {
    English("en"),
    Czech("cs"),
    Spanish("es"),
    Russian("ru"),
    Ukrainian("uk");

    companion object {
        /**
         * The app language of a language tag such as "ru" or "ru-RU", or null for a language the
         * app does not have.
         */
        fun getFrom(langTag: String): AppLocale? {
            // Only the language subtag counts, lowercased: "RU-ru" gives "ru" and so Russian,
            // while "de" or an empty tag gives null.
            val language = Locale.forLanguageTag(langTag).language
            return entries.firstOrNull { it.langTag == language }
        }
    }
}
