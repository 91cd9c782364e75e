/*
 * Declares the hook BaseHomeFragment.inject calls once to fill a HomeFragment's fields.
 */
package com.dorriren.preggie.ui.home;

public interface HomeFragmentInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
