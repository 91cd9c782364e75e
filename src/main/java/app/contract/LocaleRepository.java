/*
 * Keeps the app locale: set from an AppLocale, read as a java.util.Locale, cleared or reset to the
 * system locale, and observed through a StateFlow.
 */
package app.contract;

import com.dorriren.preggie.domain.models.locale.AppLocale;

import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.flow.StateFlow;

public interface LocaleRepository {
    void setLocale(AppLocale locale);
    Locale getLocale();
    void clearLocale();
    void resetToSystemLocale();
    StateFlow observeLocale();
    List getLocales();
}
