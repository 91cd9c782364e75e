package com.dorriren.preggie.di;

/** The screen injectors of sign in, register, onboarding, password recovery and log out. */
interface AccountScreens extends FragmentGraph {
}
