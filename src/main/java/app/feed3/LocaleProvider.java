package app.feed3;

import com.dorriren.preggie.domain.models.locale.AppLocale;

import java.util.Locale;

import kotlinx.coroutines.flow.StateFlow;

public interface LocaleProvider {

    AppLocale getLocale();

    /**
     * Flow form of the locale, next to getLocale, which gives a single value.
     */
    StateFlow getLocaleFlow();

    Locale getJavaLocale();

    void setLocale(AppLocale locale);

    void saveLocale(AppLocale locale);
}
