/*
 * Records the visible main tab and a saved tab index, exposed as a Kotlin Flow, an RxJava
 * Observable and a boxed Integer. savedTabPosition can return null, so callers must check before
 * unboxing.
 */
package app.contract;

import com.dorriren.preggie.ui.base.MainTab;
import com.dorriren.preggie.util.Result;

import kotlinx.coroutines.flow.Flow;
import io.reactivex.rxjava3.core.Observable;

public interface CurrentTabStore {
    void setVisibleTab(MainTab tab);
    Flow<Result> getVisibleHomeFragmentFlow();
    void saveTabPosition(int index);
    Integer savedTabPosition();
    Observable observeTabIndex();
}
