/*
 * Splits menu items into horizontal, ads and standard lists, then gives them and the title to the
 * attached view. Clicks arrive as MenuBottomItem values on the observable given to loadMenuItems.
 * Each click becomes either an EventBus event or a result Bundle, and the view is closed.
 * setMenuItems must run before attachMenuView, or the view gets empty lists.
 */
package menu;

import android.os.Bundle;

import com.dorriren.preggie.R;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.ui.base.ModalPresenter;
import com.dorriren.preggie.util.DimensionUtils;

import app.contract.DeeplinkHandler;
import app.contract.UserRepository;

import events.MenuItemEvent;

import app.helpers.RxHelper;

import io.reactivex.rxjava3.core.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MenuPresenterImpl extends ModalPresenter<MenuView> implements MenuPresenter {

    private String title;

    /**
     * setMenuItems appends to these lists and nothing clears them.
     */
    protected ArrayList horizontalItems = new ArrayList();
    protected ArrayList standardItems = new ArrayList();
    protected ArrayList adsItems = new ArrayList();

    /**
     * Sent back unchanged with the click, either in the event or in the result Bundle.
     */
    protected Serializable extraObject;
    private boolean hasEventsCallback;


    public MenuPresenterImpl(DeeplinkHandler deeplinkHandler, UserRepository userRepository, DimensionUtils dimensionUtils) {
        super(deeplinkHandler, userRepository,dimensionUtils);
    }


    // Either posts the selection as an event or returns it as the view's result
    private void handleItemClick(final MenuBottomItem item) {
        // The events path posts the item with extraObject and closes without a result; otherwise
        // the view closes with a result built from item.type.
        if (hasEventsCallback) {
            EventBus.getDefault().post(new MenuItemEvent(item, extraObject));
            getAttachedView().finish();
        } else {
            getAttachedView().finish(true, buildResult(item.type));
        }
    }

    @Override
    public void setMenuItems(List items, Serializable extraObject, String title, boolean hasEventsCallback) {

        // Every element must be a MenuBottomItem, or the loop throws ClassCastException. Checks
        // run in order, so an item that is both horizontal and ads goes to the horizontal list.
        List<MenuBottomItem> menuItems = items;
        for (MenuBottomItem item : menuItems) {
            if (item.isHorizontal()) {
                horizontalItems.add(item);
            } else if (item.isAds()) {
                adsItems.add(item);
            } else {
                standardItems.add(item);
            }
        }

        this.extraObject = extraObject;
        this.title = title;
        this.hasEventsCallback = hasEventsCallback;
    }

    /**
     * Example: an item of type 3 yields result_selected_item = 3, plus the extra object under
     * result_object.
     */
    public Bundle buildResult(final int id) {

        Bundle bundle = new Bundle();

        bundle.putInt("result_selected_item", id);
        bundle.putSerializable("result_object", extraObject);

        return bundle;
    }

    @Override
    public String getLogCallerName() {
        return helper.getString(R.string.presenter_menu_name);
    }

    @Override
    public void attachMenuView(MenuView menuView, Bundle savedInstanceState) {
        super.attachView(menuView, savedInstanceState);

        if (horizontalItems == null) {
            horizontalItems = new ArrayList();
        }
        if (standardItems == null) {
            standardItems = new ArrayList();
        }
        if (adsItems == null) {
            adsItems = new ArrayList();
        }

        // A null title is passed on as is; the view hides it.
        getAttachedView().setTitle(title);
        getAttachedView().setItems(horizontalItems, standardItems, adsItems);
    }

    @Override
    public void loadMenuItems(Observable itemSubject) {
        // Errors are only printed, and under Rx rules an error ends the subscription, so later
        // clicks are not handled.
        addRequest(
                itemSubject
                        .compose(RxHelper.getTimeoutTransformer())
                                .subscribe(
                                        item -> handleItemClick((MenuBottomItem) item),
                                        error -> ((Throwable) error).printStackTrace()
                        )

        );
    }
}
