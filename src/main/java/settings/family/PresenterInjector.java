/*
 * Assigns the presenter straight into the fragment's field, which therefore has to stay public.
 */
package settings.family;

public abstract class PresenterInjector {

  public static void injectPresenter(FamilyListFragment instance, FamilyListPresenter mPresenter) {
    instance.presenter = mPresenter;
  }

}
