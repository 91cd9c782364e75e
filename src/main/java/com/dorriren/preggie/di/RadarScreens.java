package com.dorriren.preggie.di;

/** The screen injectors of the radar, channels, groups and extensions. */
interface RadarScreens extends FragmentGraph {
}
