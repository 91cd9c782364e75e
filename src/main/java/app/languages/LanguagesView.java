/*
 * Callbacks LanguagesPresenterImpl makes on its screen: show the list, report single-row inserts
 * and removals, allow restoration, and show the empty-list warning.
 */
package app.languages;

import com.dorriren.preggie.ui.base.BaseView;

import java.util.List;

public interface LanguagesView extends BaseView {

    void setItems(List<String> items);

    void onItemRemoved(int index);

    void onItemInserted(int index);

    void allowStateRestoration();

    void showInfoDialog();
}
