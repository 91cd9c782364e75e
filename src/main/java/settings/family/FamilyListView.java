/*
 * Screen operations the presenter may call. showItems is declared here, and others such as the
 * progress dialog and error view come from the extended interface.
 */
package settings.family;

import com.dorriren.preggie.domain.models.profile.ProfileStatusAndFamily.FamilyItem;
import com.dorriren.preggie.ui.base.ToolbarSearchView2;

import java.util.ArrayList;

public interface FamilyListView extends ToolbarSearchView2 {

    void showItems(ArrayList<FamilyItem> children);

}
