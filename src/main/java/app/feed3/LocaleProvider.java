package app.feed3;

import com.dorriren.preggie.domain.models.locale.AppLocale;

import java.util.Locale;

import kotlinx.coroutines.flow.StateFlow;

public interface LocaleProvider {

    AppLocale getAppLocale();

    /**
     * Flow form of the chosen locale, next to getAppLocale, which gives a single value.
     */
    StateFlow localeInfo();

    Locale getLocale();

    void updateLocaleInfo(AppLocale locale);

    void applyAppLocale(AppLocale locale);
}
