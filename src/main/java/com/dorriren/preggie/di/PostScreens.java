package com.dorriren.preggie.di;

/** The screen injectors of creating, editing and managing posts. */
interface PostScreens extends FragmentGraph {
}
