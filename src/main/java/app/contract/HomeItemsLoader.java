/*
 * Loads home items for a MainTab, reports load state as a Single<Boolean>, and returns the current
 * tab or resets.
 */
package app.contract;

import com.dorriren.preggie.ui.base.MainTab;

import io.reactivex.rxjava3.core.Single;

public interface HomeItemsLoader {
    void loadFor(MainTab tab);
    Single<Boolean> getLoadState();
    void reset();
    MainTab getCurrentTab();
}
