/*
 * Entry point whose single method injects dependencies into a RadarFragment.
 */
package com.dorriren.preggie.ui.radar;

public interface RadarFragmentComponent {
  void injectRadarFragment(RadarFragment fragment);
}
