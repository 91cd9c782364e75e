package app.radar;

/**
 * A class to inject members into {@link RadarListFragment}.
 */
public abstract class RadarListMembersInjector {
  /**
   * Writes the field directly, so it must run before anything reads presenter.
   */
  public static void injectPresenter(RadarListFragment instance, RadarListPresenter presenter) {
    instance.presenter = presenter;
  }
}
