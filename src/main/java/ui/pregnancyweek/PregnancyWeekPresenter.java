/*
 * Contract the fragment calls: attach with saved state, forward the picked day and week values,
 * and move to the next step.
 */
package ui.pregnancyweek;

import android.os.Bundle;

import com.dorriren.preggie.ui.base.BaseFragmentPresenter;

public interface PregnancyWeekPresenter extends BaseFragmentPresenter {

  void attachView(PregnancyWeekView view, Bundle savedInstanceState);
  void selectDay(int day);
  void selectWeek(int week);
  void navigateNext();
}
