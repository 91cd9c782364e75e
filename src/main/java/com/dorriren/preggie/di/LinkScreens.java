package com.dorriren.preggie.di;

/** The screen injectors of deeplinks, push messages, analytics and the ban notice. */
interface LinkScreens extends FragmentGraph {
}
