package com.dorriren.preggie.domain.models.locale

/**
 * The language chosen in the app: isChosen is false, and locale null, while the app follows the
 * system language.
 */
data class LocaleInfo(
    val isChosen: Boolean = false,
    val locale: AppLocale? = null,
)
