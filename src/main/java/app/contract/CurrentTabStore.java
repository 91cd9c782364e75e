package app.contract;

import com.dorriren.preggie.ui.base.MainTab;

import kotlinx.coroutines.flow.Flow;
import io.reactivex.rxjava3.core.Observable;

/**
 * Tab can be set either as a MainTab or by index; index getter may return null.
 */
public interface CurrentTabStore {
    void setTab(MainTab tab);
    Flow observeTab();
    void setTabIndex(int index);
    Integer getTabIndex();
    Observable observeTabIndex();
}
