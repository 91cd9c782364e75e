/*
 * Immutable holder of the target MainTab, read through getTab; SwitchTabEvent reuses it as its
 * base.
 */
package events;

import com.dorriren.preggie.ui.base.MainTab;

/**
 * Posted sticky to switch the home pager to a page.
 */
public class HomeTabSelectedEvent {

    private final MainTab tab;

    public HomeTabSelectedEvent(MainTab tab) {
        this.tab = tab;
    }

    public MainTab getTab() {
        return tab;
    }
}
