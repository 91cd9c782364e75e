/*
 * Entry point that injects dependencies into one ProfileNewMyFragment instance.
 */
package com.dorriren.preggie.ui.profile_new.my;

public interface ProfileNewMyComponent {
  void injectProfileNewMyFragment(ProfileNewMyFragment fragment);
}
