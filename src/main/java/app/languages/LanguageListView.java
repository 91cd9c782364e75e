/*
 * Screen contract through which a presenter hands over the list of language strings to show.
 */
package app.languages;

import com.dorriren.preggie.ui.base.BaseView;

import java.util.List;

public interface LanguageListView extends BaseView {

    void setItems(List<String> items);
}
