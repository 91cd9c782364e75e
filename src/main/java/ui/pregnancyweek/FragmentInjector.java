/*
 * Component type BaseHiltFragment casts to in order to inject PregnancyWeekFragment.
 */
package ui.pregnancyweek;

public interface FragmentInjector {

  void inject(PregnancyWeekFragment fragment);

}
