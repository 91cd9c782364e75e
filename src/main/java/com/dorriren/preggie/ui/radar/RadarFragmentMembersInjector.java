/*
 * Sets a given RadarPresenter2 directly on a RadarFragment's presenter field.
 */
package com.dorriren.preggie.ui.radar;

public abstract class RadarFragmentMembersInjector {
  public static void injectPresenter(RadarFragment instance, RadarPresenter2 presenter) {
    instance.presenter = presenter;
  }
}
