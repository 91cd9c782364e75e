/*
 * Static helper that assigns a supplied presenter to a fragment's presenter field.
 */
package com.dorriren.preggie.ui.profile_new.my;

public abstract class ProfileNewMyFragmentMembersInjector {
  public static void injectPresenter(ProfileNewMyFragment instance, ProfileNewMyPresenter presenter) {
    instance.presenter = presenter;
  }
}
