/*
 * Contract the fragment calls. attachView starts loading, openAddFamilyItem serves the plus
 * button, and the inherited click listener receives list taps.
 */
package settings.family;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.dorriren.preggie.util.ItemClickHelper;

public interface FamilyListPresenter extends BaseFragmentPresenter, ItemClickHelper.ItemClickListener {

    void attachView(FamilyListView familyListFragment, Bundle savedInstanceState);

    void openAddFamilyItem();
}
