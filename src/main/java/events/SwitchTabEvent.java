/*
 * Adds nothing but its own type, so subscribers can tell a back-press switch from other tab
 * selections.
 */
package events;

import com.dorriren.preggie.ui.base.MainTab;

/**
 * Posted by a home page that hands the back press to another page of the home pager; the pager
 * takes it as a tab selection.
 */
public class SwitchTabEvent extends HomeTabSelectedEvent {

    public SwitchTabEvent(MainTab tab) {
        super(tab);
    }
}
