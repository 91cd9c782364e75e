package com.dorriren.preggie.di;

/** The screen injectors of a post's detail and its comments. */
interface CommentScreens extends FragmentGraph {
}
