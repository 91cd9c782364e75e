package com.dorriren.preggie.di;

/** The screen injectors of the main feed, its area and filters, post actions and feed ads. */
interface FeedScreens extends FragmentGraph {
}
