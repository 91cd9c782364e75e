package app.contract

import java.util.Locale

/**
 * True for every English locale (en, en_US, en_GB, ...).
 */
fun Locale.isEnglishVariant(): Boolean = language == Locale.ENGLISH.language
