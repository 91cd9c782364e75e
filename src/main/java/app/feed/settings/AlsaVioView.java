/*
 * Display contract the presenter drives on AlsaVioFragment. Set methods update switch states,
 * ranges and whether controls are enabled. Show methods fill in weeks, languages, the map and
 * loading state, and open the two range dialogs. The interface also extends ToolbarSearchView2 and
 * ScreenMarker2.
 */
package app.feed.settings;

import com.dorriren.preggie.ui.base.ScreenMarker2;
import com.dorriren.preggie.ui.base.ToolbarSearchView2;

import java.util.List;

public interface AlsaVioView extends ToolbarSearchView2, ScreenMarker2
{

    void setHoursRange(boolean enabled, Integer start, Integer end);

    void setWeeksRange(boolean enabled, Integer start, Integer end);

    void showWeeksRangeDialog(boolean enabled);

    void showHoursRangeDialog(boolean enabled, int start, int end);

    void setReminderChecked(boolean checked);

    void showWeeks(int weeks);

    void setWeeksRangeEnabled(boolean enabled);

    void setHoursRangeEnabled(boolean enabled);

    void setReminderEnabled(boolean enabled);

    void showMap(double latitude, double longitude, int radius);

    void clearMap();

    void setNotificationChecked(boolean checked);

    void setNotificationEnabled(boolean enabled);

    void setStatusEnabled(boolean enabled);

    void showLanguages(List languages);

    void setStatusChecked(boolean checked);

    void showLoading(boolean loading);
}
