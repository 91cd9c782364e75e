/*
 * Defines the calls the menu fragment makes, in this order: pass the menu items from its
 * arguments, attach the view, then subscribe to item clicks.
 */
package menu;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

import io.reactivex.rxjava3.core.Observable;

import java.io.Serializable;
import java.util.List;

public interface MenuPresenter extends BaseFragmentPresenter {

    void attachMenuView(MenuView menuView, Bundle savedInstanceState);

    void setMenuItems(List items, Serializable extraObject, String title, boolean hasEventsCallback);

    void loadMenuItems(Observable itemSubject);

}
