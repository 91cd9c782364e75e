/*
 * A static check: a locale counts as supported when its language tag maps to an AppLocale. Null is
 * never supported.
 */
package app.contract;

import com.dorriren.preggie.domain.models.locale.AppLocale;

import java.util.Locale;

/**
 * Whether a locale is one of the languages of the app.
 */
public final class LocaleSupport {

    private LocaleSupport() {
    }

    public static boolean isSupported(Locale locale) {
        return locale != null && AppLocale.Companion.getFrom(locale.toLanguageTag()) != null;
    }
}
