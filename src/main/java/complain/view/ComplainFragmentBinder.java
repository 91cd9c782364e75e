/*
 * Assigns the injected presenter to ComplainFragment's field.
 */
package complain.view;

public abstract class ComplainFragmentBinder {
  public static void injectPresenter(ComplainFragment instance, ComplainPresenter presenter) {
    instance.presenter = presenter;
  }
}
