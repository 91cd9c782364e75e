/*
 * Immutable pair of the picked MenuBottomItem and a context object, both public final and set once
 * in the constructor.
 */
package events;

import com.dorriren.preggie.domain.models.menu.MenuBottomItem;

import java.io.Serializable;

/**
 * Posted when a bottom menu item is picked by a menu opened with the events callback; carries the
 * picked item and the object the menu was opened for.
 */
public class MenuItemEvent {
    public final MenuBottomItem item;
    /**
     * Declared only as Serializable, so a receiver must cast it to the type it expects.
     */
    public final Serializable extraObject;

    public MenuItemEvent(MenuBottomItem item, Serializable extraObject) {
        this.item = item;
        this.extraObject = extraObject;
    }
}
