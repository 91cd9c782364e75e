/*
 * Presenter contract for the languages list: attach the view, open the add screen, open the item
 * menu.
 */
package app.languages;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface LanguagesPresenter extends BaseFragmentPresenter {

    void attachView(LanguagesView view, Bundle savedInstanceState);

    void onAddLanguageClick();

    void showItemMenu(int position);
}
