package com.dorriren.preggie.di;

/** The screen injectors of profiles, profile editing, family and relations. */
interface ProfileScreens extends FragmentGraph {
}
