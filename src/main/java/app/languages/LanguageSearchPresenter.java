/*
 * Presenter contract for the language search screen: attach the list view, filter by text, choose
 * by position in the shown list, and receive the codes already chosen.
 */
package app.languages;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import java.util.List;

public interface LanguageSearchPresenter extends BaseFragmentPresenter {

    void attachListView(LanguageListView view, Bundle savedInstanceState);

    void selectLanguage(int position);

    void filterLanguages(String text);

    void setSelectedCodes(List<String> codes);
}
