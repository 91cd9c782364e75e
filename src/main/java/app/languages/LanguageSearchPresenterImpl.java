/*
 * Builds and filters the list of languages offered for adding. On first attach it collects each
 * two-letter language code among the device's available locales, skips the codes already chosen,
 * sorts the rest by display name and shows them. Later attaches show the last filtered list again.
 * Selecting a position closes the view with that code in lower case.
 */
package app.languages;

import android.os.Bundle;
import android.text.TextUtils;

import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import com.dorriren.preggie.R;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LanguageSearchPresenterImpl extends BasePresenter implements LanguageSearchPresenter {
    /**
     * The sorted source list. filteredLanguages is always a fresh copy or a subset of it, and
     * positions from the view index into filteredLanguages.
     */
    private ArrayList<String> allLanguages;
    private ArrayList<String> filteredLanguages;

    private List<String> selectedCodes = new ArrayList<>();

    public LanguageSearchPresenterImpl(DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils) {
        super(deeplinkHandler, userRepository, dimensionUtils);
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.log_presenter_language_search);
    }

    @Override
    public void attachListView(LanguageListView view, Bundle savedInstanceState) {
        super.attachView(view, savedInstanceState);
        // A non-null filtered list means this presenter outlived its previous view, so it shows
        // that list again instead of rebuilding.
        if (filteredLanguages == null) {
            loadLanguageCodes();
        } else {
            ((LanguageListView) getAttachedView()).setItems(filteredLanguages);
        }
    }

    @Override
    public void selectLanguage(int position) {
        if (getAttachedView() == null) {
            return;
        }

        String iso = filteredLanguages.get(position);
        ((LanguageListView) getAttachedView()).finish(true, buildSelectionBundle(iso));
    }

    public Bundle buildSelectionBundle(String iso) {
        Bundle data = new Bundle();
        // Lower-cased and stored under "arg_iso", the key LanguagesPresenterImpl reads when the
        // result comes back.
        data.putString("arg_iso", iso.toLowerCase());
        return data;
    }

    private void loadLanguageCodes() {
        Locale locales[] = Locale.getAvailableLocales();
        Set<String> all = new HashSet<>();
        // setSelectedCodes may have stored null when the fragment had no codes argument. An empty
        // list keeps the contains check below working.
        if (selectedCodes == null) {
            selectedCodes = new ArrayList<>();
        }
        for (Locale locale : locales) {
            // Only two-letter codes pass, and the set removes repeats. For example, locales en_US,
            // en_GB and fr_FR give {en, fr}, and if "fr" is already chosen, just {en}.
            if (locale.getLanguage().length() == 2 && !selectedCodes.contains(locale.getLanguage())) {
                all.add(locale.getLanguage());
            }
        }

        allLanguages = new ArrayList<>(all);
        // Sorted by each code's name in the default locale; with English as the default, "de"
        // (German) comes before "fr" (French).
        Collections.sort(allLanguages, (lang1, lang2) -> new Locale(lang1).getDisplayName().compareTo(new Locale(lang2).getDisplayName()));
        // A null query shows the whole list.
        filterLanguages(null);
    }

    @Override
    public void filterLanguages(String query) {
        // TextUtils.isEmpty treats null and "" alike, so both show every language.
        if (TextUtils.isEmpty(query)) {
            filteredLanguages = new ArrayList<>(allLanguages);

        } else {
            filteredLanguages = new ArrayList<>();
            for (String lang : allLanguages) {
                Locale locale = new Locale(lang);
                // Case-insensitive substring match on names in the default locale. With English as
                // the default, the query "ger" keeps "de" because its display language is
                // "German".
                if (locale.getDisplayLanguage().toLowerCase().contains(query.toLowerCase())
                        || locale.getDisplayCountry().toLowerCase().contains(query.toLowerCase())) {
                    filteredLanguages.add(lang);
                }
            }
        }

        ((LanguageListView) getAttachedView()).setItems(filteredLanguages);
    }

    @Override
    public void setSelectedCodes(List<String> codes) {
        selectedCodes = codes;
    }
}
