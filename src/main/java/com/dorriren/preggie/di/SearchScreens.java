package com.dorriren.preggie.di;

/** The screen injectors of search, bookmarks and collections. */
interface SearchScreens extends FragmentGraph {
}
