/*
 * Operations the presenter calls on the screen: load the picker labels, set the selected week and
 * day, and show the screen texts.
 */
package ui.pregnancyweek;

import app.session.BaseView;

import com.dorriren.preggie.data.model.auth.ScreenPregnancyWeek;

public interface PregnancyWeekView extends BaseView {

    void setWeekValues(String[] values);
    void setDayValues(String[] values);
    void setWeekValue(int week);
    void setDayValue(int day);
    void showPregnancyWeek(ScreenPregnancyWeek screenData);

}
