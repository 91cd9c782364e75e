/*
 * Assigns the given presenter to the fragment's public presenter field.
 */
package ui.pregnancyweek;

public abstract class PresenterInjector {

  public static void injectPresenter(PregnancyWeekFragment instance, PregnancyWeekPresenter presenter) {
    instance.presenter = presenter;
  }
}
