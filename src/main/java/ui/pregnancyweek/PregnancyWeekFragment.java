/*
 * Shows a pregnancy-term screen with week and day number pickers and a next button, and hands
 * every choice to the injected presenter. onViewCreated binds the views and then attaches the
 * presenter, which fills the pickers through the setter methods and pushes screen text through
 * showPregnancyWeek. Picker changes and button taps go straight to the presenter. onDestroyView
 * drops the view references so they are not held past the view's life.
 */
package ui.pregnancyweek;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.auth.ScreenPregnancyWeek;
import com.dorriren.preggie.ui.base.BaseFragmentPresenter;
import com.shawnlin.numberpicker.NumberPicker;

public class PregnancyWeekFragment extends BaseHiltFragment implements PregnancyWeekView {

  /**
   * Public so PresenterInjector can assign it. It must be set before onViewCreated, which calls
   * attachView on it.
   */
  public PregnancyWeekPresenter presenter;
  private Button nextButton;
  private NumberPicker dayPicker;
  private NumberPicker weekPicker;
  private TextView subtitleView;
  private TextView titleView;

  private void onBackClicked(View view) {
    onBackPressed();
  }

  private void onNextClicked(View view) {
    presenter.navigateNext();
  }

  private void onDaySelected(NumberPicker picker, int oldVal, int newVal) { presenter.selectDay(newVal); }

  private void onWeekSelected(NumberPicker picker, int oldVal, int newVal) {
    presenter.selectWeek(newVal);
  }


  @Override
  public int getLayoutResId() {
    return R.layout.fragment_pregnancy_week;
  }

  @Override
  public String getLogCallerName() {
    return this.getResources().getString(R.string.title_pregnancyweek);
  }

  @Override
  public BaseFragmentPresenter getPresenter() {
    return this.presenter;
  }

  /**
   * Pickers run from 1 to values.length, so a value of n shows values[n-1]. For example, the
   * presenter's 41 week labels give the range 1..41, and value 1 shows the first label.
   */
  private void setupPicker(NumberPicker picker, String[] values, NumberPicker.OnValueChangeListener listener) {
    picker.setMinValue(1);
    picker.setMaxValue(values.length);
    picker.setDisplayedValues(values);
    picker.setOnValueChangedListener(listener);
  }

  @Override
  public void setWeekValues(String[] values) {
    this.setupPicker(weekPicker,values, this::onWeekSelected);
  }

  @Override
  public void setDayValues(String[] values) {
    this.setupPicker(dayPicker,values, this::onDaySelected);
  }

  @Override
  public void setWeekValue(int week) {
    weekPicker.setValue(week);
  }

  @Override
  public void setDayValue(int day) {
    dayPicker.setValue(day);
  }

  @Override
  public void onDestroyView() {
    titleView = null;
    subtitleView = null;
    weekPicker = null;
    dayPicker = null;
    nextButton = null;
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    ViewGroup root = view.findViewById(R.id.root);
    int statusBarHeight = getStatusBarHeight();
    root.setPadding(0, statusBarHeight, 0, 0);
    view.findViewById(R.id.buttonBack).setOnClickListener(this::onBackClicked);

    this.titleView = view.findViewById(R.id.titleView);
    this.subtitleView = view.findViewById(R.id.subtitleView);
    this.weekPicker = view.findViewById(R.id.weekPicker);
    this.dayPicker = view.findViewById(R.id.dayPicker);
    this.nextButton = view.findViewById(R.id.nextButton);

    nextButton.setOnClickListener(this::onNextClicked);

    // Attach runs only after every view field is bound, because the presenter at once calls the
    // setters that use the pickers. super.onViewCreated comes last.
    presenter.attachView(this, savedInstanceState);
    super.onViewCreated(view, savedInstanceState);
  }


  @Override
  public void showPregnancyWeek(ScreenPregnancyWeek screenData) {

    // Each text is replaced only when present, so a null field keeps the layout's own text.
    if (screenData.title != null) {
      titleView.setText(screenData.title);
    }
    if (screenData.subtitle != null) {
      subtitleView.setText(screenData.subtitle);
    }
    if (screenData.button != null) {
      nextButton.setText(screenData.button);
    }

  }
}
