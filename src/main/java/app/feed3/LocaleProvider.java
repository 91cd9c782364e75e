package app.feed3;

import com.dorriren.preggie.domain.models.locale.AppLocale;

import java.util.Locale;

import ed.P_2;

public interface LocaleProvider {

    AppLocale getLocale();

    /**
     * Flow form of the locale, next to getLocale, which gives a single value.
     */
    P_2 getLocaleFlow();

    Locale getJavaLocale();

    void setLocale(AppLocale locale);

    void saveLocale(AppLocale locale);
}
